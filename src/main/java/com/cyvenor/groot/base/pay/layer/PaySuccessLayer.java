/*
 * Result panel for a successful payment, which gives PayRetLayer the success icon and message to
 * show and formats amounts in yuan just as its parent does.
 */
package com.cyvenor.groot.base.pay.layer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cyvenor.groot.base.R;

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
  @DrawableRes
  public int payRetIcon() {
    return R.mipmap.base_pay_success;
  }

  @Override
  @StringRes
  public int payRetText() {
    return R.string.base_cashier_pay_success;
  }

  @Override
  public String convertFenToYuanAnd2Decimal(int amountFen) {
    return PayAmountFormatter.toYuanString(this, amountFen);
  }
}
