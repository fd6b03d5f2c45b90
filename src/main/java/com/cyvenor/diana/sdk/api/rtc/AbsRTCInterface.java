/*
 * Provides the shared base for a mini app's voice chat module: subclasses implement setup, the JS
 * API dispatch, joining, leaving and release, while this class handles phone-call interruption,
 * starting the notification service, error callbacks and log reporting. A call that goes off hook
 * reaches notifyInterrupted through the listener registered by listenPhoneState. That method sends
 * an interrupt event through eventSender and then calls the subclass's release. Set miniAppInfo
 * and eventSender before these helpers run, because they read them.
 */
package com.cyvenor.diana.sdk.api.rtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

import com.cyvenor.diana.sdk.api.error.IApiError;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.main.RTCVoipService;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import java.util.Map;

import org.json.JSONObject;

public abstract class AbsRTCInterface {

    public enum MyConnectionState {DISCONNECTED, CONNECTING, CONNECTED, RECONNECTING, RECONNECTED}

    /**
     * Left to subclasses; this class never reads it.
     */
    public int status = 0;

    public MiniAppInfo miniAppInfo;

    public EventSender eventSender;

    public volatile JSONObject interruptInfo = null;
    /**
     * When false, notifyInterrupted drops codes above -3, such as the -2 phone-call code; codes of
     * -3 or lower still get through.
     */
    public volatile boolean canInterrupt = true;

    public CustomPhoneStateListener phoneStateListener;

    public int userInfoType;

    /**
     * Maps codes 1000 to 1004 to user-facing messages; the shown code writes it only in the static
     * block.
     */
    public static final Map<Integer, String> errorMessages = new ArrayMap<>();

    static {
        errorMessages.put(1000, "语音功能未初始化");
        errorMessages.put(1001, "当前房间状态为disconnected状态，退出无效");
        errorMessages.put(1002, "当前房间状态为非disconnected状态，join无效");
        errorMessages.put(1003, "获取token失败");
        errorMessages.put(1004, "加入房间失败，房间人数已满");
    }

    public abstract void init(Context context);

    public abstract boolean isRunning();

    public abstract void handleJsApi(IBridge jsBridge, String action, JSONObject params,
                                     @NonNull ICallback callback);

    public abstract void joinRoom();

    public abstract void exitRoom();

    public abstract void release(Context context);

    /**
     * Creates the listener once and reuses it on later calls, then registers it for call-state
     * changes; an off-hook call reports interruption code -2. Any exception is logged, not thrown.
     */
    public void listenPhoneState() {
        try {
            if (phoneStateListener == null) {
                phoneStateListener = new CustomPhoneStateListener() {
                    @Override
                    public void onCallOffHook() {
                        notifyInterrupted(-2, "in coming call", "in coming call");
                    }
                };
            }
            TelephonyManager tm = (TelephonyManager) ProcessUtils.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }


    /**
     * Example: with canInterrupt false, code -2 is above -3, so the method returns early and the
     * session stays up; with canInterrupt true it builds {code, msg, reason}, sends
     * onVoIPChatInterrupted and releases.
     */
    public void notifyInterrupted(int code, String msg, String reason) {
        try {
            if (!canInterrupt && code > -3) {
                return;
            }
            interruptInfo = null;
            interruptInfo = new JSONObject();
            interruptInfo.put("code", code);
            interruptInfo.put("msg", msg);
            interruptInfo.put("reason", reason);
            if (eventSender != null)
                eventSender.send("onVoIPChatInterrupted", interruptInfo.toString());
            MiniLog.d("rtc_abs", "evt: interupted->" + interruptInfo.toString());
            // release runs only after the event is sent, so the mini app is told before the
            // session is torn down.
            release(ProcessUtils.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the app is in the background and an activity exists. From Android O on, a
     * background start must use startForegroundService. Exceptions from either start are
     * swallowed.
     */
    public final void startRtcNotify(boolean inForeground, Activity activity) {
        if (!inForeground && activity != null) {
            Intent intent = new Intent(activity, RTCVoipService.class);
            intent.putExtra("cmd", "createRTCNotify");
            intent.putExtra("miniInfo", miniAppInfo);
            intent.putExtra("smallIconRes", MiniAppProcess.getInstance().config.getNotifySmallIcon());
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null when the app info or view lookup throws, or when the view's context is not an
     * Activity.
     */
    public Activity getActivity() {
        try {
            Context c = MiniAppProcess.getInstance().getDianaView(miniAppInfo.getAppId()).getContext();
            Activity a = c instanceof Activity ? (Activity) c : null;
            return a;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * A null callback makes this a no-op; data() is derived from the error object itself.
     */
    public void callbackError(ICallback callback, int errorCode, String errorName) {
        if (callback != null) {
            callback.onApiError(new IApiError() {
                @Override
                public int errorCode() {
                    return errorCode;
                }

                @Override
                public String errorName() {
                    return errorName;
                }

                @Override
                public Object data() {
                    return ApiErrorDataUtils.toData(this);
                }
            });
        }
    }

    /**
     * Adds tag=jsApiRTC to the caller's map in place before reporting, so the map must be mutable.
     */
    public void addReportParams(Map<String, String> params) {
        params.put("tag", "jsApiRTC");
        MiniAppNetworkManager.getInstance().reportLog(params);
    }
}
