/*
 * Receives callbacks from the HMS push service and turns the token outcome into a local
 * ORDER_PUSH_INIT broadcast tagged with supplier type "13", the same value HuaweiPush.getRegType
 * returns. A new token sends a broadcast with that token and a status that is true unless the
 * token is empty. A token error sends one with a null id, a false status and the error text. The
 * delivery and message callbacks only log.
 */
package com.mirevio.soa.push.supplier.hw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.rallerel.imgo.util.LogUtil;

public class HWMessageService extends HmsMessageService {

    /**
     * The status extra depends on regId alone, so a null or empty id always reports failure and
     * msg is only extra detail. LocalBroadcastManager delivers it only to receivers registered
     * inside this app.
     */
    private void sendInitStatusBroadcast(Context context, String regId, String msg) {
        Intent broadcast = new Intent("com.mirevio.soa.push.broadcast.ORDER_PUSH_INIT");
        broadcast.putExtra("com.mirevio.soa.push.supplier.type", "13");
        broadcast.putExtra("com.mirevio.soa.push.supplier.reg.id", regId);
        broadcast.putExtra("com.mirevio.soa.push.init.status", !TextUtils.isEmpty(regId));
        broadcast.putExtra("com.mirevio.soa.push.init.extra", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }

    @Override
    public void onMessageDelivered(String s, Exception exception) {
        LogUtil.log("soa_push", "华为 onMessageDelivered msgId = " + s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.log("soa_push", "华为 onMessageReceived");
    }

    @Override
    public void onNewToken(String s) {
        LogUtil.log("soa_push", "华为 onNewToken token = " + s);
        // Passes null as msg, since a new token carries no error text.
        sendInitStatusBroadcast(getApplicationContext(), s, null);
    }

    /**
     * 用来请求token 失败的回调
     */
    @Override
    public void onTokenError(Exception e, Bundle bundle) {
        // Starts empty, so a null exception still produces a log line and a broadcast with an
        // empty extra.
        String msg = "";
        if (e != null) {
            msg = e.toString() + "; bundle = " + bundle.toString();
        }
        LogUtil.log("soa_push", "华为 onTokenError msg = " + msg);
        sendInitStatusBroadcast(getApplicationContext(), null, msg);
    }
}
