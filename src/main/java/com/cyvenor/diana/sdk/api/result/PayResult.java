/*
 * Mutable holder for a payment result code, 0 until set; @Keep preserves its names through
 * shrinking.
 */
package com.cyvenor.diana.sdk.api.result;

import androidx.annotation.Keep;

/**
 * 支付结果回给 js: code 0 成功, 其余为失败/取消/待确认等状态码.
 */
@Keep
public class PayResult {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
