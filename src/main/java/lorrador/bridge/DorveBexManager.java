/*
 * Relays custom commands between the Unity game runtime and the app side through one shared
 * instance. The constructor registers a listener with UnityGameCustomCommandHandler. Each callback
 * hops to the UI thread and then does one of three things: resolves a pending app callback, marks
 * the SudMGSDK game object ready, or forwards a game command to the GameHandle's command channel.
 * Forwarded ctxIds are recorded in handledCommands, and sendCustomCommandResult consumes that
 * entry, so each command gets at most one JSON result sent back to Unity.
 */
package lorrador.bridge;

import android.util.Log;

import app.sud.unity.ReadyCallback;
import app.sud.unity.UnityPlayerManager;

import java.util.HashMap;

import org.json.JSONObject;

import game.GameHandle;

import tech.sud.logger.LogUtils;
import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.ISudListenerNotifyStateChange;
import tech.sud.mgp.engine.hub.real.unity.running.UnityGameCustomCommandHandler;
import tech.sud.mgp.logger.SudLogger;

import game.CommandResult;
import game.UnityGameLoader;

import command.CommandCodec;

import channel.BridgeCommandSender;

import strings.StringHelper;

import tag.TagBuilder;

public class DorveBexManager {
    public static final String TAG = TagBuilder.build(DorveBexManager.class, StringHelper.newBuilder("LorraDor "));

    public SudGameListener listener = null;
    public CommandCodec commandCodec = new CommandCodec();
    /**
     * App-side callbacks keyed by ctxId; an entry is taken out when its event arrives, so each
     * callback fires at most once.
     */
    public final HashMap<Long, ISudListenerNotifyStateChange> pendingCallbacks = new HashMap<>();
    /**
     * ctxIds of game commands accepted for forwarding; true means a result may still be sent back
     * for that ctxId.
     */
    public final HashMap<Long, Boolean> handledCommands = new HashMap<>();

    /**
     * Creating an instance registers its listener with UnityGameCustomCommandHandler as a side
     * effect of the constructor.
     */
    public final static DorveBexManager INSTANCE = new DorveBexManager();

