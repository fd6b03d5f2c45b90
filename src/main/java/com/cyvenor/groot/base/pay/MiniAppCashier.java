/*
 * Payment dialog pinned to the bottom of the screen. show() fills the page container with the
 * pay-method layer. Each show*Result method swaps in a result layer whose confirm button reports a
 * status code and then dismisses. The owner must call setOrderInfo before show() and before any
 * result page, because each layer takes orderInfo when it is built. The close button and any
 * cancel both go to OnCloseListener.
 */
package com.cyvenor.groot.base.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.cyvenor.groot.arch.R;
import com.cyvenor.groot.arch.base.ContextKtxKt;
import com.cyvenor.groot.arch.base.DrawableHelper;
import com.cyvenor.groot.base.pay.layer.PayActionLayer;
import com.cyvenor.groot.base.pay.layer.PayCancelLayer;
import com.cyvenor.groot.base.pay.layer.PayCloseLayer;
import com.cyvenor.groot.base.pay.layer.PayFailLayer;
import com.cyvenor.groot.base.pay.layer.PaySuccessLayer;
import com.cyvenor.groot.base.pay.layer.PayTimeoutLayer;

/**
 * 1. 选择支付方式 - 通用 (只实现 支付宝和微信两种方式)
 * 2. 选择支付后的页面,包括: 取消支付,失败支付...
 */
public class MiniAppCashier extends Dialog {

    /**
     * Spinner toggled by showLoading and hideLoading. Hiding uses INVISIBLE, so the view keeps its
     * layout space.
     */
    public View loadingIndicator;
    /**
     * After a result page it holds exactly one page, because the result methods clear it first;
     * show() only adds.
     */
    public ViewGroup pageContainer ;
    public TextView titleView;
    public View closeButton;
    public OnPayResultConfirmClickListener confirmClickListener;
    public OnCloseListener closeListener;
    public OnPayActionPayNowListener payNowListener;
    public OrderInfo orderInfo;

