/*
 * Connects to the IM server and builds and sends the login and logout packets. connect either
 * starts MgMqttService or, if that service already runs, asks MqttSdk to create the connection
 * directly. login and logout check the user, wrap a LoginReq (shared common message plus app
 * config) in a RawMsg, and push its bytes with an MgImMessage whose op tells the two requests
 * apart. loginResp unpacks a server reply in two stages.
 */
package com.cyvenor.im.sdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.base.utils.CommonUtils;
import com.cyvenor.im.sdk.base.utils.IsoUtils;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.mqtt.MqttSdk;
import com.cyvenor.im.sdk.service.MgMqttService;

public class MgImLoginManager {

    private static final String TAG = "MgImLoginManager";
    private static MgImLoginManager mgImLoginManager;

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static MgImLoginManager getInstance() {
        if (mgImLoginManager == null) {
            mgImLoginManager = new MgImLoginManager();
        }
        return mgImLoginManager;
    }

    /**
     * 连接服务器：服务未运行时启动服务，否则直接创建连接
     */
    public void connect(MgImUser curUser) {
        try {
            // The service is found by its fully qualified class name, so this string must match
            // MgMqttService's real name.
            if (!CommonUtils.isServiceRunning(MgImManager.getInstance().getApplication(), "com.cyvenor.im.sdk.service.MgMqttService")) {
                MgMqttService.initService(curUser);
            } else {
                MqttSdk.getInstance().create(curUser);
            }
        } catch (Exception e) {
            // Any failure while starting the service or creating the connection is only logged, so
            // the caller gets no signal.
            Log.d(TAG, e.toString());
        }

    }

    public void login(MgImUser curUser) {
        // Nothing is sent unless the user exists and has both a user id and a ticket.
        if (!ObjectUtils.isNotEmpty(curUser) || TextUtils.isEmpty(curUser.getUserId()) ||
                TextUtils.isEmpty(curUser.getTicket())) {
            return;
        }
        MgImMessage mgImMessage = new MgImMessage();
        // op 1 here and op 7 in logout mark the pushed packet as a login or a logout request.
        mgImMessage.setOp(1);
        MqttSdk.getInstance()
                .pushMsg(loginReq(curUser).toByteArray(), mgImMessage);

    }

    //退出登录的包体
    public IM.RawMsg loginExitReq(MgImUser curUser) {
        // Same body as loginReq; only the CMD_LOGOUT command type differs.
        GeneratedMessageLite.Builder builder = MgImManager.getInstance().getBaseCommonMsg(curUser);
        IM.LoginReq.Builder respBuilder = IM.LoginReq.newBuilder();
        respBuilder.setCommon((IM.CommonMsg) builder.build());
        // App version and platform are set only when an app config exists; otherwise they keep
        // their protobuf defaults.
        if (ObjectUtils.isNotEmpty(MgImManager.getInstance().getMgImAppConfig())) {
            respBuilder.setAppversion(MgImManager.getInstance().getMgImAppConfig().getAppVersion());
            respBuilder.setPlatform(MgImManager.getInstance().getMgImAppConfig().getPlatForm());
        }
        IM.RawMsg rawMsg = MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_LOGOUT, 0L, respBuilder.build().toByteString());
        return rawMsg;
    }

    //登录的包体
    public IM.RawMsg loginReq(MgImUser curUser) {
        GeneratedMessageLite.Builder builder = MgImManager.getInstance().getBaseCommonMsg(curUser);
        IM.LoginReq.Builder respBuilder = IM.LoginReq.newBuilder();
        respBuilder.setCommon((IM.CommonMsg) builder.build());
        if (ObjectUtils.isNotEmpty(MgImManager.getInstance().getMgImAppConfig())) {
            respBuilder.setAppversion(MgImManager.getInstance().getMgImAppConfig().getAppVersion());
            respBuilder.setPlatform(MgImManager.getInstance().getMgImAppConfig().getPlatForm());
        }
        IM.RawMsg rawMsg = MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_LOGIN, 0L, respBuilder.build().toByteString());
        return rawMsg;
    }

    public IM.LoginResp loginResp(String data) {
        try {
            // data carries the frame a char for each byte, as MqttSdk hands frames on. The outer
            // RawMsg is parsed first, then its data field as LoginResp; any failure, including
            // null data, is printed and null is returned.
            IM.RawMsg rawMsg = IM.RawMsg.parseFrom(IsoUtils.toISOBytes(data));
            IM.LoginResp resp = IM.LoginResp.parseFrom(rawMsg.getData().toByteArray());
            return resp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void logout() {
        // Takes the manager's current user rather than a parameter, and unlike login needs only a
        // user id, not a ticket.
        MgImUser curUser = MgImManager.getInstance().getCurUser();
        if (!ObjectUtils.isNotEmpty(curUser) || TextUtils.isEmpty(curUser.getUserId())) {
            return;
        }
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(7);
        MqttSdk.getInstance()
                .pushMsg(loginExitReq(curUser).toByteArray(), mgImMessage);
    }
}
