/*
 * Carries a game's custom commands to the app.
 */
package command;

public interface CommandSender {
}
