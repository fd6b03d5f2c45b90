/*
 * Result page for a failed payment that reuses the close icon with the fail text, so only the text
 * sets it apart from the close page. MiniAppCashier reports code 2 on confirm.
 */
package com.cyvenor.diana.sdk.ui.dialog.cashier.layer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.cyvenor.diana.R;

/**
 * 支付失败
 */
public class PayFailLayer extends PayRetLayer {

    public PayFailLayer(Context context) {
        super(context);
    }

    public PayFailLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayFailLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int payRetIcon() {
        return R.drawable.diana_pay_close;
    }

    @Override
    public int payRetText() {
        return R.string.diana_pay_fail;
    }
}
