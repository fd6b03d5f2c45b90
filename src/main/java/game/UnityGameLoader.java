/*
 * Loader side of a Unity game: its ready listener is told when the game object is ready.
 */
package game;

import app.sud.unity.ReadyCallback;

public class UnityGameLoader {
    public interface ReadyListener extends ReadyCallback {
        void onReady();
    }
}
