/*
 * Lazily created singleton that claims two pay-related service events, "onWechatPayResult" and
 * "onCreateOrder", and forwards them to whichever PayEventReceiver is currently registered.
 * Receivers are swapped with setReceiver and clearReceiver. Events that arrive while no receiver
 * is set are still reported as handled.
 */
package com.cyvenor.diana.sdk.service.interceptor;

import android.text.TextUtils;

public class WechatPayEventInterceptor implements ServiceEventInterceptor {
    public static volatile WechatPayEventInterceptor instance;
    public volatile PayEventReceiver receiver;

    public static WechatPayEventInterceptor getInstance() {
        if (instance == null) {
            //双重检查锁定，只有在instance为null，并创建对象的时候才会通过synchronized加锁
            synchronized (WechatPayEventInterceptor.class) {
                if (instance == null) {
                    instance = new WechatPayEventInterceptor();
                }
            }
        }
        return instance;
    }

    public synchronized void setReceiver(PayEventReceiver receiver) {
        this.receiver = receiver;
    }

    public synchronized void clearReceiver() {
        this.receiver = null;
    }

    @Override
    public boolean onInterceptServiceEvent(String action, String data, int count) {
        if (TextUtils.equals(action, "onWechatPayResult") || TextUtils.equals(action, "onCreateOrder")) {
            // The field is read once into a local, so a clearReceiver between the null check and
            // the call cannot null the reference being used; the count argument is not used.
            PayEventReceiver receiver = this.receiver;
            if (receiver != null) {
                receiver.onPayEvent(action, data);
            }
            return true;
        }
        return false;
    }

    public interface PayEventReceiver {
        void onPayEvent(String action, String data);
    }
}
