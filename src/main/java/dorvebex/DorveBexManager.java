/*
 * Drives a Unity player that runs inside a bound Android service reached through an AIDL
 * interface. Binding and player creation need the game started, the app in the foreground and no
 * destroy yet. Lifecycle changes, service connection and surface creation each retry them, and
 * guard checks turn the extra attempts into no-ops. Commands go to Unity as JSON through
 * unitySendMessage, tagged with a context id. Replies and game-side commands come back on the
 * listener stub, move to the UI thread, and are matched to stored callbacks or flags by that id.
 */
package dorvebex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.json.JSONObject;

import tech.sud.logger.LogUtils;
import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.ISudListenerNotifyStateChange;
import tech.sud.mgp.engine.hub.real.unitymp.service.IUnityAidlInterface;
import tech.sud.mgp.engine.hub.real.unitymp.service.IUnityListener;
import tech.sud.mgp.engine.hub.real.unitymp.service.SudUnityService;
import tech.sud.mgp.logger.SudLogger;

import lifecycle.ActivityLifecycleMonitor;
import command.CommandCodec;

import channel.BridgeCommandSender;
import command.CommandSender;

import model.ErrorUtils;

import strings.StringHelper;

import tag.TagBuilder;

import errorlog.ErrorFileLogger;

import gamebridge.GameBridge;
import gamebridge.GameCommandCallback;
import gamebridge.GameObjectReadyHandler;

import loader.GameLoader;

import surfacestate.SurfaceStateListener;

public class DorveBexManager implements ActivityLifecycleMonitor.ActivityLifecycleListener {
    public static final String TAG = TagBuilder.tagFor(DorveBexManager.class, StringHelper.builderOf("LorraDor "));
    /**
     * Passed unchanged to createUnityPlayer when the player is first created.
     */
    public String unityArgs;
    /**
     * True once the service reports an existing player or onUnityCreated fires; while true,
     * callCreateUnityPlayer does nothing.
     */
    public boolean unityPlayerReady;
    /**
     * Gate for both binding and player creation; each of them returns early while this is false.
     */
    public boolean gameStarted;
    public Surface surface;
    public GameLoader gameLoader;
    /**
     * Once true, it stops re-binding after a disconnect, player creation and the state replay in
     * onUnityCreated.
     */
    public boolean destroyed;
    /**
     * Desired pause/resume and input states kept here so onUnityCreated can replay them to a
     * player created after they were set.
     */
    public boolean resumed = true;
    public boolean inputEnabled = true;
    public final FrameLayout container;
    public DorveBexListener bridgeListener = null;
    /**
     * Supplies the ctx_id for each app command, and that id is the key into pendingCallbacks.
     */
    public CommandCodec contextIdGenerator = new CommandCodec();
    /**
     * App-command callbacks keyed by ctx_id, taken out when Unity answers that id.
     */
    public final HashMap<Long, ISudListenerNotifyStateChange> pendingCallbacks = new HashMap<>();
    /**
     * Marks the ctx_ids of commands the game started, so sendGameCustomCommandCallback answers
     * only those, each at most once.
     */
    public final HashMap<Long, Boolean> pendingFlags = new HashMap<>();
    public GameObjectReadyListener bridgeCallback = null;
    public SurfaceStateListener surfaceListener;
    public IUnityAidlInterface unityService;
    public Activity activity;

    /**
     * Set when the game reports its SudMGSDK object ready; until then app commands fail with -1
     * and game-command answers are not sent.
     */
    public boolean gameObjectReady = false;

    /**
     * Pushes the new foreground state to the service. On returning to the foreground it retries
     * binding and player creation, since both refuse to run in the background.
     */
    @Override
    public void onAppDisplayChanged(ActivityLifecycleMonitor.ActivityState state) {
        LogUtils.file("SudUnityMPBridgeMgr", "onAppDisplayChanged:" + state);
        SudLogger.d(TAG, "onAppDisplayChanged:" + state);
        callIsForeground();
        if (isAppForeground()) {
            bindUnityService();
            callCreateUnityPlayer();
        }
    }