    /**
     * Set when Unity reports the game object ready; sendCustomCommandResult drops every result
     * while this is false.
     */
    public boolean gameObjectReady = false;
    /**
     * One-shot callback run on the ready notification and then cleared.
     */
    public ReadyCallback readyCallback = null;
    public DorveBexManager() {
        UnityGameCustomCommandHandler.setIUnityGameCustomCommandListener(new UnityGameCustomCommandHandler.GameCustomCommandListener() {

            @Override
            public void onAppCustomCommandEventCallback(final long ctxId, final String state, final String dataJson) {
                // Handling is posted to the UI thread so the shared maps and flags are touched
                // from one thread.
                ThreadUtils.postUITask(() -> handleAppCustomCommandEvent(ctxId, state, dataJson));
            }

            public final void handleAppCustomCommandEvent(final long ctxId, final String state, final String dataJson) {
                SudLogger.d(TAG, "onAppCustomCommandEventCallback ctxId = " + ctxId + ", state = " + state + ", dataJson = " + dataJson);
                // Before the bridge is ready the event is dropped, and any callback for this ctxId
                // stays in the map.
                if (!isBridgeReady()) {
                    return;
                }
                // Get followed by remove means a repeated event for the same ctxId finds nothing
                // and does nothing.
                ISudListenerNotifyStateChange notifyStateChange = pendingCallbacks.get(ctxId);
                pendingCallbacks.remove(ctxId);
                if (notifyStateChange != null) {
                    notifyStateChange.onSuccess(dataJson);
                }
            }

            @Override
            public void onGameCustomCommand(final long ctxId, final String cmd, final String param, final String state, final String dataJson) {
                ThreadUtils.postUITask(() -> handleGameCustomCommand(ctxId, cmd, param, state, dataJson));

            }

            public final void handleGameCustomCommand(final long ctxId, final String cmd, final String param, final String state, final String dataJson) {
                SudLogger.d(TAG, "onGameCustomCommand ctxId = " + ctxId + ", cmd = " + cmd + ", param = " + param + ", state = " + state + ", dataJson = " + dataJson);

                LogUtils.file("SudDorveBexMgr", "onGameCustomCommand"
                        + LogUtils.buildField("ctxId", ctxId)
                        + LogUtils.buildField("cmd", cmd)
                        + LogUtils.buildField("param", param)
                        + LogUtils.buildField("state", state)
                        + LogUtils.buildField("dataJson", dataJson)
                );
                // Checked before isBridgeReady, so the ready signal is recorded even if it arrives
                // before a listener with a nonzero handle exists.
                if ("m2as-sud-mg-sdk-game-object-ready".equals(state)) {
                    LogUtils.file("SudDorveBexMgr", "notifySudMGSDKGameObjectReady");
                    SudLogger.d(TAG, "notifySudMGSDKGameObjectReady");
                    gameObjectReady = true;
                    // The callback is cast to UnityGameLoader.ReadyListener and nulled after one
                    // call, so a second ready signal only sets the flag again.
                    if (readyCallback != null) {
                        ((UnityGameLoader.ReadyListener) readyCallback).onReady();
                        readyCallback = null;
                    }
                    return;
                }
                if (!isBridgeReady()) {
                    LogUtils.file("SudDorveBexMgr", StringHelper.newBuilder("error onGameCustomCommand checkMG  _sudDorveBexListener:")
                            .append(listener)
                            .append("  ctxId:")
                            .append(ctxId).toString());
                    SudLogger.w(TAG, "please call init");
                    return;
                }
                // Marks the command as awaiting a result sent back through sendCustomCommandResult
                handledCommands.put(ctxId, true);
                if (listener != null) {
                    GameHandle gameHandle = (GameHandle) listener;
                    // The command is sent only when the handle is not destroyed and has a channel;
                    // otherwise the ctxId stays marked until a result call consumes it.
                    if (!gameHandle.destroyed
                            && gameHandle.commandChannel != null) {
                        CommandResult result = new CommandResult(ctxId, state);
                        ((BridgeCommandSender) gameHandle.commandChannel).sendCommand(cmd, param, state, dataJson, result);
                    }
                }
            }
        });
    }


    /**
     * Ready means a listener is set and its GameHandle handle is nonzero; the cast assumes the
     * listener is a GameHandle.
     */
    public final boolean isBridgeReady() {
        return listener != null && ((GameHandle) listener).handle != 0L;
    }

    public void sendCustomCommandResult(long ctxId, boolean isSuccess, String state, String dataJson) {
        SudLogger.d(TAG, "sendGameCustomCommandCallback");
        if (!ThreadUtils.checkUIThread()) {
            Log.e(TAG, "sendAppCustomCommandEvent, please call in UI/Main Thread");
        }
        if (!gameObjectReady) {
            SudLogger.d(TAG, "SudMGSDK GameObject not ready");
            return;
        }
        if (!isBridgeReady()) {
            SudLogger.w(TAG, "please call init");
            return;
        }
        // The entry is removed only after both readiness checks pass; an unknown ctxId, or one
        // already answered, returns without sending.
        Boolean needSend = handledCommands.get(ctxId);
        handledCommands.remove(ctxId);
        if (needSend == null || !needSend) {
            return;
        }

        String callbackStr = "";
        try {
            // For example, ctxId 7, success true, state "s" and dataJson "{}" yield a JSON object
            // with ctx_id 7, is_success true, state "s" and data_json "{}".
            JSONObject jo = new JSONObject();
            jo.put("ctx_id", ctxId);
            jo.put("is_success", isSuccess);
            jo.put("state", state);
            jo.put("data_json", dataJson);
            callbackStr = jo.toString();
        } catch (Exception e) {
        }
        // Delivered to the Unity object SudMGSDK through its OnGameCustomCommandCallback method.
        UnityPlayerManager.INSTANCE.sendUnityMessage("SudMGSDK", "OnGameCustomCommandCallback", callbackStr);
    }
}
