/*
 * Runs an Alipay payment by opening the order's Alipay URL through a router or proxy activity with
 * request code 100, then turns the returned result string into a status code. onActivityResult
 * wraps the string in a Message, and the base Handler delivers it to handleMessage2 on the main
 * thread. handleMessage2 parses it with AliPayResult and reports through the callback saved by
 * startPay.
 */
package com.cyvenor.diana.sdk.api.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.remote.open.DianaProxyActivity;
import com.cyvenor.diana.sdk.api.result.PayResult;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;

/**
 * 支付宝支付策略类
 */
public class AliPayStrategy extends AbsPayStrategy {

    public ICallback callback;

    public AliPayStrategy(Activity activity) {
        super(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both startPay branches launch with request code 100. On any other result code, a
        // cancel-status string in the same format is built, so handleMessage2 maps it to code 4.
        if (requestCode == 100) {
            Message msg = Message.obtain();
            msg.what = 1;
            if (resultCode == Activity.RESULT_OK) {
                msg.obj = data.getStringExtra("aliPayResult");
            } else {
                msg.obj = String.format("resultStatus={%s};memo={支付未完成。};result={}", "6001");
            }
            // Posting through the Handler moves parsing and the callback onto the main thread.
            sendMessage(msg);
        }
    }

    @Override
    public void handleMessage2(@NonNull Message msg) {
        PayResult result = new PayResult();
        switch (msg.what) {
            case 1:
                String status;
                @SuppressWarnings("unchecked")
                String resultStr = (String) msg.obj;
                AliPayResult payResult = new AliPayResult(resultStr);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // A missing or unparsable status is reported as code 2.
                if (TextUtils.isEmpty(resultStatus)) {
                    statusCode = 2;
                    if (null != callback) {
                        result.setCode(2);
                        callback.onSuccess(result);
                    }
                } else {
                    // 判断resultStatus 为9000则代表支付成功
                    status = resultStatus;
                    // Codes not listed fall through and keep the previous statusCode, which starts
                    // at 9 and carries over between payments on this instance.
                    switch (status) {
                        case "9000":
                            // 支付成功
                            statusCode = 0;
                            break;
                        case "8000":
                            statusCode = 9;
                            break;
                        case "6001":
                            // 支付取消
                            statusCode = 4;
                            break;
                        case "4000":
                        case "5000":
                        case "6002":
                        case "6004":
                            statusCode = 2;
                            break;
                        default:
                            // 未知状态码时保持原状态
                            break;
                    }
                    result.setCode(statusCode);
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                }

                break;
            default:
                break;
        }
    }

    public static class AliPayResult {

        public String resultStatus;
        public String result;
        public String memo;

        /**
         * Parses a string of key={value} pairs joined by ';'. An empty or null input leaves all
         * three fields null.
         */
        public AliPayResult(String rawResult) {

            if (TextUtils.isEmpty(rawResult)) {
                return;
            }
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        }

        /**
         * Returns the text between the key's '={' and the last '}' in content. For example,
         * 'resultStatus={6001}' gives substring(14, 18), which is '6001'.
         */
        public final String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
        }

        public String getResult() {
            return result;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        @Override
        public String toString() {
            // Rebuilds the same key={value} format that the constructor parses.
            return "resultStatus={" + resultStatus + "};memo="
                + "{" + memo + "};result={" + result + "}";
        }
    }

    @Override
    public void startPay(IBridge bridge, @NonNull OrderInfo orderInfo, ICallback callback) {
        this.callback = callback;
        // Without a URL, nothing is launched and code 4 is reported at once.
        if (TextUtils.isEmpty(orderInfo.getAlipayUrl())) {
            PayResult result = new PayResult();
            result.setCode(4);
            callback.onSuccess(result);
            return;
        }

        Bundle bundle = new Bundle(2);
        bundle.putString("url", orderInfo.getAlipayUrl());
        // Both routes use request code 100, so onActivityResult picks up the outcome.
        if(WechatWapPayRouterActivity.isAlipayDomain(orderInfo.getAlipayUrl())){
            WechatWapPayRouterActivity.startWithRequestCode(getActivity(), orderInfo.getAlipayUrl(), 100);
        }else{
            DianaProxyActivity.dianaToMainProcess(getActivity(), 100, bundle);
        }

    }
}