    public MiniAppCashier(@NonNull Context context) {
        super(context, R.style.GrootDialog_Bottom);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.GrootDialog_Bottom);
        }
        setContentView(com.cyvenor.groot.base.R.layout.groot_base_dialog_cashier);
        // Back presses and outside taps cannot close the dialog, so closing goes through the close
        // button or a direct cancel() call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The layout must define these ids: a missing root_container or cashier_close view would
        // throw here.
        View contentView = findViewById(com.cyvenor.groot.base.R.id.root_container);
        @ColorInt int color = getContext().getResources().getColor(R.color.c_white);
        contentView.setBackground(DrawableHelper.INSTANCE
                .createStateDrawable(getContext(),
                        0,
                        8,
                        8,
                        0,
                        0,
                        color,
                        null,
                        null,
                        0,
                        0 ,
                        false)
        );
        loadingIndicator = findViewById(com.cyvenor.groot.base.R.id.loading_indicator);
        pageContainer = findViewById(com.cyvenor.groot.base.R.id.cashier_page_container);
        titleView = findViewById(com.cyvenor.groot.base.R.id.cashier_title);
        closeButton = findViewById(com.cyvenor.groot.base.R.id.cashier_close);
        // The button and the cancel listener call the same onClose, so the owner sees a single
        // close path.
        closeButton.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
        setOnCancelListener(dialog -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
    }

    /**
     * Any exception from the platform dismiss is swallowed, so callers can dismiss without
     * checking the dialog's state.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        //ignore
        }
    }

    public void hideLoading() {
        if (loadingIndicator != null) {
           loadingIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Confirm reports status 3, the same code as the close page.
     */
    public void showCancelResult() {
        showResultTitle();
        PayCancelLayer cancelLayer = new PayCancelLayer(getContext());
        cancelLayer.setOrder(orderInfo);
        cancelLayer.setOnConfirmClickListener(() -> {
            if (confirmClickListener != null) {
                confirmClickListener.onConfirmClick(3, orderInfo);
            }
            // The owner's confirm handler runs first and may already have dismissed the dialog;
            // calling dismiss on a dialog that is no longer showing does nothing.
            dismiss();
        });
        if (pageContainer != null) {
            pageContainer.removeAllViews();
            pageContainer.addView(cancelLayer);
        }
        cancelLayer.show();
    }

    public void showCloseResult() {
        showResultTitle();
        PayCloseLayer layer = new PayCloseLayer(getContext());
        layer.setOrder(orderInfo);
        layer.setOnConfirmClickListener(() -> {
            if (confirmClickListener != null) {
                confirmClickListener.onConfirmClick(3, orderInfo);
            }
            dismiss();
        });
        if (pageContainer != null) {
            pageContainer.removeAllViews();
            pageContainer.addView(layer);
        }
        layer.show();
    }

    /**
     * All result pages follow one pattern: set the result title, build the layer with orderInfo,
     * swap it into pageContainer, then show it. This one confirms with 2.
     */
    public void showFailResult() {
        showResultTitle();
        PayFailLayer failLayer = new PayFailLayer(getContext());
        failLayer.setOrder(orderInfo);
        failLayer.setOnConfirmClickListener(() -> {
            if (confirmClickListener != null) {
                confirmClickListener.onConfirmClick(2, orderInfo);
            }
            dismiss();
        });
        if (pageContainer != null) {
            pageContainer.removeAllViews();
            pageContainer.addView(failLayer);
        }
        failLayer.show();
    }

    /**
     * Only shows the spinner; the current page stays in place.
     */
    public void showLoadingState() {
        showLoading();
    }

    /**
     * Confirms with 0, then dismisses.
     */
    public void showSuccessResult() {
        showResultTitle();
        PaySuccessLayer successLayer = new PaySuccessLayer(getContext());
        successLayer.setOrder(orderInfo);
        successLayer.setOnConfirmClickListener(() -> {
            if (confirmClickListener != null) {
                confirmClickListener.onConfirmClick(0, orderInfo);
            }
            dismiss();
        });
        if (pageContainer != null) {
            pageContainer.removeAllViews();
            pageContainer.addView(successLayer);
        }
        successLayer.show();
    }

    /**
     * On phones the window is stretched to the full screen width, while tablets keep the style's
     * width; both are pinned to the bottom.
     */
    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (!ContextKtxKt.isTablet(getContext())) {
                try {
                    layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
                } catch (Exception e) {
                    //ignore
                }
            }
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Confirms with 1. This page is also shown when the pay-method layer reports the order as
     * expired.
     */
    public void showTimeoutResult() {
        showResultTitle();
        PayTimeoutLayer timeoutLayer = new PayTimeoutLayer(getContext());
        timeoutLayer.setOrder(orderInfo);
        timeoutLayer.setOnConfirmClickListener(() -> {
            if (confirmClickListener != null) {
                confirmClickListener.onConfirmClick(1, orderInfo);
            }
            dismiss();
        });
        if (pageContainer != null) {
            pageContainer.removeAllViews();
            pageContainer.addView(timeoutLayer);
        }
        timeoutLayer.show();
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setPayNowListener(OnPayActionPayNowListener payNowListener) {
        this.payNowListener = payNowListener;
    }

    public void setConfirmClickListener(OnPayResultConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    /**
     * super.show() runs first, then the pay-method layer is built with the current orderInfo, so
     * setOrderInfo must be called before this.
     */
    @Override
    public void show() {
        super.show();
        PayActionLayer actionLayer = new PayActionLayer(getContext());
        actionLayer.setOrder(orderInfo);
        actionLayer.setPayNowClickListener(new PayActionLayer.PayNowButtonOnClickListener() {
            @Override
            public void onExpired() {
                if (pageContainer !=null) {
                    showTimeoutResult();
                }
            }

            @Override
            public void onPayClick(int type, OrderInfo orderInfo) {
                if (payNowListener != null) {
                    payNowListener.onPayNow(type,orderInfo);
                }
            }
        });
        pageContainer.addView(actionLayer);
        actionLayer.show();
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Status codes sent by the result pages: 0 success, 1 timeout, 2 fail, 3 cancel or close.
     */
    public interface OnPayResultConfirmClickListener {
         /**
          * @param status 支付结果状态码
          */
        void onConfirmClick(int status, OrderInfo orderInfo);
    }

    /**
     * Every result page replaces the dialog heading with the same fixed result title.
     */
    public final void showResultTitle() {
        if (titleView!=null) {
            titleView.setText("支付结果");
        }
    }

    public void showLoading() {
        if (loadingIndicator!=null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    public interface OnPayActionPayNowListener {
        /**
         * @param type 1 -> 微信; 2 -> 支付宝
         */
        void onPayNow(int type, OrderInfo orderInfo);
    }
}
