/*
 * Runs one payment through a MiniAppCashier dialog. startPay shows the dialog and wires its
 * listeners, and the user's pay-type choice goes to the host through onPayTypeChosen. Results come
 * back as host events in onEvent, as activity results, or as main-thread messages parsed in
 * dispatchMessage. Each of these paths writes payStatus and switches the dialog page. Closing or
 * confirming the dialog reports payStatus through notifyResult, and a pending WeChat result is
 * polled about once a second until timeoutMillis is used up.
 */
package com.cyvenor.groot.base.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvenor.groot.arch.base.ContextKtxKt;

import org.json.JSONObject;

public class CashierPayStrategy extends AbsPayStrategy {

    public OrderInfo orderInfo;
    public ICallback callback;
    public MiniAppCashier cashier;
    /**
     * Number of order queries already sent. startPay resets it, so each payment on the same
     * object starts its own count.
     */
    public int pollCount = 0;
    /**
     * Last pay type picked in the dialog: 1 needs WeChat installed and 2 needs Alipay, per the
     * checks in startPay.
     */
    public int payType = 1;
    public long timeoutMillis;  //总超时时间

    /**
     * A zero or negative timeout becomes 5000 ms, which at one query per second allows five
     * queries.
     */
    public CashierPayStrategy(AppCompatActivity activity , long timeoutMillis) {
        super(activity);
        this.timeoutMillis = timeoutMillis;
        pollCount = 0;
        if (this.timeoutMillis <= 0) {
            this.timeoutMillis = 5000;
        }
    }

    /**
     * Handles only what == 1, where msg.obj is the result text. Status 9000 sets payStatus 0 and
     * shows success. The four listed failure codes set 2 and show the fail page. 6001 sets 4 and
     * shows the cancel page. 8000 keeps 9 and shows the loading state.
     */
    @Override
    public void dispatchMessage(@NonNull Message msg) {
        int what = msg.what;
        // 支付宝支付结果
        if (what == 1) {
            String payResult = (String) msg.obj;
            AliPayStrategy.AliPayResult payResult1 = new AliPayStrategy.AliPayResult(payResult);
            String info = payResult1.getResult();
            String status = payResult1.getResultStatus();
            Log.d("CashierPayStrategy","info : " + info);
            Log.d("CashierPayStrategy","status : " + status);
            // A missing status counts as 6001, the cancel case.
            if (TextUtils.isEmpty(status)) {
                status = "6001";
            }
            // Any other status falls through and leaves both payStatus and the page unchanged.
            switch (status) {
                case "9000": // success
                    payStatus = 0;
                    showSuccessResult();
                    break;
                case "4000":
                case "5000":
                case "6002":
                case "6004":
                    payStatus = 2;
                    showFailResult();
                    break;
                case "6001": //用户取消
                    //用户取消支付
                    payStatus = 4;
                    showCancelResult(false);
                    break;
                case "8000":// 支付结果确认中
                    payStatus = 9;
                    showLoadingState();
                    break;
            }
        }
    }

    @Override
    public void onEvent(String event, JSONObject param) {
        Log.d("CashierPayStrategy","onReceive event : " + event + ";param : " + param);
        // Maps the code to a page: 0 success, 1 timeout, 2 fail, 3 close, 4 cancel, 5 report and
        // dismiss, 9 poll again. A null param or a missing code counts as 9, and any other value
        // only updates payStatus.
        if (TextUtils.equals(event, "onWechatPayResult")) {
            int status = 9;
            if (param != null) {
                status = param.optInt("code", 9);
            }
            payStatus = status;

            if (payStatus == 0) {
                showSuccessResult();
            } else if (payStatus == 1) {
                showTimeoutResult();
            } else if (payStatus == 2) {
                showFailResult();
            } else if (payStatus == 3) {
                showCloseResult();
            } else if (payStatus == 4) {
                showCancelResult(false);
            } else if (payStatus == 5) {
                finishPay();
            } else if (payStatus == 9) {
                pollPayResult();
            }
        } else if (TextUtils.equals(event, "onCreateOrderResult")) {
            // For payMode 2, a result string carrying status 6001 is queued on the main-thread
            // handler, so dispatchMessage handles it later. Any other mode, or a null param, shows
            // the fail page at once.
            if (param != null && param.optInt("payMode") == 2) {
                //客户端自己调取支付宝支付了
                Message msg;
                msg = Message.obtain();
                msg.what = 1;
                String format = "resultStatus={%s};memo={支付未完成。};result={}";
                String status = "6001";
                msg.obj = String.format(format, status);
                sendMessage(msg);
            } else {
                showFailResult();
            }
        } else if (TextUtils.equals(event, "onPayFailed")) {
            showFailResult();
            if (cashier != null) {
                cashier.dismiss();
            }
            if (callback != null) {
                callback.onPayError("pay failed");
            }
        } else if (TextUtils.equals(event, "onAbortPay")) {
            showFailResult();
            if (callback != null) {
                callback.onPayError("abortPay");
            }
        }
    }

