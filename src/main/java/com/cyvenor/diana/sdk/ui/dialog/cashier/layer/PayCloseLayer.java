/*
 * Result page shown when the cashier is closed, giving PayRetLayer the close icon and close text.
 * MiniAppCashier reports code 3 for it on confirm, the same as for cancel.
 */
package com.cyvenor.diana.sdk.ui.dialog.cashier.layer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.cyvenor.diana.R;

/**
 * 支付弹窗关闭
 */
public class PayCloseLayer extends PayRetLayer {

    public PayCloseLayer(Context context) {
        super(context);
    }

    public PayCloseLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayCloseLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int payRetIcon() {
        return R.drawable.diana_pay_close;
    }

    @Override
    public int payRetText() {
        return R.string.diana_pay_close;
    }
}
