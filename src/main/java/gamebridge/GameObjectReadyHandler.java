/*
 * Runs the given action when the game object becomes ready.
 */
package gamebridge;

import dorvebex.GameObjectReadyListener;

public class GameObjectReadyHandler implements GameObjectReadyListener {
    private final Runnable action;

    public GameObjectReadyHandler(Runnable action) {
        this.action = action;
    }

    public void onGameObjectReady() {
        if (action != null) action.run();
    }
}
