/*
 * A loaded game as the relay sees it: its native handle (0 until loaded), whether it was
 * destroyed, and the channel that carries its commands to the app.
 */
package game;

import lorrador.bridge.SudGameListener;

public class GameHandle implements SudGameListener {
    public long handle;
    public boolean destroyed;
    public Object commandChannel;

    public GameHandle(long handle, Object commandChannel) {
        this.handle = handle;
        this.commandChannel = commandChannel;
    }
}
