/*
 * Receives Xiaomi push events. A tapped notification's content is wrapped in a PushMessageBean and
 * handed to the processor for type "12". A registration result becomes an ORDER_PUSH_INIT local
 * broadcast with the same type, which matches XiaomiPush.getRegType. The pass-through and arrival
 * callbacks do nothing.
 */
package com.mirevio.soa.push.supplier.xm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rallerel.imgo.util.LogUtil;
import com.mirevio.soa.push.bean.PushMessageBean;
import com.mirevio.soa.push.processer.MessageProcessFactory;
import com.mirevio.soa.push.processer.PushMessageProcess;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XMPushMsgReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushMessageBean messageBean = new PushMessageBean(message.getContent());
        // Because of the null check, a click is dropped when the factory returns no processor for
        // this type.
        PushMessageProcess process = MessageProcessFactory.getProcessor("12");
        if (process != null) {
            process.process(messageBean, context);
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String regId = null;
        List<String> params = message.getCommandArguments();
        // The first command argument is taken as the registration id. When the argument list is
        // null or empty, regId stays null and the broadcast reports failure.
        if (params != null && params.size() > 0) {
            regId = params.get(0);
        }
        LogUtil.log("soa_push", "小米 onReceiveRegisterResult message =" + message.toString());
        sendInitStatusBroadcast(context, regId);
    }

    /**
     * Only the type and a status derived from regId are sent. Unlike the HMS receiver, no reg id
     * or message extras are attached.
     */
    private void sendInitStatusBroadcast(Context context, String regId) {
        Intent broadcast = new Intent("com.mirevio.soa.push.broadcast.ORDER_PUSH_INIT");
        broadcast.putExtra("com.mirevio.soa.push.supplier.type", "12");
        broadcast.putExtra("com.mirevio.soa.push.init.status", !TextUtils.isEmpty(regId));
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }
}
