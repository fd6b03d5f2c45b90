/*
 * Stand-in for the SUD game SDK's Unity custom-command entry
 * (tech.sud.mgp.engine.hub.real.unity.running.UnityGameCustomCommandHandler): keeps the one
 * listener and hands it what the Unity side sends (the dispatch methods are how the engine calls in).
 */
package tech.sud.mgp.engine.hub.real.unity.running;

public class UnityGameCustomCommandHandler {
    public interface GameCustomCommandListener {
        void onAppCustomCommandEventCallback(long ctxId, String state, String dataJson);

        void onGameCustomCommand(long ctxId, String cmd, String param, String state, String dataJson);
    }

    private static GameCustomCommandListener listener;

    public static void setIUnityGameCustomCommandListener(GameCustomCommandListener l) {
        listener = l;
    }

    public static void dispatchGameCustomCommand(long ctxId, String cmd, String param, String state, String dataJson) {
        if (listener != null) listener.onGameCustomCommand(ctxId, cmd, param, state, dataJson);
    }

    public static void dispatchAppCustomCommandEvent(long ctxId, String state, String dataJson) {
        if (listener != null) listener.onAppCustomCommandEventCallback(ctxId, state, dataJson);
    }
}
