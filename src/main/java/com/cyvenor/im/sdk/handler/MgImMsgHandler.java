/*
 * Handler that forwards every delivered Message to a MgImHandleMessage callback. The implicit
 * super() binds it to the Looper of the thread that constructs it, so it must be created on a
 * thread that has one.
 */
package com.cyvenor.im.sdk.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MgImMsgHandler<T> extends Handler {

    private WeakReference activity;
    private MgImHandleMessage mgImHandlerMessage;

    public MgImMsgHandler(T target,MgImHandleMessage messageCallBack) {
        this.activity = new WeakReference(target);
        mgImHandlerMessage = messageCallBack;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The callback is called without a null check, so it must be supplied at construction.
        mgImHandlerMessage.mgImHandlerMessage(msg);
    }

    public interface MgImHandleMessage{
        void mgImHandlerMessage(Message msg);
    }
}
