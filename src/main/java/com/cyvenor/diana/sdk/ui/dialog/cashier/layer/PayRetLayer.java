/*
 * Base result page. Subclasses supply an icon and a text resource, which init puts in place while
 * the base constructor runs, so the overrides must not read subclass fields. setOrder stores the
 * order, show() writes the currency prefix and formatted total, and the confirm button forwards to
 * the listener with repeated taps filtered. MiniAppCashier builds one layer per outcome, calls
 * setOrder, sets the listener, adds the layer and then calls show().
 */
package com.cyvenor.diana.sdk.ui.dialog.cashier.layer;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.pay.OrderInfo;
import com.cyvenor.diana.sdk.utils.FastClickChecker;
import com.cyvenor.diana.sdk.utils.StringUtil;

/**
 * 支付(返回结果)-支付结果
 */
public abstract class PayRetLayer extends LinearLayout implements PayLayer {

    private ImageView mRetIconView;

    private TextView mRetTextView;

    private TextView mAmountView;

    private Button mConfirmBtn;

    private OnConfirmClickListener mListener;

    private OrderInfo mOrder;

    public PayRetLayer(Context context) {
        super(context);
        init();
    }

    public PayRetLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayRetLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.diana_layer_cashier_pay_result, this);
        mRetIconView = findViewById(R.id.cashier_pay_ret_icon);
        mRetTextView = findViewById(R.id.cashier_pay_ret_text);
        mAmountView = findViewById(R.id.cashier_pay_ret_amount);
        mConfirmBtn = findViewById(R.id.cashier_pay_ret_confirm);
        // payRetIcon and payRetText are called from the constructor, before any subclass field
        // initializers run; the subclasses shown return constants only.
        mRetIconView.setImageResource(payRetIcon());
        mRetTextView.setText(payRetText());
        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing. A tap that FastClickChecker flags within 2000
                // ms is dropped, so confirm fires once per gesture.
                if (null == mListener) {
                    return;
                }
                if (FastClickChecker.isFastClick(v, 2000)) {
                    return;
                }
                mListener.onConfirmClick();
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mListener = listener;
    }

    public void setOrder(OrderInfo order) {
        mOrder = order;
    }

    public void show() {
        // Without an order, the amount view keeps whatever the layout gave it; otherwise it reads
        // the &yen prefix followed by the formatted total.
        if (mOrder != null && mAmountView != null) {
            String amountHtml = Html.fromHtml("&yen").toString();
            mAmountView.setText(String.format("%s%s", amountHtml, StringUtil.formatAmount(mOrder.getTotalAmount())));
        }
    }

    @DrawableRes
    public abstract int payRetIcon();

    @StringRes
    public abstract int payRetText();

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
