/*
 * Hosts a bottom-sheet payment dialog whose content area holds one page at a time: a
 * PayActionLayer first, then one result layer per outcome. show() puts the action layer in
 * pageContainer. When its countdown ends, showTimeoutLayer runs; its pay button is forwarded to
 * payNowListener, so payment itself happens outside this class. Each show*Layer method clears
 * pageContainer and adds a new result layer bound to orderInfo. On confirm, that layer reports a
 * result code to payResultListener (0 success, 1 timeout, 2 fail, 3 cancel or close) and then
 * dismisses the dialog. Call setOrder before show(), because every layer reads orderInfo when it
 * is built.
 */
package com.cyvenor.diana.sdk.ui.dialog.cashier;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.pay.OrderInfo;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.ui.dialog.MiniBottomDialog;
import com.cyvenor.diana.sdk.ui.dialog.cashier.layer.PayActionLayer;
import com.cyvenor.diana.sdk.ui.dialog.cashier.layer.PayCancelLayer;
import com.cyvenor.diana.sdk.ui.dialog.cashier.layer.PayCloseLayer;
import com.cyvenor.diana.sdk.ui.dialog.cashier.layer.PayFailLayer;
import com.cyvenor.diana.sdk.ui.dialog.cashier.layer.PayRetLayer;
import com.cyvenor.diana.sdk.ui.dialog.cashier.layer.PaySuccessLayer;
import com.cyvenor.diana.sdk.ui.dialog.cashier.layer.PayTimeoutLayer;
import com.cyvenor.diana.sdk.utils.FastClickChecker;

/**
 * 支付弹窗的基础页面组件
 * <p>通过改变放入容器中的子View改变显示的支付状态，不处理任何响应事件
 */
public class MiniAppCashier extends MiniBottomDialog {

    /**
     * Progress indicator switched by showLoadingIndicator and hideLoading; both methods tolerate
     * the layout lacking this view.
     */
    public View loadingView;
    public TextView titleView;
    /**
     * Holds a single page: the action layer first, then whichever result layer replaced it.
     */
    public ViewGroup pageContainer;
    public View closeView;
    /**
     * Listeners set by the caller; each may stay null, in which case the matching event is
     * dropped.
     */
    public OnCloseListener closeListener;
    public OnPayResultConfirmClickListener payResultListener;
    public OnPayActionPayNowListener payNowListener;
    /**
     * Order handed to every layer when that layer is created, so calling setOrder later does not
     * change layers already on screen.
     */
    public OrderInfo orderInfo;

