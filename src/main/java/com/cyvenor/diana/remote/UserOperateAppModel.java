/*
 * RemoteApi that serves a fixed set of user-account events by passing the event name and its JSON
 * params to the IDianaLoginService taken from DianaOpenServiceRegistry. The events cover SMS,
 * mobile and profile changes, closing the account, logout, push settings, rating, the avatar list
 * and the user profile. Only the async invoke path does any work; invokeSync returns null. invoke
 * parses the request data and refuses four account-changing events when they come through the
 * webView bridge. It then turns the service's success bundle or error bundle into a
 * MiniAppIpcResponse and passes it to the callback.
 */
package com.cyvenor.diana.remote;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaLoginService;
import com.cyvenor.diana.sdk.api.RemoteApi;
import com.cyvenor.diana.sdk.utils.DianaJsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP 用户操作
 * （个人信息获取，修改，注销，退出登录，pushSetting 获取、设置）
 */
public class UserOperateAppModel extends RemoteApi {

//    api id
    public final String sendSmsApi = "sendSMSMessage";
    public final String updateMobileApi = "updateMobile";
    public final String updateUserInfoApi = "updateUserInfo";
    public final String closeAccountApi = "closeAccount";
    public final String logoutApi = "logout";
    public final String getPushSettingApi = "getPushSetting";
    public final String setPushSettingApi = "setPushSetting";
    public final String rateApi = "rate";

    /**
     * Lists the ten event names this class handles; the last two are literals with no matching
     * field.
     */
    @Override
    public String[] apis() {
        String [] apiArray = {
                sendSmsApi,
                updateMobileApi,
                updateUserInfoApi,
                closeAccountApi,
                logoutApi,
                getPushSettingApi,
                setPushSettingApi,
                rateApi,
                "getAvatarList",
                "getUserProfile"
        };
        return apiArray;
    }

    @Override
    public void invoke(@NonNull final MiniAppIpcRequest request, @NonNull final IpcCallbackWrapper callback) {
        //事件名
        String event = request.getEvent();
        // Stays null when parsing fails, which leads to the param-error response below. Data that
        // is not a JSON object, such as "[1]", ends up there.
        JSONObject params = null;
        try {
            //解析json字符串
            String data = request.getData();
            params = new JSONObject(data);
            //需要验证的几个 api，桥调用，直接返回不支持
            if ("webView".equals(request.bridgeName)) {
                if (event.equals(sendSmsApi) || event.equals(updateMobileApi) || event.equals(updateUserInfoApi) || event.equals(closeAccountApi)) {
                    String str = "not support";
                    String error = String.format(str, request.getData());
                    // The refusal has code -1 and no data.
                    MiniAppIpcResponse failResponse = new MiniAppIpcResponse(-1, error, null);
                    callback.onComplete(failResponse);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            params = null;
        }

     if (params == null) {
            String errorParams = "param:%s parse error";
            // The message embeds the raw data: data "abc" gives "param:abc parse error".
            String error = String.format(errorParams, request.getData());
            MiniAppIpcResponse response = new MiniAppIpcResponse(-1, error, null);
            callback.onComplete(response);
            return;
     }
        //调用服务
        ((IDianaLoginService)DianaOpenServiceRegistry.getService(IDianaLoginService.class)).userAndSysOperate(event, params, new IDianaLoginService.LoginCallback() {
            @Override
            public void onLoginSuccess(Bundle bundle) {
                //登录成功

                JSONObject resultObject = new JSONObject();
                MiniAppIpcResponse response;

                // Each case builds the data string sent with code 0. getAvatarList is the only
                // case that can reply early.
                switch (event) {
                    case getPushSettingApi:
                        //获取 push 通知
                        try {
                            //系统通知的开关（系统级），不在这里获取实际状态
                            resultObject.put("system", false);

                        } catch (Exception e) {
                        }
                        break;
                    // A list such as ["a","b"] is replied with data "[\"a\",\"b\"]". A null or
                    // empty list falls through to the shared reply with data "{}".
                    case "getAvatarList": {
                        //获取用户头像列表
                        try {
                            // 解析bundle
                            ArrayList<String> stringArrayList = bundle.getStringArrayList("data");
                            if (stringArrayList != null && stringArrayList.size() > 0) {
                                JSONArray resultArray = new JSONArray();
                                for (String string: stringArrayList) {
                                    resultArray.put(string);
                                }

                                response = new MiniAppIpcResponse(0, "", resultArray.toString());
                                // 异步回调，传递数据列表
                                callback.onComplete(response);
                                return;
                            }
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case "getUserProfile":
                        //获取用户信息
                        //bundle 转 json
                       resultObject = DianaJsonUtils.bundleToJson(bundle);
                        break;
                    default:
                        //其余接口只返回成功
                        break;
                }
                // Events without their own case, such as logout, reply with data "{}".
                response = new MiniAppIpcResponse(0, "", resultObject.toString());
                callback.onComplete(response);
            }

            @Override
            public void onLoginFailed(Bundle errorData) {
                //登录失败
                String errMsg = "";
                // Without errorData, the failure has an empty message and code 0 inside its data.
                // When errorData lacks errMsg, the concatenation below turns the null into the
                // text "null".
                int errCode = 0;
                if (errorData != null) {
                    errMsg = errorData.getString("errMsg");
                    errCode = errorData.getInt("errCode", 0);
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("code", errCode);
                } catch (JSONException e) {

                }

                // The outer code is always -1, and the service's own code goes inside data:
                // errCode 1001 gives "{\"code\":1001}".
                MiniAppIpcResponse failResponse = new MiniAppIpcResponse(-1, errMsg + "", object.toString());
                callback.onComplete(failResponse);
            }
        });

    }

    /**
     * Sync calls are not served here; the result is always null.
     */
    @Override
    public MiniAppIpcResponse invokeSync(@NonNull MiniAppIpcRequest request) {
        return null;
    }
}
