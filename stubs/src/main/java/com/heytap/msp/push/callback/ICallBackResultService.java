/* Stand-in for the OPPO (HeyTap) push SDK: plain replacement written from the app's calls; supported on OPPO/OnePlus/realme builds, registers with a local id. */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);

    void onError(int code, String message);
}
