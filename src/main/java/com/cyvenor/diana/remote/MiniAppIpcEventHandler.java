/*
 * Holds one process-wide subscriber and forwards IPC request events to it, either on the SDK
 * executor thread with a completion callback or inline with a returned response. The single
 * instance is created lazily with double-checked locking on a volatile field. A subscriber must be
 * registered before anything is published: with none, the async path drops the request silently
 * and the sync path returns a failure response. Registering replaces any earlier subscriber, and
 * unregistering clears it.
 */
package com.cyvenor.diana.remote;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;

/**
 * 中台主进程、小程序进程内，事件发布分发器
 */
@Keep
public class MiniAppIpcEventHandler {

    private static final String TAG = "MiniAppIpcEventHandler";

    public interface IpcEventSubscriber {

        void onEventAsync(MiniAppIpcRequest request, OnEventCallback callback);

        MiniAppIpcResponse onEventSync(@NonNull MiniAppIpcRequest request);
    }

    public interface OnEventCallback {
        void onComplete(MiniAppIpcResponse response);
    }

    /**
     * Volatile so that the double-checked locking in getIpcHandler hands other threads a fully
     * built instance.
     */
    private static volatile MiniAppIpcEventHandler sHandler;

    private MiniAppIpcEventHandler () {}

    public static MiniAppIpcEventHandler getIpcHandler() {

        if (sHandler == null) {
            synchronized (MiniAppIpcEventHandler.class) {
                if (sHandler == null) {
                    sHandler = new MiniAppIpcEventHandler();
                }
            }
        }
        return sHandler;
    }

    /**
     * A single slot, not a list: registering overwrites it. Each publish method copies it into a
     * local before use, so an unregister between the null check and the call cannot cause a
     * NullPointerException.
     */
    private IpcEventSubscriber mSubscriber;

    public void publishEventAsync(final MiniAppIpcRequest request, final OnEventCallback callback) {

        final IpcEventSubscriber current = mSubscriber;
        if (request == null || current == null) return;

        MiniLog.d(TAG,  "publishEventAsync");

        // On the executor thread the subscriber runs inline. Otherwise the work is posted and
        // mSubscriber is read again at run time, so an unregister in between drops the event and
        // the callback is never called.
        if (MiniAppProcess.getInstance().getExecutors().isOnExecutorThread()){
            current.onEventAsync(request, callback);
        }else {
            MiniAppProcess.getInstance().getExecutors().runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    IpcEventSubscriber subscriber = mSubscriber;
                    if (subscriber == null){
                        return;
                    }
                    subscriber.onEventAsync(request, callback);
                }
            });
        }
    }

    public MiniAppIpcResponse publishEventSync(MiniAppIpcRequest request) {

        MiniLog.d(TAG,  "publishEventSync");

        IpcEventSubscriber subscriber = mSubscriber;
        if (request != null && subscriber != null) {
            return subscriber.onEventSync(request);
        }

        // Built fresh whenever the request or the subscriber is null: code -1 with an empty
        // message. The subscriber's own reply is passed through as is and may itself be null.
        MiniAppIpcResponse response = new MiniAppIpcResponse();
        response.setCode(-1);
        response.setMsg("");
        return response;
    }

    public void registerIpcEventSubscriber(IpcEventSubscriber subscriber) {
        mSubscriber = subscriber;
    }

    public void unregisterIpcEventSubscriber() {
        mSubscriber = null;
    }
}
