/*
 * Handles the "pay" bridge API. It parses the params into PayParams, checks that there is an order
 * and an activity, and picks an AbsPayStrategy through PayStrategyFactory by service code. It then
 * starts the strategy with a wrapping callback that clears payStrategy before passing on any
 * outcome. While payStrategy is non-null, a new invoke is refused, so the field also acts as the
 * busy flag. Activity results from the host view are routed into the current strategy. The module
 * registers itself on the current page, so onStop can time out a pending WeChat payment and
 * isBackHandled can detach and reset it.
 */
package com.cyvenor.diana.sdk.api.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.IApiError;
import com.cyvenor.diana.sdk.api.error.common.ApiNotFoundError;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.error.pay.PayApiError;
import com.cyvenor.diana.sdk.api.params.PayParams;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.IActivityOnResult;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.page.DianaLifeCycleListener;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.page.PageLifeCycleHelper;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;

/**
 * 支付
 */
public class PayModule extends LocalApi implements DianaLifeCycleListener {

    /**
     * Strategy for the payment in flight, or null when none is. It is cleared by payCallback, by
     * the rejected second call, by the onStop timer and by isBackHandled.
     */
    public AbsPayStrategy payStrategy;
    /**
     * Service code of the latest invoke, with -1 meaning none yet. onStop reads it to decide
     * whether payStrategy is a WeChatPayStrategy.
     */
    public int payType = -1;
    /**
     * Page this listener was added to, kept so isBackHandled can remove it. It stays null if
     * registration failed.
     */
    public Page page;

    @Override
    public String[] apis() {
        return new String[]{"pay"};
    }

    @Override
    public void invoke(final IBridge bridge, final String api, String params, @NonNull final ICallback callback) {
        // Any other API name is ignored without calling the callback.
        if (!TextUtils.equals(api, "pay")) {
            return;
        }
        // A call that arrives while a payment is outstanding is rejected with an error. Clearing
        // the field lets the next call start afresh. The earlier strategy is not told and may
        // still report through its own callback.
        if (payStrategy != null) {
            callback.onApiError(new CommonApiError(-1, "支付出现异常，请重试"));
            payStrategy = null; //处理异常
            return;
        }
        final PayParams payParams = MiniAppJson.fromJson(params, PayParams.class);
        // MiniAppJson.fromJson yields null when the params cannot be parsed.
        if (payParams == null) {
            callback.onApiError(PayApiError.PARAMS_PARSE_FAIL);
            return;
        }

        final int payType = payParams.getService();//支付服务，1：收银台service，3:微信支付，4，支付宝支付
        final OrderInfo orderInfo = payParams.getOrderInfo();
        final long timeout = payParams.getTimeout();
        MiniLog.debug("PayModule", "timeout : " + timeout);
        if (orderInfo == null) {
            callback.onApiError(PayApiError.ORDER_EMPTY);
            return;
        }
        // The factory needs an Activity to build a strategy, so a missing one ends the call here.
        final Activity activity = bridge.getDianaFacade().getActivity();
        if (activity == null) {
            callback.onApiError(new ApiNotFoundError());
            return;
        }

        if (this.payType != -1 && this.payType != payType) {
            payStrategy = null;
        }
        this.payType = payType;
        // 用于接收 onActivityResult
        bridge.getDianaFacade().getDianaView().resultCallback = new IActivityOnResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                // Reads the field when the result arrives, so a result that comes after the
                // payment has been cleared is dropped.
                if (payStrategy != null) {
                    payStrategy.onActivityResult(requestCode, resultCode, data);
                }

            }
        };
        // Wraps the caller's callback. Each outcome first nulls payStrategy so that a later invoke
        // is not rejected at the busy check. If the caller's callback throws, the exception is
        // swallowed and the debug log after it is skipped.
        final ICallback payCallback = new ICallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    payStrategy = null;
                    callback.onSuccess(data);
                    MiniLog.debug("PayModule", "pay invoke onSuccess:"+ data);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onApiError(IApiError error) {
                try {
                    payStrategy = null;
                    callback.onApiError(error);
                    MiniLog.debug("PayModule", "pay invoke onFail:"+ error );
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onCancel() {
                try {
                    payStrategy = null;
                    callback.onCancel();
                    MiniLog.debug("PayModule", "pay invoke onCancel:");
                } catch (Exception ignored) {
                }
            }
        };
        if (payStrategy == null) {
            // The factory falls back to the cashier strategy for unknown codes, so payStrategy is
            // non-null before startPay runs.
            payStrategy = PayStrategyFactory.create(bridge, activity, payType, timeout);
            payStrategy.startPay(bridge, orderInfo, payCallback); //开始支付
        } else {
            MiniLog.debug("PayModule", "paying...");
            payCallback.onApiError(new CommonApiError(-1, "支付出现异常，请重试")); //paying
        }

        // Runs on every invoke, after the strategy has started.
        registerPageListener(bridge.getDianaFacade());
    }

    /**
     * Takes the current page and adds this module as its lifecycle listener. If the view, page
     * manager or page is missing, the exception is logged and page may be left null.
     */
    public final void registerPageListener(DianaFacade dianaFacade){
        try {
            page = dianaFacade.getDianaView().getPageMgr().getCurrentPage();
            page.addLifeCycleListener(this);
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String params) {
        // There is no synchronous form of pay, so null is returned.
        return null;
    }

    @Override
    public void onPageAttached(Page page) {
        PageLifeCycleHelper.dispatchAttached(this,page);
    }

    @Override
    public void onPageDetached(Page page) {
        PageLifeCycleHelper.dispatchDetached(this,page);
    }
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        MiniLog.debug("PayModule", "PayModule => onResume");
    }

    @Override
    public void onStop() {
        MiniLog.debug("PayModule", "PayModule => onStop");

        // 微信支付仍在等待回调时，20秒后若还未回调则直接结束支付
        if (this.payType == 3 && this.payStrategy != null) {
            // The cast holds because payType and payStrategy are set in the same invoke and the
            // factory maps code 3 to WeChatPayStrategy.
            final WeChatPayStrategy weChatPayStrategy = (WeChatPayStrategy) this.payStrategy;
            // waiting is set only on the path where startPay handed the order to the main process.
            // The timer is therefore armed only for that path and only while no result has
            // arrived.
            if (weChatPayStrategy.waiting && !weChatPayStrategy.finished) {
                //send search status
                MiniAppProcess.getInstance().getExecutors().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checks the field, not the captured strategy. If the payment already
                        // completed, payCallback has cleared the field and nothing is reported
                        // twice. Otherwise code 1 is reported as a success through finishPay.
                        if (payStrategy != null) {
                            MiniLog.debug("PayModule", "微信支付未回调，send search event to");
                            weChatPayStrategy.statusCode = 1;
                            weChatPayStrategy.finishPay();
                            payStrategy = null;
                        }
                    }
                }, 20000); //20秒
            }
        }
    }

    @Override
    public boolean isBackHandled() {
        MiniLog.debug("PayModule", "PayModule => remove ...");
        // Detaches from the page and drops any pending strategy. Returning false leaves back
        // handling to others.
        if (this.page != null) {
            page.removeLifeCycleListener(this);
        }
        this.payStrategy = null;
        this.page = null;
        return false;
    }
    @Override
    public void onDestroy() {
    }
}
