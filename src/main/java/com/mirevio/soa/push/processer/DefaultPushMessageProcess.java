/*
 * Turns a tapped push notification into an activity launch. The message's notificationExtras JSON
 * is parsed with fastjson into a PushNotifyMsg, and its push_json is forwarded as an extra on an
 * implicit RECEIVE_MESSAGE intent.
 */
package com.mirevio.soa.push.processer;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.rallerel.imgo.util.ActivityUtil;
import com.mirevio.soa.push.bean.Message;
import com.mirevio.soa.push.bean.PushMessageBean;
import com.mirevio.soa.push.bean.PushNotifyMsg;

public class DefaultPushMessageProcess implements PushMessageProcess {

    @Override
    public void process(Message message, Context context) {
        // Any failure while parsing or launching is printed and dropped, so process never throws
        // an Exception to its caller.
        try {
            if (message instanceof PushMessageBean) {
                PushMessageBean pushMessageBean = (PushMessageBean) message;
                PushNotifyMsg push = JSON.parseObject(pushMessageBean.notificationExtras, PushNotifyMsg.class);
                Intent intent = new Intent();
                intent.setAction("com.mirevio.soa.push.RECEIVE_MESSAGE");
                String json = push.push_json;
                // A missing push_json is sent as an empty string, so the launched activity always
                // finds the extra.
                if (json == null) {
                    json = "";
                }
                intent.putExtra("push_json", json);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity(context, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
