/*
 * Inflates the cashier loading layout into itself from every constructor, so the same view results
 * whether it is built in code or from XML. It holds no order, state or listeners, and offers
 * nothing beyond the inflated layout.
 */
package com.cyvenor.diana.sdk.ui.dialog.cashier.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.cyvenor.diana.R;

/**
 * 加载进度
 */
public class PayLoadingLayer extends LinearLayout {

    public PayLoadingLayer(Context context) {
        super(context);
        init();
    }

    public PayLoadingLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayLoadingLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.diana_layer_cashier_loading, this);
    }
}