    public final ServiceConnection unityServiceConnection = new ServiceConnection() {
        // Uses the local object when the service is in this process and a Binder proxy otherwise.
        // It then pushes the foreground state, reads whether a player already exists, registers
        // the listener and tries to create the player.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SudLogger.d(TAG, "onServiceConnected");
            LogUtils.file("SudUnityMPBridgeMgr", "onServiceConnected");
            IUnityAidlInterface iInterface;
            if (service == null) {
                iInterface = null;
            } else {
                // 同进程时直接使用本地实现，否则经 Binder 代理调用
                IInterface localInterface = service.queryLocalInterface("tech.sud.mgp.engine.hub.real.unitymp.service.IUnityAidlInterface");
                iInterface = ((localInterface != null) && (localInterface instanceof IUnityAidlInterface)) ? (IUnityAidlInterface) localInterface : new IUnityAidlInterface.Stub.Proxy(service);
            }
            unityService = iInterface;
            callIsForeground();
            try {
                // Reading the existing player state first stops the createUnityPlayer call below
                // from making a second player when the service already holds one.
                unityPlayerReady = unityService.isCreatedUnityPlayer();
            } catch (RemoteException e) {
                SudLogger.d(TAG, StringHelper.builderOf("call isCreatedUnityPlayer error:").append(LogUtils.getErrorInfo(e)).toString());
                LogUtils.file("SudUnityMPBridgeMgr", "call isCreatedUnityPlayer error:" + LogUtils.getErrorInfo(e));
            }
            if (unityService == null) {
                LogUtils.file("SudUnityMPBridgeMgr", "registerUnityListener mBinder is null");
            } else try {
                // Registering before createUnityPlayer below means the onUnityCreated callback has
                // a receiver when the player comes up.
                unityService.registerUnityListener(unityListener);
            } catch (Exception e2) {
                e2.printStackTrace();
                SudLogger.d(TAG, StringHelper.builderOf("callSetSurface error:").append(LogUtils.getErrorInfo(e2)).toString());
                ErrorFileLogger.log(e2, new StringBuilder().append("callSetSurface error:"), "SudUnityMPBridgeMgr");
            }
            callCreateUnityPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SudLogger.d(TAG, "onServiceDisconnected");
            LogUtils.file("SudUnityMPBridgeMgr", "onServiceDisconnected");
            unityService = null;
            if (!destroyed) {
                ThreadUtils.postDelayedUITask(() -> retryBind(), 2000L);
            }
        }

