/*
 * Result page for an expired order, giving PayRetLayer the timeout icon and text. MiniAppCashier
 * shows it when the action layer's countdown finishes and reports code 1 on confirm.
 */
package com.cyvenor.diana.sdk.ui.dialog.cashier.layer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.cyvenor.diana.R;

/**
 * 支付超时
 */
public class PayTimeoutLayer extends PayRetLayer {

    public PayTimeoutLayer(Context context) {
        super(context);
    }

    public PayTimeoutLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayTimeoutLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int payRetIcon() {
        return R.drawable.diana_pay_timeout;
    }

    @Override
    public int payRetText() {
        return R.string.diana_pay_timeout;
    }
}
