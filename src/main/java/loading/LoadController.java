/*
 * Drives a game's loading flow through its stages.
 */
package loading;

public interface LoadController {
}
