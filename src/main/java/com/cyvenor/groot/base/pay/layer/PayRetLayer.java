/*
 * Base for payment result panels: it inflates one shared result layout, takes its icon and message
 * from the subclass's payRetIcon and payRetText, and forwards the confirm button to a listener.
 * The amount line is filled only when show runs after setOrder, and subclasses just choose the
 * icon and text.
 */
package com.cyvenor.groot.base.pay.layer;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cyvenor.groot.base.R;
import com.cyvenor.groot.base.pay.OrderInfo;

public abstract class PayRetLayer extends LinearLayout implements PayLayer {
  private OrderInfo mOrder;
  private ImageView mRetIconView;
  private TextView  mRetTextView;
  private TextView  mAmountView;
  private View      mConfirmBtn;

  private OnConfirmClickListener mListener;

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
    inflate(getContext(),
        R.layout.groot_base_layer_cashier_pay_result,
        this);
    mRetIconView = findViewById(R.id.cashier_pay_ret_icon);
    mRetTextView = findViewById(R.id.cashier_pay_ret_text);
    mAmountView = findViewById(R.id.cashier_pay_ret_amount);
    mConfirmBtn = findViewById(R.id.cashier_pay_ret_confirm);

    // Both abstract methods run inside the constructor, before subclass fields are set, so
    // overrides must return fixed resource ids.
    mRetIconView.setImageResource(payRetIcon());
    mRetTextView.setText(payRetText());
    mConfirmBtn.setOnClickListener(v -> {
      // A click with no listener set is ignored and leaves the button enabled; otherwise it is
      // re-enabled 2000 ms later.
      if (mListener != null) {
        mListener.onConfirm();
        //按钮防抖，防止用户连续点击
        mConfirmBtn.setEnabled(false);
        mConfirmBtn.postDelayed(() -> mConfirmBtn.setEnabled(true), 2000);
      }
    });
  }

  public String convertFenToYuanAnd2Decimal(int amountFen) {
    return PayAmountFormatter.toYuanString(this, amountFen);
  }

  /**
   * Passing null clears the listener, after which confirm clicks do nothing.
   */
  public void setOnConfirmClickListener(@Nullable OnConfirmClickListener listener) {
    mListener = listener;
  }

  public void setOrder(OrderInfo order) {
    mOrder = order;
  }

  @DrawableRes
  public abstract int payRetIcon();

  @StringRes
  public abstract int payRetText();

  /**
   * Does nothing until setOrder has been called; an order with totalAmount 1999 shows "¥19.99".
   */
  public void show() {
    if (mOrder != null && mAmountView != null) {
      mAmountView.setText(String.format(
          "%s%s",
          Html.fromHtml("&yen").toString(),
          convertFenToYuanAnd2Decimal(mOrder.totalAmount)));
    }
  }

  public interface OnConfirmClickListener {
    void onConfirm();
  }
}
