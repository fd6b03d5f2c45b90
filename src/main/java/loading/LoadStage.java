/*
 * Stages of loading a game.
 */
package loading;

public enum LoadStage {
    LoadCore
}
