/*
 * Bound service that links the host process with mini-app processes in both directions. Incoming
 * binder calls from a sub-process land in MiniAppIpcBinder. Sync invokes are looked up in
 * RemoteApisManager's map and answered at once. Async invokes park the caller's callback in
 * eventCallbacks, keyed by event name, and run the API on the main thread. Bundles of
 * cross-process work are run through DianaIpcClient. In the other direction, onCreate registers
 * the service as the MiniAppIpcEventHandler subscriber, so events published in this process go to
 * the IMiniAppIpcClient registered under processName. attachBinder watches sub-process binders for
 * death and tells the AcrossProcessListener set about binds and deaths.
 */
package com.cyvenor.diana.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.aidl.IMiniAppIpcClient;
import com.cyvenor.diana.aidl.IMiniAppIpcService;
import com.cyvenor.diana.aidl.MiniAppIpcCallback;
import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.api.RemoteApisManager;
import com.cyvenor.diana.sdk.api.RemoteApi;
import com.cyvenor.diana.sdk.api.error.IApiError;
import com.cyvenor.diana.sdk.api.error.common.ApiNotFoundError;
import com.cyvenor.diana.sdk.main.DianaIpcClient;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.main.n.AcrossProcessListener;
import com.cyvenor.diana.sdk.main.n.AcrossProcessWork;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class MiniAppIpcService extends Service implements MiniAppIpcEventHandler.IpcEventSubscriber {

    /**
     * Name passed by the last call to registerListener or removeClient. onEventSync and
     * onEventAsync forward only to the client whose registration cookie equals it, so each event
     * reaches a single process.
     */
    public volatile String processName;
    /**
     * Callbacks of async callers, each registered with the event name as cookie. Each one is
     * called and unregistered once the API for that event completes.
     */
    public final RemoteCallbackList<MiniAppIpcCallback> eventCallbacks = new RemoteCallbackList<>();
    /**
     * Sub-process clients, each registered with its process name as cookie. RemoteCallbackList
     * drops an entry when its process dies.
     */
    public final RemoteCallbackList<IMiniAppIpcClient> clientCallbacks = new RemoteCallbackList<>();
    public MiniAppIpcBinder binder;
    public Handler mainHandler;
    /**
     * Recipients are keyed by process name. Access is synchronized on the map itself because
     * binder threads write it in attachBinder and binderDied.
     */
    public final HashMap<String, IBinder.DeathRecipient> deathRecipients = new HashMap<>();
    /**
     * Backed by a ConcurrentHashMap, so listeners can be added or removed while the notify methods
     * iterate the set.
     */
    public final Set<AcrossProcessListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<AcrossProcessListener, Boolean>());
    /**
     * The initializer also assigns mainHandler, so mainHandler is set before the constructor body
     * runs. Messages sent here by getBundle carry a bundle that DianaIpcClient.workFromBundle
     * turns back into work, which is run on the main looper.
     */
    public final Messenger messenger = new Messenger(mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            MiniLog.d("MiniAppIpcService", "runInMain");
            DianaIpcClient.workFromBundle(message.getData()).runInMain();
        }
    });

    public MiniAppIpcService() {
        this.binder = new MiniAppIpcService.MiniAppIpcBinder();
    }

    /**
     * The work travels as a parcelable next to its code string. The 3 given to Bundle is only an
     * initial capacity, not a limit.
     */
    public static Bundle packWork(AcrossProcessWork work) {
        Bundle bundle = new Bundle(3);
        bundle.putParcelable("workContent", work);
        bundle.putString("workCode", work.getCode());
        return bundle;
    }

    /**
     * Delivers work to a sub-process through the Messenger stored on the work. Returns false when
     * there is no Messenger or when send throws, for example a DeadObjectException once that
     * process has died.
     */
    public static boolean sendToSub(@NotNull AcrossProcessWork acrossProcessWork) {
        MiniLog.d("MiniAppIpcService", "sendToSub");
        if (acrossProcessWork.messenger == null) {
            return false;
        } else {
            Message message = Message.obtain();
            message.setData(packWork(acrossProcessWork));

            try {
                acrossProcessWork.messenger.send(message);
                return true;
            } catch (Exception e) {
                MiniLog.e("MiniAppIpcService", "" + e.getMessage());
                return false;
            }
        }
    }

    /**
     * Called from attachBinder, so listeners run on the binder thread that delivered that call,
     * not on the main thread.
     */
    public void notifyListenersConnected(String processName) {
        for (AcrossProcessListener listener : this.listeners) {
            listener.onProcessBound(processName);
        }
    }

    /**
     * Called from binderDied, which Android runs on a binder thread.
     */
    public void notifyListenersDisconnected(String processName) {
        for (AcrossProcessListener listener : this.listeners) {
            listener.onProcessUnbound(processName);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        MiniLog.d("MiniAppIpcService", "onBind");
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A bind can start this process before the SDK is set up, so the SDK is initialized here
        // before any API lookup.
        if (!MiniAppProcess.getInstance().isInitialized()) {
            MiniAppProcess.getInstance().initDianaSdk();
        }

        // From here on, events published through MiniAppIpcEventHandler in this process reach
        // onEventSync and onEventAsync.
        MiniAppIpcEventHandler.getIpcHandler().registerIpcEventSubscriber(this);
        // The returned map is not kept here.
        RemoteApisManager.getInstance().getApiMap();
        MiniLog.d("MiniAppIpcService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MiniAppIpcEventHandler.getIpcHandler().unregisterIpcEventSubscriber();
        RemoteApisManager.getInstance().getApiMap();
        // Clearing pending messages and nulling mainHandler makes later invokeAsync calls and late
        // async replies in onEventAsync return early, since both check mainHandler for null.
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.mainHandler = null;
        }

        this.binder = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MiniLog.d("MiniAppIpcService", "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Forwards a request published in this process to the sub-process client registered under
     * processName and returns that client's answer. Returns null when no client matches or the
     * remote call throws.
     */
    @Override
    public MiniAppIpcResponse onEventSync(@NonNull MiniAppIpcRequest request) {

        try {
            MiniLog.d("MiniAppIpcService", "onEventSync : " + request);
            // The client is picked inside a beginBroadcast/finishBroadcast pair, which
            // RemoteCallbackList requires for getBroadcastItem. The blocking invoke is made only
            // after finishBroadcast.
            int N = this.clientCallbacks.beginBroadcast();
            IMiniAppIpcClient client = null;

            for (int i = 0; i < N; ++i) {
                Object cookie = this.clientCallbacks.getBroadcastCookie(i);
                if (cookie != null && cookie.equals(this.processName)) {
                    client = this.clientCallbacks.getBroadcastItem(i);
                    break;
                }
            }

            this.clientCallbacks.finishBroadcast();
            MiniAppIpcResponse response = client != null ? client.invoke(request) : null;
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same lookup as onEventSync. The sub-process reply arrives on a binder thread and is
     * posted to the main thread before it reaches callback. callback gets null when no client
     * matches or the call throws, and is not called at all if mainHandler is already null when the
     * reply comes.
     */
    @Override
    public void onEventAsync(MiniAppIpcRequest request, MiniAppIpcEventHandler.OnEventCallback callback) {
        try {
            MiniLog.d("MiniAppIpcService", "onEventAsync : " + request);
            int N = this.clientCallbacks.beginBroadcast();
            IMiniAppIpcClient client = null;

            for (int i = 0; i < N; ++i) {
                Object cookie = this.clientCallbacks.getBroadcastCookie(i);
                if (cookie != null && cookie.equals(this.processName)) {
                    client = this.clientCallbacks.getBroadcastItem(i);
                    break;
                }
            }

            this.clientCallbacks.finishBroadcast();
            if (client != null) {
                client.invokeAsync(request, new MiniAppIpcCallback.Stub() {
                    @Override
                    public void onComplete(final MiniAppIpcResponse response) throws RemoteException {
                        if (MiniAppIpcService.this.mainHandler == null) {
                            return;
                        }

                        MiniAppIpcService.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onComplete(response);
                                }

                            }
                        });
                    }
                });
            } else if (callback != null) {
                callback.onComplete(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onComplete(null);
            }
        }

    }

    /**
     * Serves a sync call from a sub-process: the event name selects a RemoteApi from the manager's
     * map. The request must not be null, since getEvent is called without a check. An unknown
     * event such as "foo" gets the ApiNotFoundError code and the message "foo: " followed by the
     * error name.
     */
    public final MiniAppIpcResponse invokeSync(MiniAppIpcRequest request) {
        MiniLog.d("MiniAppIpcService", "invoke ：" + request);
        String event = request.getEvent();
        RemoteApi api = RemoteApisManager.getInstance().getApiMap().get(event);
        if (api == null) {
            IApiError error = new ApiNotFoundError();
            MiniAppIpcResponse response = new MiniAppIpcResponse();
            response.setCode(error.errorCode());
            response.setMsg(request.getEvent() + ": " + error.errorName());
            return response;
        } else {
            return api.preInvokeSync(request);
        }
    }

    /**
     * Runs the API on the main thread and sends the response to every callback in eventCallbacks
     * whose cookie equals this request's event, unregistering each one. If two callers wait on the
     * same event, the first completion answers both.
     */
    public final void invokeAsync(final MiniAppIpcRequest ipcRequest) {
        MiniLog.d("MiniAppIpcService", "invokeAsync ：" + ipcRequest);
        if (this.mainHandler == null) {
            return;
        }

        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RemoteApi.IpcCallbackWrapper wrapper = new RemoteApi.IpcCallbackWrapper() {
                    @Override
                    public void onComplete(MiniAppIpcResponse response) {
                        MiniLog.d("MiniAppIpcService", "invokeAsync onComplete " +
                                "request ：" + ipcRequest + ";  " + response);

                        try {
                            int N = MiniAppIpcService.this.eventCallbacks.beginBroadcast();

                            // 回调并注销所有以该事件名注册的回调
                            for (int i = 0; i < N; ++i) {
                                // The cookie is the event name given at registration in
                                // MiniAppIpcBinder.invokeAsync.
                                if (MiniAppIpcService.this.eventCallbacks.getBroadcastCookie(i).equals(ipcRequest.getEvent())) {
                                    MiniAppIpcCallback callback = MiniAppIpcService.this.eventCallbacks.getBroadcastItem(i);
                                    try {
                                        callback.onComplete(response);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    // Unregistering during a broadcast is allowed: the snapshot
                                    // taken by beginBroadcast stays valid until finishBroadcast.
                                    MiniAppIpcService.this.eventCallbacks.unregister(callback);
                                }
                            }

                            MiniAppIpcService.this.eventCallbacks.finishBroadcast();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                if (ipcRequest == null) {
                    MiniLog.e("MiniAppIpcService", "invokeAsync request == null");
                } else {
                    String event = ipcRequest.getEvent();
                    RemoteApi api = RemoteApisManager.getInstance().getApiMap().get(event);
                    // Unlike invokeSync, the not-found message here is just the error name, with
                    // no event prefix.
                    if (api == null) {
                        MiniAppIpcResponse response = new MiniAppIpcResponse();
                        IApiError error = new ApiNotFoundError();
                        response.setCode(error.errorCode());
                        response.setMsg(error.errorName());
                        wrapper.onComplete(response);
                    } else {
                        api.preInvoke(ipcRequest, wrapper);
                    }

                }
            }
        });
    }

    /**
     * Binder returned to sub-processes by onBind. Its methods run on binder threads of this
     * process.
     */
    public class MiniAppIpcBinder extends IMiniAppIpcService.Stub {
        private MiniAppIpcBinder() {
        }

        @Override
        public void unregisterClient(IMiniAppIpcClient client) {
            MiniAppIpcService.this.clientCallbacks.unregister(client);
        }

        @Override
        public void attachBinder(IBinder binder, final String name) {
            try {
                IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        try {
                            synchronized (MiniAppIpcService.this.deathRecipients) {
                                binder.unlinkToDeath(MiniAppIpcService.this.deathRecipients.get(name), 0);
                                MiniAppIpcService.this.deathRecipients.remove(name);
                            }
                            MiniAppIpcService.this.notifyListenersDisconnected(name);
                            MiniLog.e("MiniAppIpcService", String.format("Sub Process Died: %s", name));
                        } catch (Exception e) {
                            MiniLog.e("MiniAppIpcService", String.format("Sub Process Died: %s", name));
                        }

                    }
                };
                // linkToDeath throws RemoteException if the binder is already dead. In that case
                // nothing is stored and no connect notification is sent.
                binder.linkToDeath(recipient, 0);
                synchronized (MiniAppIpcService.this.deathRecipients) {
                    MiniAppIpcService.this.deathRecipients.put(name, recipient);
                }
                MiniAppIpcService.this.notifyListenersConnected(name);
            } catch (Exception e) {
                MiniLog.e("MiniAppIpcService", "setDeathRecipient: " + e);
            }

        }

        @Override
        public void syncBundle(Bundle bundle) {
            MiniLog.d("MiniAppIpcService", "sendSync");
            // Unlike getBundle, which queues its bundle through messenger, this decodes the bundle
            // right away on the calling binder thread.
            DianaIpcClient.workFromBundle(bundle).runInMain();
        }

        @Override
        public void registerListener(String processName, IMiniAppIpcClient client) {
            // This also sets processName, so after several processes have registered, forwarding
            // goes to the most recent one.
            MiniAppIpcService.this.processName = processName;
            MiniAppIpcService.this.clientCallbacks.register(client, processName);
        }

        @Override
        public void removeClient(String processName) {
            // Only processName changes here. The client stays in clientCallbacks until
            // unregisterClient is called or its process dies.
            MiniAppIpcService.this.processName = processName;
        }

        @Override
        public void getBundle(Bundle bundle) {
            MiniLog.d("MiniAppIpcService", "sendAsync");
            // Queued through messenger to mainHandler, whose handleMessage rebuilds the work and
            // runs it on the main looper.
            Message message = Message.obtain();
            message.setData(bundle);

            try {
                MiniAppIpcService.this.messenger.send(message);
            } catch (Throwable e) {
                MiniLog.e("MiniAppIpcService", e.toString());
            }

        }

        @Override
        public void invokeAsync(MiniAppIpcRequest request, MiniAppIpcCallback callback) {
            MiniLog.d("MiniAppIpcService", "invokeAsync request : " + request);
            // The callback is registered under the event name before the work is posted, so even a
            // fast completion on the main thread finds it.
            MiniAppIpcService.this.eventCallbacks.register(callback, request.getEvent());
            MiniAppIpcService.this.invokeAsync(request);
        }

        @Override
        public MiniAppIpcResponse invoke(MiniAppIpcRequest request) {

            MiniLog.d("MiniAppIpcService", "MiniAppIpcRequest request :" + request);

            return MiniAppIpcService.this.invokeSync(request);
        }
    }
}
