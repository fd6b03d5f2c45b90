/*
 * Identifies the game command a result belongs to: its context id and state.
 */
package game;

public class CommandResult {
    public final long ctxId;
    public final String state;

    public CommandResult(long ctxId, String state) {
        this.ctxId = ctxId;
        this.state = state;
    }
}
