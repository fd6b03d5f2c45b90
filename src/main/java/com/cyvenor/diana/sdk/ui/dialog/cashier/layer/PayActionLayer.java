/*
 * Renders the pay step: the order amount, a two-way choice between the WeChat and Ali modes, a
 * pay-now button and an optional countdown. Clicking a mode updates mPayMode and re-syncs the
 * check marks, and the pay button hands mPayMode and the order to the listener. setOrder starts a
 * CountDownTimer from the order's expireTime, given in seconds. Each tick shows the remaining
 * mm:ss, the finish tells the listener, and detaching from the window cancels the timer. Call
 * setOrder before show(), and set the listener before the countdown ends so the finish is
 * reported.
 */
package com.cyvenor.diana.sdk.ui.dialog.cashier.layer;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.pay.OrderInfo;
import com.cyvenor.diana.sdk.ui.pay.MiniPayModeItemView;
import com.cyvenor.diana.sdk.utils.FastClickChecker;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支付-选择支付方式与点击支付
 */
public class PayActionLayer extends LinearLayout implements PayLayer {

    /**
     * Pay-mode values passed to onPayNowClick; WeChat is the default.
     */
    public static final int MODE_WECHAT = 1;

    public static final int MODE_ALI = 2;

    private int mPayMode = MODE_WECHAT;

    private TextView mAmountPrefixView;

    private TextView mAmountView;

    private MiniPayModeItemView mWeChatPayMode;

    private MiniPayModeItemView mAliPayMode;

    private Button mPayNowBtn;

    private TextView tv_time;

    private View time_container;

    private OrderInfo mOrder;

    private PayNowButtonOnClickListener mListener;
    /**
     * The running timer; null when no countdown was started or after the layer detaches.
     */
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

    /**
     * Shared by all constructors: binds the views and ends with updateCheck, so the WeChat item
     * starts checked.
     */
    private void init() {
        View.inflate(getContext(), R.layout.diana_layer_cashier_pay_action, this);
        mAmountPrefixView = findViewById(R.id.cashier_amount_prefix);
        mAmountView = findViewById(R.id.cashier_amount);
        mWeChatPayMode = findViewById(R.id.cashier_pay_item_wechat);
        mAliPayMode = findViewById(R.id.cashier_pay_item_ali);
        mPayNowBtn = findViewById(R.id.cashier_pay_now);
        tv_time = findViewById(R.id.tv_time);
        time_container = findViewById(R.id.time_container);
        mWeChatPayMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayMode = MODE_WECHAT;
                updateCheck();
            }
        });
        mAliPayMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayMode = MODE_ALI;
                updateCheck();
            }
        });

        mPayNowBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mListener) {
                    return;
                }
                if (FastClickChecker.isFastClick(v, 2000)) {
                    return;
                }
                mListener.onPayNowClick(mPayMode, mOrder);
            }
        });
        updateCheck();
    }

    /**
     * Keeps exactly one item checked, derived from mPayMode rather than from the items' own state.
     */
    private void updateCheck() {
        mWeChatPayMode.setChecked(mPayMode == MODE_WECHAT);
        mAliPayMode.setChecked(mPayMode == MODE_ALI);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling here stops ticks from touching views or calling the listener after the layer
        // leaves the window, for example when MiniAppCashier swaps in a result page.
        super.onDetachedFromWindow();
        if (myCount != null) {
            myCount.cancel();
        }
        myCount = null;
    }

    public void setOrder(OrderInfo order) {
        mOrder = order;
        // The countdown runs only for a positive expireTime. A null value hides the timer area,
        // while zero or a negative value leaves it visible with no countdown.
        if (mOrder.expireTime != null && mOrder.expireTime > 0) {
            // expireTime is in seconds and a tick comes every 1000 ms; for example, expireTime 300
            // gives a 300000 ms timer.
            myCount = new MyCount(order.expireTime * 1000, 1000, new MyCount.TickBack() {
                @Override
                public void onTick(boolean finish, long millisUntilFinished) {
                    if (null != tv_time) {
                        // Example: 125000 ms left gives 125 s, so minute 2 and second 5, shown as
                        // "02:05". Minutes are not capped at 59, so 6000 s left shows "100:00".
                        long second = millisUntilFinished / 1000;
                        long minute = second / 60;
                        second = second % 60;
                        String minuteStr = String.format("%02d", minute);
                        String secondStr = String.format("%02d", second);
                        String timeStr = minuteStr + ":" + secondStr;
                        tv_time.setText(timeStr);
                        MiniLog.d("PayModule", "" + timeStr);
                    }
                    // The finish call arrives with 0 ms, so the label reads "00:00" before the
                    // listener is told.
                    if (finish && mListener != null) {
                        mListener.onCountdownFinished();
                    }
                }
            });
            myCount.start();
        } else {
            if (order.expireTime == null && time_container != null) {
                time_container.setVisibility(INVISIBLE);
            }
        }
    }

    public void setPayNowClickListener(PayNowButtonOnClickListener listener) {
        mListener = listener;
    }

    public void show() {
        // The prefix is the text parsed from the &yen entity; the amount falls back to "0" when no
        // order is set.
        mAmountPrefixView.setText(Html.fromHtml("&yen"));
        mAmountView.setText(mOrder != null ? StringUtil.formatAmount(mOrder.getTotalAmount()) : String.valueOf(0));
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayMode {
    }

    public interface PayNowButtonOnClickListener {
        /**
         * 支付按钮点击事件
         *
         * @param order 订单信息
         */
        void onPayNowClick(int payMode, OrderInfo order);

        /**
         * 倒计时结束
         */
        void onCountdownFinished();
    }

    /**
     * CountDownTimer that reports both ticks and the finish through one callback; the finish
     * arrives as a true flag with 0 ms remaining.
     */
    public static class MyCount extends CountDownTimer {
        public TickBack tickBack;

        public MyCount(long millisInFuture, long countDownInterval, TickBack tickBack) {
            super(millisInFuture, countDownInterval);
            this.tickBack = tickBack;
        }

        @Override
        public void onFinish() {
            if (null != tickBack) {
                tickBack.onTick(true, 0);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null != tickBack) {
                tickBack.onTick(false, millisUntilFinished);
            }
        }

        public interface TickBack {
            public void onTick(boolean finish, long millisUntilFinished);
        }
    }
}
