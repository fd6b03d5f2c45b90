/*
 * Acts as a single shared interceptor that claims the WeChat pay-result and order-creation service
 * events and passes them to the one registered receiver. For those two names it returns true even
 * when no receiver is set, so the event is reported as handled but reaches no one. Any other event
 * returns false.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.text.TextUtils;

import com.cyvenor.diana.sdk.service.interceptor.ServiceEventInterceptor;

/**
 * 微信支付
 */
public class WechatPayEventInterceptor_Web implements ServiceEventInterceptor {
    public static volatile WechatPayEventInterceptor_Web instance;

    public volatile PayEventReceiver receiver;

    public static WechatPayEventInterceptor_Web getInstance() {
        // The second check, made while holding the class lock, stops two threads that both saw
        // null from each creating an instance.
        if (instance == null) {
            synchronized (WechatPayEventInterceptor_Web.class) {
                if (instance == null) {
                    instance = new WechatPayEventInterceptor_Web();
                }
            }
        }

        return instance;
    }

    /**
     * Only one receiver is held at a time; setting a new one replaces the previous one.
     */
    public synchronized void setReceiver(PayEventReceiver receiver) {
        this.receiver = receiver;
    }

    public synchronized void clearReceiver() {
        this.receiver = null;
    }

    @Override
    public boolean onInterceptServiceEvent(String eventName, String eventData, int extra) {
        if (TextUtils.equals(eventName, "onWechatPayResult") || TextUtils.equals(eventName, "onCreateOrder")) {
            // The field is read once into a local, so a clearReceiver call between the null check
            // and the call cannot cause a NullPointerException.
            PayEventReceiver receiver = this.receiver;
            if (receiver != null) {
                receiver.onPayEvent(eventName, eventData);
            }
            return true;
        } else {
            return false;
        }
    }

    public interface PayEventReceiver {
        void onPayEvent(String eventName, String eventDataJson);
    }
}
