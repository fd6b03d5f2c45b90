/*
 * Result handle of one game command relayed from the Unity process, with the target that answers it.
 */
package gamebridge;

import game.CommandResult;

public class GameCommandCallback extends CommandResult {
    public final Object callbackTarget;

    public GameCommandCallback(long ctxId, String state, Object callbackTarget) {
        super(ctxId, state);
        this.callbackTarget = callbackTarget;
    }
}
