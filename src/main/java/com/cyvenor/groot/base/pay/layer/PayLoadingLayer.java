/*
 * Cashier loading panel: every constructor inflates the loading layout into this LinearLayout, and
 * it has no state or behaviour beyond that.
 */
package com.cyvenor.groot.base.pay.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.cyvenor.groot.base.R;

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
    // Passing this as root attaches the inflated views directly as this layout's children.
    inflate(getContext(), R.layout.base_layer_cashier_loading, this);
  }
}
