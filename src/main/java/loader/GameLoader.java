/*
 * Loads a game for the multi-process bridge; its callback hears the custom commands.
 */
package loader;

public class GameLoader {
    public interface Callback {
    }
}
