/*
 * Carries a game's custom commands to the app's receiver, with the result handle the app answers
 * through.
 */
package channel;

import game.CommandResult;

public class BridgeCommandSender {
    public interface Receiver {
        void onCommand(String cmd, String param, String state, String dataJson, CommandResult result);
    }

    private final Receiver receiver;

    public BridgeCommandSender(Receiver receiver) {
        this.receiver = receiver;
    }

    public void sendCommand(String cmd, String param, String state, String dataJson, CommandResult result) {
        if (receiver != null) {
            receiver.onCommand(cmd, param, state, dataJson, result);
        }
    }
}