        private void retryBind() {
            // Checks destroyed again because it may have become true while the delay ran.
            if (!destroyed) {
                SudLogger.d(TAG, "onServiceDisconnected delay running bindUnityService");
                LogUtils.file("SudUnityMPBridgeMgr", "onServiceDisconnected delay running bindUnityService");
                bindUnityService();
            }
        }
    };

    /**
     * Callbacks from the service. The two command callbacks post to the UI thread before touching
     * the pending maps, and onUnityCreated posts its state replay to the UI thread as well.
     */
    public IUnityListener unityListener = new IUnityListener.Stub() {

        @Override
        public void onUnityCreated() {
            ThreadUtils.postUITask(new Runnable() {
                @Override
                public void run() {
                    LogUtils.file("SudUnityMPBridgeMgr", "onUnityCreated");
                    SudLogger.d(TAG, "onUnityCreated");
                    unityPlayerReady = true;
                    if (destroyed) {
                        return;
                    }
                    if (destroyed) {
                        return;
                    }
                    if (unityService != null) {
                        try {
                            // Replays the pause/resume, input and surface state recorded while no player
                            // existed, so changes made early still reach it.
                            if (resumed) {
                                unityService.resume();
                            } else {
                                unityService.pause();
                            }
                            unityService.setInputEnabled(inputEnabled);
                            unityService.setSurface(surface);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void onAppCustomCommandEventCallback(long ctxId, String state, String dataJson) {
            ThreadUtils.postUITask(new Runnable() {
                @Override
                public void run() {
                    String log = "onAppCustomCommandEventCallback ctxId = " + ctxId + ", state = " + state + ", dataJson = " + dataJson;
                    SudLogger.d(TAG, log);
                    LogUtils.file("SudUnityMPBridgeMgr", log);
                    if (!isBridgeInitialized()) {
                        return;
                    }
                    ISudListenerNotifyStateChange listener = pendingCallbacks.get(ctxId);
                    pendingCallbacks.remove(ctxId);
                    if (listener == null) {
                        return;
                    }
                    listener.onSuccess(dataJson);

                }
            });
        }

        @Override
        public void onGameCustomCommand(long ctxId, String cmd, String param, String state, String dataJson) {
            ThreadUtils.postUITask(new Runnable() {
                @Override
                public void run() {
                    SudLogger.d(TAG, "onGameCustomCommand ctxId = " + ctxId + ", cmd = " + cmd + ", param = " + param + ", state = " + state + ", dataJson = " + dataJson);
                    LogUtils.file("SudUnityMPBridgeMgr", "onGameCustomCommand" + LogUtils.buildField("ctxId", ctxId) + LogUtils.buildField("cmd", cmd) + LogUtils.buildField("param", param) + LogUtils.buildField("state", state) + LogUtils.buildField("dataJson", dataJson));
                    if ("m2as-sud-mg-sdk-game-object-ready".equals(state)) {
                        LogUtils.file("SudUnityMPBridgeMgr", "notifySudMGSDKGameObjectReady");
                        SudLogger.d(TAG, "notifySudMGSDKGameObjectReady");
                        gameObjectReady = true;
                        GameObjectReadyListener callback = bridgeCallback;
                        if (callback != null) {
                            ((GameObjectReadyHandler) callback).onGameObjectReady();
                        }
                        return;
                    }
                    if (!isBridgeInitialized()) {
                        LogUtils.file("SudUnityMPBridgeMgr", StringHelper.builderOf("error onGameCustomCommand checkMG  _sudDorveBexListener:")
                                .append(bridgeListener).append("  ctxId:").append(ctxId).toString());
                        SudLogger.w(TAG, "please call init");
                        return;
                    }
                    // This flag lets sendGameCustomCommandCallback send exactly one answer for
                    // this ctxId.
                    pendingFlags.put(ctxId, true);
                    DorveBexListener listener = bridgeListener;
                    if (listener != null) {
                        GameBridge currentBridge = (GameBridge) listener;
                        if (currentBridge.released) {
                            return;
                        }
                        CommandSender sender = currentBridge.commandSender;
                        if (sender == null) {
                            return;
                        }
                        GameCommandCallback callbackWrapper = new GameCommandCallback(ctxId, state, currentBridge.callbackTarget);
                        ((BridgeCommandSender) sender).sendGameCustomCommand(cmd, param, state, dataJson, callbackWrapper);
                    }
                }
            });
        }
    };

    /**
     * Pushes the current surface, which is null after surfaceDestroyed, to the service. Exceptions
     * are caught and logged, so surface callbacks always run to their end.
     */
    public static void applySurface(DorveBexManager manager) {
        if (manager.unityService == null) {
            LogUtils.file("SudUnityMPBridgeMgr", "callSetSurface mBinder is null");
            return;
        }
        try {
            manager.unityService.setSurface(manager.surface);
        } catch (Exception e) {
            e.printStackTrace();
            SudLogger.d(TAG, StringHelper.builderOf("callSetSurface error:").append(LogUtils.getErrorInfo(e)).toString());
            ErrorFileLogger.log(e, new StringBuilder().append("callSetSurface error:"), "SudUnityMPBridgeMgr");
        }
    }

    public static boolean setUnityPlayerReady(DorveBexManager manager, boolean ready) {
        manager.unityPlayerReady = ready;
        return ready;
    }

    /**
     * Tells the service whether the app counts as foreground. Without a binder this only logs, and
     * onServiceConnected pushes the value again once connected.
     */
    public final void callIsForeground() {
        if (unityService == null) {
            SudLogger.d(TAG, "callIsForeground but mBinder is null");
            LogUtils.file("SudUnityMPBridgeMgr", "callIsForeground but mBinder is null");
            return;
        }
        try {
            unityService.setForeground(isAppForeground());
        } catch (Exception e) {
            e.printStackTrace();
            SudLogger.d(TAG, StringHelper.builderOf("callIsForeground error:").append(LogUtils.getErrorInfo(e)).toString());
            ErrorFileLogger.log(e, new StringBuilder().append("callIsForeground error:"), "SudUnityMPBridgeMgr");
        }
    }

    /**
     * UNKNOW counts as foreground, so binding and player creation may go ahead before any
     * lifecycle event arrives. Every state other than RESUME and UNKNOW returns false.
     */
    public final boolean isAppForeground() {
        ActivityLifecycleMonitor.ActivityState state = ActivityLifecycleMonitor.Holder.INSTANCE.state;
        if (state == ActivityLifecycleMonitor.ActivityState.RESUME) {
            return true;
        }
        if (state == ActivityLifecycleMonitor.ActivityState.UNKNOW) {
            return true;
        }
        return false;
    }

    /**
     * Creates the player only when the game is started, the service is bound, the app is in the
     * foreground, the manager is not destroyed and no player exists yet. Several events call this,
     * and these checks keep the extra calls from creating twice.
     */
    public final void callCreateUnityPlayer() {
        if (!gameStarted) {
            SudLogger.d(TAG, "callCreateUnityPlayer but no call startGame");
            LogUtils.file("SudUnityMPBridgeMgr", "callCreateUnityPlayer but no call startGame");
            return;
        }
        if (unityService == null) {
            SudLogger.d(TAG, "callCreateUnityPlayer but mBinder is null");
            LogUtils.file("SudUnityMPBridgeMgr", "callCreateUnityPlayer but mBinder is null");
            return;
        }
        if (!isAppForeground()) {
            SudLogger.d(TAG, "callCreateUnityPlayer not the foreground");
            LogUtils.file("SudUnityMPBridgeMgr", "callCreateUnityPlayer not the foreground");
            return;
        }

        if (destroyed) {
            SudLogger.d(TAG, "callCreateUnityPlayer but _isCalledDestroyMG");
            LogUtils.file("SudUnityMPBridgeMgr", "callCreateUnityPlayer but _isCalledDestroyMG");
            return;
        }
        if (unityPlayerReady) {
            SudLogger.d(TAG, "callCreateUnityPlayer but UnityPlayer is Ready");
            LogUtils.file("SudUnityMPBridgeMgr", "callCreateUnityPlayer but UnityPlayer is Ready");
            return;
        }
        try {
            unityService.createUnityPlayer(unityArgs);
        } catch (Exception e) {
            e.printStackTrace();
            SudLogger.d(TAG, StringHelper.builderOf("callCreateUnityPlayer error:").append(LogUtils.getErrorInfo(e)).toString());
            ErrorFileLogger.log(e, new StringBuilder().append("callCreateUnityPlayer error:"), "SudUnityMPBridgeMgr");
        }
    }

    /**
     * Skipped when already bound, destroyed, not started or in the background. Starting the
     * service before binding keeps it running as a started service after this client unbinds.
     */
    public final void bindUnityService() {
        if (unityService != null || destroyed || !gameStarted) {
            SudLogger.d(TAG, "bindUnityService intecept mBinder:" + unityService + " _isCalledDestroyMG:" + destroyed + " isCallStartGame:" + gameStarted);
            LogUtils.file("SudUnityMPBridgeMgr", "bindUnityService intecept mBinder:" + unityService + " _isCalledDestroyMG:" + destroyed + " isCallStartGame:" + gameStarted);
            return;
        }
        if (!isAppForeground()) {
            SudLogger.d(TAG, "bindUnityService not the foreground");
            LogUtils.file("SudUnityMPBridgeMgr", "bindUnityService not the foreground");
            return;
        }
        SudLogger.d(TAG, "bindUnityService");
        LogUtils.file("SudUnityMPBridgeMgr", "bindUnityService");
        Intent intent = new Intent(activity, SudUnityService.class);
        activity.startService(intent);
        activity.bindService(intent, unityServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Initialised means the listener is a GameBridge with a non-zero handle; the cast assumes any
     * set listener is a GameBridge.
     */
    public final boolean isBridgeInitialized() {
        DorveBexListener listener = bridgeListener;
        if (listener != null && ((GameBridge) listener).handle != 0) {
            return true;
        }
        return false;
    }

    /**
     * Without a binder the message is dropped without notice; a RemoteException from the service
     * goes to the caller.
     */
    public void callUnitySendMessage(String gameObject, String methodName, String json) throws RemoteException {
        if (unityService != null) {
            LogUtils.file("SudUnityMPBridgeMgr", "callUnitySendMessage data:" + json);
            unityService.unitySendMessage(gameObject, methodName, json);
        }
    }

    /**
     * Sends an app command to the SudMGSDK game object as JSON {ctx_id, state, data_json} and
     * keeps the listener under a fresh ctx_id until onAppCustomCommandEventCallback completes it.
     * If the object is not ready, the bridge is not initialised or the service is not connected,
     * the listener gets code -1 and nothing is sent.
     */
    public void sendAppCustomCommandEvent(String state, String dataJson, ISudListenerNotifyStateChange listener) throws RemoteException {
        SudLogger.d(TAG, "sendAppCustomCommandEvent");
        // Off the UI thread this only logs an error and carries on.
        if (!ThreadUtils.checkUIThread()) {
            SudLogger.e(TAG, "sendAppCustomCommandEvent, please call in UI/Main Thread");
        }
        if (!gameObjectReady) {
            SudLogger.d(TAG, "SudMGSDK GameObject not ready");
            LogUtils.file("SudUnityMPBridgeMgr", "sendAppCustomCommandEvent GameObjectNotReady!!! state:" + state + "  dataJson:" + dataJson);
            if (listener != null) {
                listener.onFailure(-1, ErrorUtils.toErrorJson(-1, "SudMGSDK GameObject not ready"));
            } else {
                SudLogger.d(TAG, "SudMGSDK GameObject not ready");
            }
            return;
        }
        if (!isBridgeInitialized()) {
            LogUtils.file("SudUnityMPBridgeMgr", StringHelper.builderOf("error sendAppCustomCommandEvent checkMG  _sudDorveBexListener:")
                    .append(bridgeListener).append("  state:").append(state).append("  dataJson:").append(dataJson).toString());
            if (listener != null) {
                listener.onFailure(-1, ErrorUtils.toErrorJson(-1, "please call init"));
            } else {
                SudLogger.w(TAG, "please call init");
            }
            return;
        }
        if (unityService == null) {
            LogUtils.file("SudUnityMPBridgeMgr", "sendAppCustomCommandEvent mBinder is null state:" + state);
            if (listener != null) {
                listener.onFailure(-1, ErrorUtils.toErrorJson(-1, "service not connected"));
            }
            return;
        }
        long ctxId = contextIdGenerator.nextId();
        if (listener != null) {
            pendingCallbacks.put(ctxId, listener);
        }
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("ctx_id", ctxId);
            obj.put("state", state);
            obj.put("data_json", dataJson);
            json = obj.toString();
        } catch (Exception ignored) {
        }
        callUnitySendMessage("SudMGSDK", "OnAppCustomCommandEvent", json);
    }

    /**
     * Answers a game command by ctxId. The flag is removed before anything is sent, so a second
     * answer for the same id, or an answer for an id never received, sends nothing. Not-ready and
     * not-initialised cases fall through to the log line at the end.
     */
    public void sendGameCustomCommandCallback(long ctxId, boolean isSuccess, String resultState, String dataJson) throws RemoteException {
        SudLogger.d(TAG, "sendGameCustomCommandCallback:" + ctxId);
        if (!ThreadUtils.checkUIThread()) {
            SudLogger.e(TAG, "sendAppCustomCommandEvent, please call in UI/Main Thread");
        }
        String msg;
        if (!gameObjectReady) {
            msg = "SudMGSDK GameObject not ready";
            SudLogger.d(TAG, msg);
        } else if (!isBridgeInitialized()) {
            msg = "please call init";
            SudLogger.w(TAG, msg);
        } else {
            Boolean flag = pendingFlags.get(ctxId);
            pendingFlags.remove(ctxId);
            if (flag != null && flag) {
                String json = "";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("ctx_id", ctxId);
                    obj.put("is_success", isSuccess);
                    obj.put("state", resultState);
                    obj.put("data_json", dataJson);
                    json = obj.toString();
                } catch (Exception ignored) {
                }
                callUnitySendMessage("SudMGSDK", "OnGameCustomCommandCallback", json);
            }
            return;
        }
        LogUtils.file("SudUnityMPBridgeMgr", msg);
    }

    /**
     * Registers for lifecycle changes at once, so display changes reach this manager even before
     * the game starts.
     */
    public DorveBexManager(Activity activity, FrameLayout container, DorveBexListener listener) {
        this.activity = activity;
        this.container = container;
        bridgeListener = listener;
        registerForDisplayChanges();
    }

    /**
     * Removing first keeps a single registration when this runs more than once.
     */
    public final void registerForDisplayChanges() {
        ActivityLifecycleMonitor.Holder.INSTANCE.listeners.remove(this);
        ActivityLifecycleMonitor.Holder.INSTANCE.listeners.add(this);
    }
}
