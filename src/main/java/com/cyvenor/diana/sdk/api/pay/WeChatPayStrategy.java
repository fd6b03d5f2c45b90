/*
 * Runs one WeChat payment and reports a PayResult code through the callback given to startPay. An
 * empty wxUrl succeeds at once with code 4. An https URL opens WechatWapPayRouterActivity with
 * request code 1, and its outcome comes back through onActivityResult. Any other URL is sent to
 * the main process as a "weixinPay" message, after this object registers as receiver on both
 * pay-event interceptors and on a local cancel broadcast. Result, abort and cancel events set
 * statusCode and end in finishPay, which detaches those receivers. PayModule reads waiting and
 * finished, and can force an end through finishPay.
 */
package com.cyvenor.diana.sdk.api.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.error.pay.PayApiError;
import com.cyvenor.diana.sdk.api.params.QueryWeChatPayRetParams;
import com.cyvenor.diana.sdk.api.result.PayResult;
import com.cyvenor.diana.sdk.api.webview.WechatPayEventInterceptor_Web;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.service.interceptor.WechatPayEventInterceptor;
import com.cyvenor.diana.sdk.utils.DeviceUtils;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import org.json.JSONObject;

public class WeChatPayStrategy extends AbsPayStrategy
        implements WechatPayEventInterceptor.PayEventReceiver, WechatPayEventInterceptor_Web.PayEventReceiver {

    /**
     * Number of status queries sent so far. scheduleStatusQuery stops once it reaches 5.
     */
    public int queryCount; // 查询order状态的次数
    public IBridge bridge;
    public ICallback callback;

    /**
     * Set by finishPay, and read by PayModule.onStop to skip the timeout once a result was
     * reported.
     */
    public boolean finished = false; //是否最终回调了
    /**
     * True only after the main-process path has registered its receivers.
     */
    public boolean waiting;

    public WeChatPayStrategy(Activity activity) {
        super(activity);
    }

    /**
     * Reacts only to the action built from this package name plus ".action_wxPayCancel", and ends
     * the payment with code 4.
     */
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String resultAction = ProcessUtils.getContext().getPackageName() + ".action_wxPayCancel";
                if (resultAction.equals(intent.getAction())) {
                    statusCode = 4;
                    finishPay();
                }
            }
        }
    };

    /**
     * Each call either gives up or schedules one query a second later. The limit compares
     * queryCount * 1000 with 5000, so with queryCount at 5 (5000 >= 5000) the payment ends with
     * code 5. Further queries are scheduled only when another result event with code 9 arrives.
     */
    private void scheduleStatusQuery() {
        if (queryCount * 1000L >= 5000L) {
            statusCode = 5;
            finishPay();
            return;
        }
        postDelayed(() -> {
            // The query is only sent when the bridge can send events, but the counter still
            // advances either way.
            if (bridge != null && bridge instanceof EventSender) {
                ((EventSender) bridge).send("onQueryOrderStatus", null);
            }
            queryCount += 1;
        }, 1000L);
    }

    @Override
    public void onPayEvent(String eventName, String eventData) {
        MiniLog.debug("wxNPay", "onReceive event : " + eventName + ";param : " + eventData);
        if (TextUtils.equals(eventName, "onWechatPayResult")) {
            final QueryWeChatPayRetParams retParams = MiniAppJson.fromJson(eventData, QueryWeChatPayRetParams.class);
            // Data that cannot be parsed counts as code 9, which keeps polling instead of
            // finishing. Any other code ends the payment with that code.
            statusCode = retParams == null ? 9 : retParams.getCode();
            if (statusCode != 9) {
                finishPay();
            } else {
                scheduleStatusQuery();
            }
        } else if (TextUtils.equals(eventName, "onAbortPay")) {
            // The callback is reported as failed and then nulled, so the finishPay that follows
            // only detaches receivers and does not also report a success.
            if (callback != null) {
                callback.onApiError(new CommonApiError(-1, "onAbortPay"));
                callback = null;
            }
            finishPay();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MiniLog.debug("wxNPay", "onResultCalled: " + requestCode + "," + resultCode);
        // Request code 1 is the one WechatWapPayRouterActivity.start uses. RESULT_OK reports code
        // 5, RESULT_CANCELED reports a WeChat failure, and other result codes report nothing. This
        // path does not call finishPay, so finished stays false.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {//OK标识成功处理
                if (callback != null) {
                    PayResult payResult = new PayResult();
                    payResult.setCode(5);
                    callback.onSuccess(payResult);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (callback != null) {
                    callback.onApiError(PayApiError.WECHAT_FAIL);
                }
            }
        }
    }

    @Override
    public void startPay(IBridge bridge, @NonNull OrderInfo orderInfo, ICallback callback) {
        this.bridge = bridge;
        this.callback = callback;
        // Both flags are reset so that a reused strategy does not look finished or waiting to
        // PayModule.onStop.
        this.waiting = false; //默认false
        this.finished = false; // 默认false
        if (TextUtils.isEmpty(orderInfo.getWxUrl())) {
            PayResult payResult = new PayResult();
            payResult.setCode(4);
            callback.onSuccess(payResult);
            return;
        }
        // Checks that the WeChat app is installed. If it is not, a toast is shown and the callback
        // gets an error with a null payload.
        if (!DeviceUtils.isAppInstalled(ProcessUtils.getContext(), "com.tencent.mm")) {
            Toast.makeText(ProcessUtils.getContext(), "请先安装微信APP", Toast.LENGTH_SHORT).show();
            callback.onApiError(null);
            return;
        }
        // On this path the receivers are set before the message is sent, so a reply that arrives
        // right after sending finds a receiver.
        if (!orderInfo.getWxUrl().startsWith("https://")) {
            JSONObject jsonObject = new JSONObject();
            try {
                WechatPayEventInterceptor.getInstance().setReceiver(this);
                WechatPayEventInterceptor_Web.getInstance().setReceiver(this);
                jsonObject.put("bizData", orderInfo.getWxUrl());
                MiniAppProcess.getInstance().sendToMain(null, "weixinPay",
                        jsonObject.toString(), "");
                IntentFilter intentFilter = new IntentFilter(ProcessUtils.getContext().getPackageName() + ".action_wxPayCancel");
                LocalBroadcastManager.getInstance(ProcessUtils.getContext()).registerReceiver(resultReceiver, intentFilter);

                waiting = true; //此处设置为等待状态
            } catch (Exception e) {
                callback.onApiError(null);
            }
        } else {
            //use router
            WechatWapPayRouterActivity.start(getActivity(), orderInfo.getWxUrl(),orderInfo.getRefer());
        }
    }

    /**
     * Marks the payment finished. If a callback is still held, it reports the current statusCode
     * as a success. It then detaches from both interceptors and unregisters the cancel receiver,
     * ignoring any exception from that last step. It may run from events, the cancel broadcast,
     * the polling limit or PayModule's timer.
     */
    public void finishPay() {
        finished = true; // 标识已回调
        if (callback != null) {
            MiniLog.debug("wxNPay", "callback invoked, result:" + statusCode);
            PayResult payResult = new PayResult();
            payResult.setCode(statusCode);
            callback.onSuccess(payResult);
        }
        WechatPayEventInterceptor.getInstance().clearReceiver();
        WechatPayEventInterceptor_Web.getInstance().clearReceiver();
        try {
            LocalBroadcastManager.getInstance(ProcessUtils.getContext()).unregisterReceiver(resultReceiver);
        } catch (Exception ignored) {
        }
    }
}
