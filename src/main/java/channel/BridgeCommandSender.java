/*
 * Carries a game's custom commands to the app's receiver, with the result handle the app answers
 * through.
 */
package channel;

import command.CommandSender;
import game.CommandResult;
import gamebridge.GameCommandCallback;

public class BridgeCommandSender implements CommandSender {
    public interface Receiver {
        void onCommand(String cmd, String param, String state, String dataJson, CommandResult result);
    }

    private final Receiver receiver;

    public BridgeCommandSender(Receiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Forwards all five arguments unchanged; with no receiver the command is dropped, so the
     * result is never answered.
     */
    public void sendCommand(String cmd, String param, String state, String dataJson, CommandResult result) {
        if (receiver != null) {
            receiver.onCommand(cmd, param, state, dataJson, result);
        }
    }

    /**
     * The callback goes through as the CommandResult, which compiles only because a
     * GameCommandCallback is a CommandResult, so the app answers the game through the same handle.
     */
    public void sendGameCustomCommand(String cmd, String param, String state, String dataJson, GameCommandCallback callback) {
        sendCommand(cmd, param, state, dataJson, callback);
    }
}
