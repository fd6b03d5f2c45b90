/*
 * Result page for a successful payment, giving PayRetLayer the success icon and text, which are
 * read during construction. MiniAppCashier reports result code 0 to its pay result listener when
 * confirm is tapped.
 */
package com.cyvenor.diana.sdk.ui.dialog.cashier.layer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.cyvenor.diana.R;

/**
 * 支付成功
 */
public class PaySuccessLayer extends PayRetLayer {

    public PaySuccessLayer(Context context) {
        super(context);
    }

    public PaySuccessLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaySuccessLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int payRetIcon() {
        return R.drawable.diana_pay_success;
    }

    @Override
    public int payRetText() {
        return R.string.diana_cashier_pay_success;
    }
}
