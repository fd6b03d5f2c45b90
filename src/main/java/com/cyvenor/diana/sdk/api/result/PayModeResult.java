/*
 * Mutable holder for the chosen pay mode, 0 until set; @Keep preserves its names through
 * shrinking.
 */
package com.cyvenor.diana.sdk.api.result;

import androidx.annotation.Keep;

/**
 * 收银台选中的支付方式 (1 微信, 2 支付宝).
 */
@Keep
public class PayModeResult {
    private int payMode;

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }
}
