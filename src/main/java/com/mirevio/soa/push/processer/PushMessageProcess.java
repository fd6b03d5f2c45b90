/*
 * Contract for handling a notification click, given the pushed Message and an Android Context.
 */
package com.mirevio.soa.push.processer;

import android.content.Context;

import com.mirevio.soa.push.bean.Message;

public interface PushMessageProcess {
    /*
     * 点击通知跳转事件
     * message：推送消息体
     * */
    void process(Message message, Context context);

}
