/*
 * A game as the multi-process bridge sees it: native handle (0 until loaded), released flag, the
 * sender of its commands and the target that answers them.
 */
package gamebridge;

import command.CommandSender;
import dorvebex.DorveBexListener;

public class GameBridge implements DorveBexListener {
    public long handle;
    public boolean released;
    public CommandSender commandSender;
    public Object callbackTarget;

    public GameBridge(long handle, CommandSender commandSender, Object callbackTarget) {
        this.handle = handle;
        this.commandSender = commandSender;
        this.callbackTarget = callbackTarget;
    }
}
