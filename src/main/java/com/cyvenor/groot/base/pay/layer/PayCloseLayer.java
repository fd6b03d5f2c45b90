/*
 * Result panel for a closed payment, which gives PayRetLayer the close icon and message to show
 * and formats amounts in yuan just as its parent does.
 */
package com.cyvenor.groot.base.pay.layer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cyvenor.groot.base.R;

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
  @DrawableRes
  public int payRetIcon() {
    return R.mipmap.base_pay_close;
  }

  @Override
  @StringRes
  public int payRetText() {
    return R.string.base_pay_close;
  }

  @Override
  public String convertFenToYuanAnd2Decimal(int amountFen) {
    return PayAmountFormatter.toYuanString(this, amountFen);
  }
}
