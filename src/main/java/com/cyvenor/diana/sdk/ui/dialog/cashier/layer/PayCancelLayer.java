/*
 * Result page for a cancelled payment, supplying the cancel icon and text that PayRetLayer's init
 * reads during construction. MiniAppCashier reports code 3 when its confirm button is tapped.
 */
package com.cyvenor.diana.sdk.ui.dialog.cashier.layer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.cyvenor.diana.R;

/**
 * 用户支付取消
 */
public class PayCancelLayer extends PayRetLayer {

    public PayCancelLayer(Context context) {
        super(context);
    }

    public PayCancelLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayCancelLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int payRetIcon() {
        return R.drawable.diana_pay_cancel;
    }

    @Override
    public int payRetText() {
        return R.string.diana_pay_cancel;
    }
}
