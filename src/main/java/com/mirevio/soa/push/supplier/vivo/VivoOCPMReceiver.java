/*
 * Subclasses the vivo OpenClientPushMessageReceiver with empty notification-click and
 * registration-id callbacks, so both events are accepted and ignored.
 */
package com.mirevio.soa.push.supplier.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * 接收 vivo push 消息
 */
public class VivoOCPMReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
    }
}
