/*
 * Receives group system notifications as an MgImMessage. Implementations may throw JSONException,
 * which then reaches the caller.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;

import org.json.JSONException;

public interface MGIMSystemNotificationListener {

    /**
     * 群组系统通知
     *
     * @param imMessage
     */
    void onReceiveSystemNotification(MgImMessage imMessage) throws JSONException;
}
