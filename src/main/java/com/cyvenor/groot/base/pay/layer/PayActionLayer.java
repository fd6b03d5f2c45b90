/*
 * Pay-mode selection panel: the user picks WeChat or Alipay, sees the order total, and taps pay,
 * which hands the chosen mode and order to the listener. setOrder starts a one-second countdown
 * from the order's expireTime that writes an mm:ss label and calls onExpired when it ends, and
 * detaching the view cancels it. show reads the order for the amount, so it shows the real total
 * only after setOrder.
 */
package com.cyvenor.groot.base.pay.layer;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyvenor.groot.base.R;
import com.cyvenor.groot.base.pay.OrderInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description : 支付选择页面
 */
public class PayActionLayer extends LinearLayout implements PayLayer {
  /**
   * Values handed to onPayClick as payType; mPayMode only ever holds one of these two.
   */
  public static final int MODE_WECHAT = 1;
  public static final int MODE_ALI = 2;

  @Retention(RetentionPolicy.SOURCE)
  public @interface PayMode {}

  private OrderInfo mOrder;

  private View time_container;
  private TextView mAmountPrefixView;
  private TextView mAmountView;
  private TextView mPayNowBtn;
  private TextView tv_time;
  private MiniPayModeItemView mWeChatPayMode;
  private MiniPayModeItemView mAliPayMode;

  /**
   * WeChat is preselected until the user taps the Alipay row.
   */
  @PayMode private int mPayMode = MODE_WECHAT;
  private PayNowButtonOnClickListener mListener;
  private MyCount myCount;

  public PayActionLayer(Context context) {
    super(context);
    init();
  }

  public PayActionLayer(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PayActionLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.groot_base_layer_cashier_pay_action, this);
    mAmountPrefixView = findViewById(R.id.cashier_amount_prefix);
    mAmountView = findViewById(R.id.cashier_amount);

    mWeChatPayMode = findViewById(R.id.cashier_pay_item_wechat);
    mAliPayMode = findViewById(R.id.cashier_pay_item_ali);

    mPayNowBtn = findViewById(R.id.cashier_pay_now);
    tv_time = findViewById(R.id.tv_time);
    time_container = findViewById(R.id.time_container);

    mWeChatPayMode.setOnClickListener(
        v -> {
          mPayMode = MODE_WECHAT;
          updateCheck();
        });
    mAliPayMode.setOnClickListener(
        v -> {
          mPayMode = MODE_ALI;
          updateCheck();
        });
    mPayNowBtn.setOnClickListener(
        v -> {
          // A click with no listener set does nothing and leaves the button enabled; otherwise the
          // button comes back after 2000 ms, posted on its own message queue.
          if (mListener != null) {
            mListener.onPayClick(mPayMode, mOrder);
            // 按钮防抖，防止用户连续点击
            mPayNowBtn.setEnabled(false);
            mPayNowBtn.postDelayed(() -> mPayNowBtn.setEnabled(true), 2000);
          }
        });
    // Syncs the check boxes with the default mode so the WeChat row starts checked.
    updateCheck();
  }

  /**
   * Exactly one row is checked at a time, because both states derive from the single mPayMode
   * value.
   */
  private void updateCheck() {
    mWeChatPayMode.setChecked(mPayMode == MODE_WECHAT);
    mAliPayMode.setChecked(mPayMode == MODE_ALI);
  }

  /**
   * Delegates to PayAmountFormatter, so 1999 fen becomes "19.99".
   */
  public String convertFenToYuanAnd2Decimal(int amountFen) {
    return PayAmountFormatter.toYuanString(this, amountFen);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops further ticks from reaching the label and listener once the view is gone; reattaching
    // does not restart it, since only setOrder starts a countdown.
    if (null != myCount) {
      myCount.cancel();
    }
    myCount = null;
  }

  /**
   * order must not be null, because its expireTime is read straight away.
   */
  public void setOrder(OrderInfo order) {
    mOrder = order;
    if (null != myCount) {
      myCount.cancel();
      myCount = null;
    }

    // expireTime is in seconds: 90 becomes a 90000 ms countdown ticking every 1000 ms.
    if (mOrder.expireTime != null && mOrder.expireTime > 0) {
      myCount =
          new MyCount(
              mOrder.expireTime * 1000,
              1000,
              new MyCount.TickBack() {
                @Override
                public void onCountdownTick(boolean hasFinished, long millisUntilFinished) {
                  if (null != tv_time) {
                    // Whole seconds left, split into minutes and seconds: 89500 ms gives 89 s,
                    // shown as "01:29".
                    long sec = millisUntilFinished / 1000;
                    String str = String.format("%02d:%02d", sec / 60, sec % 60);
                    tv_time.setText(str);
                  }
                  // The final call passes 0, so the label reads "00:00" just before onExpired
                  // fires.
                  if (hasFinished && mListener != null) {
                    mListener.onExpired();
                  }
                }
              });
      myCount.start();
    } else {
      // A missing expireTime hides the timer area but keeps its space; zero or a negative value
      // leaves it visible with no countdown running.
      if (order.expireTime == null) {
        if (null != time_container) time_container.setVisibility(INVISIBLE);
      }
    }
  }

  /** 这个是支付方式选择页面支付按钮倒计时的对象 一让它有滴答声(onCountdownTick) 二让它能把滴答声播到外面去(TickBack) */
  public static class MyCount extends CountDownTimer {
    public TickBack tickBack;

    /**
     * 滴答声(onCountdownTick) 的回调接口 传递数据的容器
     *
     * <p>hasFinished：是否结束了 millisUntilFinished：剩余毫秒数
     */
    public interface TickBack {
      void onCountdownTick(boolean hasFinished, long millisUntilFinished);
    }

    /**
     * millisInFuture is the total length and countDownInterval the gap between onTick calls, both
     * in milliseconds.
     */
    public MyCount(long millisInFuture, long countDownInterval, TickBack tickBack) {
      super(millisInFuture, countDownInterval);
      this.tickBack = tickBack;
    }

    @Override
    public void onFinish() {
      // With no callback set, the finish and the ticks are simply dropped.
      if (tickBack != null) {
        tickBack.onCountdownTick(true, 0);
      }
    }

    @Override
    public void onTick(long millisUntilFinished) {
      if (tickBack != null) {
        tickBack.onCountdownTick(false, millisUntilFinished);
      }
    }
  }

  public void setPayNowClickListener(PayNowButtonOnClickListener listener) {
    mListener = listener;
  }

  public void show() {
    // Sets the prefix to the yen sign parsed from the HTML entity.
    mAmountPrefixView.setText(Html.fromHtml("&yen"));
    // Without an order the amount reads "0", not "0.00".
    String text =
        mOrder != null ? convertFenToYuanAnd2Decimal(mOrder.totalAmount) : String.valueOf(0);
    mAmountView.setText(text);
  }

  public interface PayNowButtonOnClickListener {
    /**
     * 点击支付按钮的回调函数
     *
     * @param payType 支付类型
     * @param order 订单
     */
    void onPayClick(int payType, OrderInfo order);

    /** 本页订单,过期时间的回调函数 当倒计时起作用时，本函数才会起作用。 */
    void onExpired();
  }
}