    /**
     * Inflates the cashier layout and blocks back-key and outside-touch dismissal, so the user
     * leaves through closeView or a result layer's confirm button.
     */
    public MiniAppCashier(@NonNull Context context, DianaView diana) {
        super(context, diana);
        setContentView(R.layout.diana_dialog_cashier);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        loadingView = findViewById(R.id.loading_indicator);
        pageContainer = findViewById(R.id.cashier_page_container);
        titleView = findViewById(R.id.cashier_title);
        closeView = findViewById(R.id.cashier_close);
        // The close button does not dismiss by itself; it asks closeListener to decide. Taps that
        // FastClickChecker flags within 2000 ms are ignored, so one gesture does not close twice.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == closeListener) {
                    return;
                }
                if (FastClickChecker.isFastClick(view, 2000)) {
                    return;
                }
                closeListener.onClose();
            }
        });
        // Because the dialog is not cancelable, this runs when cancel() is called in code, and it
        // routes that to the same closeListener the close button uses.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    /**
     * 隐藏加载进度
     */
    public void hideLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示支付结果-取消
     */
    public void showCancelLayer() {
        // The title is reset first, so every result page shows the same pay-result heading
        // whatever was shown before.
        resetTitle();
        PayCancelLayer cancelLayer = new PayCancelLayer(getContext());
        cancelLayer.setOrder(orderInfo);
        // Cancel reports code 3, the same code as the close page, so the listener cannot tell the
        // two apart by code.
        cancelLayer.setOnConfirmClickListener(new PayRetLayer.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (null != payResultListener) {
                    payResultListener.onPayResult(3, orderInfo);
                }
                dismiss();
            }
        });
        // removeAllViews drops the action layer or an earlier result page; detaching the action
        // layer from an attached window also cancels its countdown.
        if (pageContainer != null) {
            pageContainer.removeAllViews();
            pageContainer.addView(cancelLayer);
        }
        // show() fills in the amount from the order stored just above, so it has to follow
        // setOrder.
        cancelLayer.show();
    }

    /**
     * 显示支付结果-关闭
     */
    public void showCloseLayer() {
        resetTitle();
        PayCloseLayer closeLayer = new PayCloseLayer(getContext());
        closeLayer.setOrder(orderInfo);
        // Close reports code 3, like cancel.
        closeLayer.setOnConfirmClickListener(new PayRetLayer.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (null != payResultListener) {
                    payResultListener.onPayResult(3, orderInfo);
                }
                dismiss();
            }
        });
        if (pageContainer != null) {
            pageContainer.removeAllViews();
            pageContainer.addView(closeLayer);
        }
        closeLayer.show();
    }

    /**
     * 显示支付结果-失败
     */
    public void showFailLayer() {
        resetTitle();
        PayFailLayer failLayer = new PayFailLayer(getContext());
        failLayer.setOrder(orderInfo);
        // Failure reports code 2.
        failLayer.setOnConfirmClickListener(new PayRetLayer.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (null != payResultListener) {
                    payResultListener.onPayResult(2, orderInfo);
                }
                dismiss();
            }
        });
        if (pageContainer != null) {
            pageContainer.removeAllViews();
            pageContainer.addView(failLayer);
        }
        failLayer.show();
    }

    /**
     * 显示加载进度
     */
    public void showLoading() {
        // Alias of showLoadingIndicator.
        showLoadingIndicator();
    }

    /**
     * 显示支付结果-成功
     */
    public void showSuccessLayer() {
        resetTitle();
        PaySuccessLayer successLayer = new PaySuccessLayer(getContext());
        successLayer.setOrder(orderInfo);
        // Success reports code 0.
        successLayer.setOnConfirmClickListener(new PayRetLayer.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (null != payResultListener) {
                    payResultListener.onPayResult(0, orderInfo);
                }
                dismiss();
            }
        });
        if (pageContainer != null) {
            pageContainer.removeAllViews();
            pageContainer.addView(successLayer);
        }
        successLayer.show();
    }

    /**
     * 显示支付结果-超时
     */
    public void showTimeoutLayer() {
        resetTitle();
        PayTimeoutLayer timeoutLayer = new PayTimeoutLayer(getContext());
        timeoutLayer.setOrder(orderInfo);
        // Timeout reports code 1; this page also opens by itself when the action layer's countdown
        // finishes.
        timeoutLayer.setOnConfirmClickListener(new PayRetLayer.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (null != payResultListener) {
                    payResultListener.onPayResult(1, orderInfo);
                }
                dismiss();
            }
        });
        if (pageContainer != null) {
            pageContainer.removeAllViews();
            pageContainer.addView(timeoutLayer);
        }
        timeoutLayer.show();
    }

    /**
     * 上层通过此参数完成页面关闭时的各项业务逻辑
     */
    public void setCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * 支付组件只提供点击“确认支付”功能，支付相关逻辑统一交给上层处理
     */
    public void setPayNowListener(OnPayActionPayNowListener listener) {
        payNowListener = listener;
    }

    /**
     * 上层通过此参数完成各项支付完成结果的业务逻辑
     */
    public void setPayResultListener(OnPayResultConfirmClickListener listener) {
        payResultListener = listener;
    }

    public void setOrder(OrderInfo order) {
        orderInfo = order;
    }

    /**
     * Declared final, so the heading that every show*Layer method relies on cannot be overridden.
     */
    public final void resetTitle() {
        if (titleView != null) {
            titleView.setText(R.string.diana_pay_ret);
        }
    }

    /**
     * 显示加载进度
     */
    public void showLoadingIndicator() {
        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // super.show() displays the dialog first. The action layer is then built with the current
        // orderInfo, which starts its countdown when the order has a positive expireTime.
        super.show();
        PayActionLayer actionLayer = new PayActionLayer(getContext());
        actionLayer.setOrder(orderInfo);
        actionLayer.setPayNowClickListener(new PayActionLayer.PayNowButtonOnClickListener() {
            @Override
            public void onCountdownFinished() {
                if (pageContainer != null) {
                    showTimeoutLayer();
                }
            }

            @Override
            public void onPayNowClick(int payMode, OrderInfo order) {
                if (null != payNowListener) {
                    payNowListener.onPayNow(payMode, order);
                }
            }
        });
        pageContainer.removeAllViews();
        pageContainer.addView(actionLayer);
        actionLayer.show();
    }

    /**
     * Called on a close tap or on cancel(); the dialog does not dismiss itself here and leaves
     * that to the listener.
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * resultCode is 0 success, 1 timeout, 2 fail, or 3 cancel or close; it is called before the
     * dialog dismisses.
     */
    public interface OnPayResultConfirmClickListener {
        void onPayResult(int resultCode, OrderInfo order);
    }

    /**
     * payMode is the mode selected in PayActionLayer at the moment of the click.
     */
    public interface OnPayActionPayNowListener {
        void onPayNow(int payMode, OrderInfo order);
    }
}