    /**
     * Stores the order and callback for later events and builds a new dialog on every call. The
     * order and all listeners are set before show(), because show() passes orderInfo to the
     * pay-method layer.
     */
    @Override
    public void startPay(@NonNull OrderInfo orderInfo, ICallback callback) {
        this.orderInfo = orderInfo;
        this.callback = callback;
        pollCount = 0;
        cashier = new MiniAppCashier(getActivity());
        cashier.setOrderInfo(orderInfo);
        cashier.setCloseListener(new MiniAppCashier.OnCloseListener() {
            @Override
            public void onClose() {
                // Closing keeps a success code but turns any other state, including pending 9,
                // into 4 before reporting.
                if (payStatus != 0) {
                    payStatus = 4;
                }
                notifyResult(callback);
            }
        });
        cashier.setPayNowListener(new MiniAppCashier.OnPayActionPayNowListener() {
            @Override
            public void onPayNow(int payType, OrderInfo orderInfo) {
                CashierPayStrategy.this.payType = payType;
                // If the matching app is missing, a toast is shown and the method returns early.
                // The host is never told, and payStatus keeps its old value.
                if (payType == 1) {
                    if (!ContextKtxKt.canLaunchPackage(getActivity(), "com.tencent.mm")) {
                        Toast.makeText(getActivity(), "请先安装微信APP", Toast.LENGTH_SHORT).show();
                        hideLoading();
                        return;
                    }
                } else if (payType == 2) {
                    if (!ContextKtxKt.canLaunchPackage(getActivity(), "com.eg.android.AlipayGphone")) {
                        Toast.makeText(getActivity(), "请先安装支付宝APP", Toast.LENGTH_SHORT).show();
                        hideLoading();
                        return;
                    }
                }

                // Marks the attempt pending and shows the spinner before handing the pay type to
                // the host.
                payStatus = 9;
                showLoading();
                CashierPayStrategy.this.callback.onPayTypeChosen(payType);
            }
        });
        cashier.setConfirmClickListener(new MiniAppCashier.OnPayResultConfirmClickListener() {
            @Override
            public void onConfirmClick(int status, OrderInfo orderInfo) {
                notifyResult(callback);
            }
        });
        cashier.show();
    }

    /**
     * Wraps payStatus in a PayResult for the callback, then dismisses the dialog if it is still
     * showing. Both close and confirm use it.
     */
    public final void notifyResult(ICallback callback) {

        PayResult payInfo = new PayResult();
        payInfo.setCode(payStatus);

        if (callback != null) {
            callback.onPayFinished(payInfo);
        }
        if (cashier != null && cashier.isShowing()) {
            cashier.dismiss();
        }
    }

    public final void hideLoading() {
        if (cashier != null && cashier.isShowing()) {
            cashier.hideLoading();
        }
    }

    /**
     * Every caller here passes false; with true, only the spinner is hidden and no cancel page
     * appears.
     */
    public final void showCancelResult(boolean showLoadingIndicator) {
        hideLoading();
        if (cashier != null && cashier.isShowing()) {
            if (showLoadingIndicator) {
                hideLoading();
                return;
            }
            cashier.showCancelResult();
        }
    }


    public final void showCloseResult() {
        hideLoading();
        if (cashier != null && cashier.isShowing()) {
            cashier.showCloseResult();
        }
    }

    public final void showFailResult() {
        hideLoading();
        if (cashier != null && cashier.isShowing()) {
            cashier.showFailResult();
        }
    }
    /**
     * Unlike the other show methods, this keeps the spinner visible, because the cashier's loading
     * state just shows it.
     */
    public final void showLoadingState() {
        if (cashier != null && cashier.isShowing()) {
            cashier.showLoadingState();
        }
    }

    public final void showSuccessResult() {
        hideLoading();
        if (cashier != null && cashier.isShowing()) {
            cashier.showSuccessResult();
        }
    }

    public final void showTimeoutResult() {
        hideLoading();
        if (cashier != null && cashier.isShowing()) {
            cashier.showTimeoutResult();
        }
    }

    /**
     * Reached for event code 5. It works like notifyResult but hides the spinner first.
     */
    public final void finishPay() {
        hideLoading();
        if (callback != null) {
            PayResult result = new PayResult();
            result.setCode(payStatus);
            callback.onPayFinished(result);
        }

        if (cashier != null && cashier.isShowing()) {
            cashier.dismiss();
        }
    }

    /* 每秒请求一次订单查询,超过总超时时间后按失败处理 */
    public final void pollPayResult() {
        // Stops once the dialog is gone, so no query is sent after a close or dismiss.
        if (cashier == null || !cashier.isShowing()) {
            return;
        }
        // With the 5000 ms default, a call made after five queries (5 * 1000 >= 5000) sets 5 and
        // shows the fail page instead of querying again.
        if (pollCount * 1000L >= timeoutMillis) {
            payStatus = 5;
            showFailResult();
            return;
        }
        // Each call schedules a single query one second later. The next poll happens only when the
        // host sends another pending (9) result, and pollCount rises only after the query is
        // requested.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (callback!=null) {
                    callback.onQueryOrder(orderInfo.orderDtId);
                }
                pollCount ++;
            }
        }, 1000);
    }

    public final void showLoading() {
        if (cashier != null && cashier.isShowing()) {
            cashier.showLoading();
        }
    }

    /**
     * Request code 11: RESULT_OK shows the loading state and queries the order, RESULT_CANCELED
     * reports an error and dismisses the dialog, and any other result code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11: // 微信支付
                if (resultCode == Activity.RESULT_OK) {
                    if (cashier != null) {
                        cashier.showLoadingState();
                    }
                    callback.onQueryOrder(orderInfo.orderDtId);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (callback != null) {
                        callback.onPayError("微信支付失败或未安装微信");
                    }
                    if (cashier != null) {
                        cashier.dismiss();
                    }
                }
                break;
            case 22: // 支付宝支付
                Message msg;
                msg = Message.obtain();
                msg.what = 1;
                // A successful return with data forwards its aliPayResult extra. Anything else
                // becomes a preset result carrying 6001, the status dispatchMessage treats as
                // cancel; either way it is handled on the main thread after this method returns.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String payResult = data.getStringExtra("aliPayResult");
                    msg.obj = payResult;
                } else {
                    String format = "resultStatus={%s};memo={};result={}";
                    msg.obj = String.format(format, "6001");
                }
                sendMessage(msg);
                break;
        }
    }
}
