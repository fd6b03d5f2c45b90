/*
 * Payment failures offered as shared constants of an ordinary class rather than an enum, so
 * callers may also construct new instances with their own code and message.
 */
package com.cyvenor.diana.sdk.api.error.pay;

import com.cyvenor.diana.sdk.api.error.IApiError;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

public class PayApiError implements IApiError {

    /**
     * Fields are public and not final, so a change made through a shared constant is seen by every
     * user of that constant.
     */
    public int code;
    public String message;

    public static final PayApiError PARAMS_PARSE_FAIL = new PayApiError(16000, "支付参数解析失败");
    public static final PayApiError ORDER_EMPTY = new PayApiError(16001, "调用支付接口失败，订单信息为空");
    public static final PayApiError WECHAT_FAIL = new PayApiError(16002, "微信支付失败或未安装微信");
    public static final PayApiError ALIPAY_FAIL = new PayApiError(16003, "支付宝支付失败");


    /**
     * Closed, timed-out and failed payments all report 16004; only errorName() tells them apart.
     */
    public static final PayApiError PAY_CLOSED = new PayApiError(16004, "支付关闭");
    public static final PayApiError PAY_TIMEOUT = new PayApiError(16004, "支付超时");
    public static final PayApiError PAY_FAIL = new PayApiError(16004, "支付失败");

    public PayApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Object data() {
        return ApiErrorDataUtils.errorData(this);
    }

    @Override
    public int errorCode() {
        return code;
    }

    @Override
    public String errorName() {
        return message;
    }

}
