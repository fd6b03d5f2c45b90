/*
 * Result panel for a timed-out payment, which gives PayRetLayer the timeout icon and message to
 * show and formats amounts in yuan just as its parent does.
 */
package com.cyvenor.groot.base.pay.layer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cyvenor.groot.base.R;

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
  @DrawableRes
  public int payRetIcon() {
    return R.mipmap.base_pay_timeout;
  }

  @Override
  @StringRes
  public int payRetText() {
    return R.string.base_pay_timeout;
  }

  @Override
  public String convertFenToYuanAnd2Decimal(int amountFen) {
    return PayAmountFormatter.toYuanString(this, amountFen);
  }
}
