/*
 * Drives a cashier dialog in which the user picks WeChat (payMode 1) or Alipay (payMode 2), then
 * follows the payment to one status code that is reported through the callback when the dialog is
 * closed or its result confirmed. startPay builds the dialog and registers this object with the
 * pay-event interceptors. Choosing a method sends onConfirmPay through the bridge, and the created
 * order returns through onPayEvent and is launched. Outcomes come back as onWechatPayResult
 * events, which may start one-second order polls, or as Alipay result strings parsed in
 * handleMessage2. statusCode is the state all these paths share.
 */
package com.cyvenor.diana.sdk.api.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.cyvenor.diana.remote.open.DianaProxyActivity;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.error.pay.PayApiError;
import com.cyvenor.diana.sdk.api.params.QueryWeChatPayRetParams;
import com.cyvenor.diana.sdk.api.result.PayModeResult;
import com.cyvenor.diana.sdk.api.result.PayResult;
import com.cyvenor.diana.sdk.api.webview.WebViewJSBridge;
import com.cyvenor.diana.sdk.api.webview.WechatPayEventInterceptor_Web;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MangoMiniAppActivity;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.service.interceptor.WechatPayEventInterceptor;
import com.cyvenor.diana.sdk.ui.dialog.cashier.MiniAppCashier;
import com.cyvenor.diana.sdk.utils.DeviceUtils;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.groot.arch.ActivityStackManager;

import org.json.JSONObject;

/**
 * 收银台支付策略类
 */
public class CashierPayStrategy extends AbsPayStrategy implements WechatPayEventInterceptor.PayEventReceiver,  WechatPayEventInterceptor_Web.PayEventReceiver{

  /**
   * Polling budget. elapsedSeconds * 1000 is compared against it, and values of 0 or below become
   * 5000 in the constructor.
   */
  public long timeoutMillis;

  public OrderInfo orderInfo;
  public ICallback callback;
  public IBridge bridge;
  public MiniAppCashier dialog;
  /**
   * 1 means WeChat and 2 means Alipay, as the install checks in onPayNow show. It is set from the
   * dialog's choice.
   */
  public int payMode = 1;
  /**
   * Counts order-status queries already sent, one per second of polling. It is set to 0 in the
   * constructor.
   */
  public int elapsedSeconds;
  /**
   * Registered in onPayEvent when a non-https WeChat order is handed to the main process. On the
   * package-scoped cancel action, it hides the dialog's loading state. It unregisters itself after
   * any broadcast, so each registration fires once.
   */
  public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && (ProcessUtils.getContext().getPackageName()+".action_wxPayCancel").equals(intent.getAction())) {
        if (null != dialog) {
          setDialogState(true);
        }
      }
      try {
        LocalBroadcastManager.getInstance(ProcessUtils.getContext()).unregisterReceiver(this);
      } catch (Exception e) {
      }
    }
  };

  public CashierPayStrategy(IBridge bridge, Activity activity, long timeoutMillis) {
    super(activity);
    this.timeoutMillis = timeoutMillis;
    this.elapsedSeconds = 0;
    this.bridge = bridge;
    // For example, a timeout of 0 becomes 5000, which allows five one-second polls before the
    // timeout status 5.
    if (this.timeoutMillis <= 0) {
      this.timeoutMillis = 5000L;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    MiniLog.d("CashierPayStrategy", "onActivityResult requestCode : " + requestCode + ";resultCode : " + resultCode);
    // On request code 1, success shows loading and asks the bridge to query the order, whose
    // answer arrives as onWechatPayResult. Cancel reports WECHAT_FAIL and closes the dialog.
    if(1 == requestCode){
      if (resultCode == Activity.RESULT_OK) {
        if (null != dialog) {
          //显示加载态
          dialog.showLoading();
        }
        //查询订单
        try {
          if (this.bridge instanceof EventSender) {
            ((EventSender) this.bridge).send("onQueryOrderStatus", null);
          }
        } catch (Exception ignored) {

        }

      } else if (resultCode == Activity.RESULT_CANCELED) {
        if (null != callback) {
          callback.onApiError(PayApiError.WECHAT_FAIL);
        }
        if (null != dialog) {
          dialog.dismiss();
        }
      }
    }else if (requestCode == 100) {
      // Same Alipay result path as AliPayStrategy, except a failed return becomes status 6001 with
      // an empty memo.
      Message msg = Message.obtain();
      msg.what = 1;
      if (resultCode == Activity.RESULT_OK) {
        msg.obj = data.getStringExtra("aliPayResult");
      } else {
        msg.obj = "resultStatus={6001};memo={};result={}";
      }
      sendMessage(msg);
    }

  }

  @Override
  public void handleMessage2(@NonNull Message msg) {
    if (msg.what == 1) {
      @SuppressWarnings("unchecked")
      String resultStr = (String) msg.obj;
      AliPayStrategy.AliPayResult payResult = new AliPayStrategy.AliPayResult(resultStr);
      String result = payResult.getResult();
      String resultStatus = payResult.getResultStatus();
      MiniLog.d("CashierPayStrategy", "info : " + result);
      MiniLog.d("CashierPayStrategy", "status : " + resultStatus);

      // A missing status is treated as 6001, so an empty or unparsable result returns the dialog
      // to its selection state instead of leaving it loading.
      if (TextUtils.isEmpty(resultStatus)) {
        resultStatus = "6001";
      }

      // Only the dialog is updated here. The callback hears the code later, through finishPay,
      // when the user closes or confirms the dialog. Unlisted codes keep the previous statusCode.
      switch (resultStatus) {
        case "9000":
          statusCode = 0;
          showPaySuccess();
          break;
        case "8000":
          statusCode = 9;
          showPayProcessing();
          break;
        case "6002":
        case "4000":
        case "5000":
        case "6004":
          statusCode = 2;
          showPayCancelled();
          break;
        case "6001":
          statusCode = 4;
          setDialogState(true);

          break;
        default:
          break;
      }
    }
  }

  @Override
  public void startPay(IBridge bridge, @NonNull OrderInfo orderInfo, ICallback callback) {
    this.orderInfo = orderInfo;
    this.callback = callback;
    // Events are routed to this instance until finishPay clears the receivers. The web interceptor
    // is used only when the constructor's bridge is a WebViewJSBridge.
    WechatPayEventInterceptor.getInstance().setReceiver(this);
    if(null != this.bridge && this.bridge instanceof WebViewJSBridge){
      WechatPayEventInterceptor_Web.getInstance().setReceiver(this);
    }

    // Prefers the current top activity as the dialog's host and falls back to the strategy's
    // activity. The dialog's view comes from the bridge argument, while events go through the
    // bridge given to the constructor.
    Activity tempAc = ActivityStackManager.instance.getTopActivity();
    if (null != tempAc) {
      dialog = new MiniAppCashier(tempAc, bridge.getDianaFacade().getDianaView());
    } else {
      dialog = new MiniAppCashier(getActivity(), bridge.getDianaFacade().getDianaView());
    }
    dialog.setOrder(orderInfo);
    dialog.setCloseListener(new MiniAppCashier.OnCloseListener() {
      @Override
      public void onClose() {
        // Closing keeps a success code of 0, turns anything else into 4, and then reports it.
        if (statusCode != 0) {
          statusCode = 4;
        }
        finishPay(CashierPayStrategy.this.callback);
      }
    });
    dialog.setPayNowListener(new MiniAppCashier.OnPayActionPayNowListener() {
      @Override
      public void onPayNow(int payMode, OrderInfo order) {
        setPayMode(payMode);
        if (getPayMode() == 1) {
          // When the chosen app is missing, a toast is shown and nothing is sent, so the dialog
          // stays open for another choice.
          if (!DeviceUtils.isAppInstalled(ProcessUtils.getContext(),"com.tencent.mm")) {
            Toast.makeText(ProcessUtils.getContext(), "请先安装微信APP", Toast.LENGTH_SHORT)
                .show();
            dismissLoading();
            return;
          }
        } else if (getPayMode() == 2) {
          if (!DeviceUtils.isAppInstalled(ProcessUtils.getContext(),"com.eg.android.AlipayGphone")) {
            Toast.makeText(ProcessUtils.getContext(), "请先安装支付宝APP", Toast.LENGTH_SHORT)
                .show();
            dismissLoading();
            return;
          }
        }
        PayModeResult result = new PayModeResult();
        result.setPayMode(getPayMode());
        // Resets to 9 for the new attempt. closeDialog shows a loading indicator rather than
        // dismissing, and the order created from onConfirmPay comes back as an onCreateOrder
        // event.
        statusCode = 9;
        closeDialog();
        try {
          if (getBridge() instanceof EventSender) {
            ((EventSender) getBridge()).send("onConfirmPay", MiniAppJson.toJson(result));
          }
        } catch (Exception ignored) {
        }
      }
    });
    dialog.setPayResultListener(new MiniAppCashier.OnPayResultConfirmClickListener() {
      @Override
      public void onPayResult(int payMode, OrderInfo order) {
        finishPay(CashierPayStrategy.this.callback);
      }
    });
    dialog.show();
  }

  /**
   * Single exit point. It reports the current statusCode, detaches this instance from both
   * interceptors and from the cancel broadcast, and dismisses the dialog. Failures of the
   * unregister call are ignored.
   */
  public final void finishPay(ICallback callback) {
    PayResult result = new PayResult();
    result.setCode(statusCode);
    if (null != callback) {
      callback.onSuccess(result);
    }

    WechatPayEventInterceptor.getInstance().clearReceiver();
    WechatPayEventInterceptor_Web.getInstance().clearReceiver();

    try {
      LocalBroadcastManager.getInstance(ProcessUtils.getContext()).unregisterReceiver(cancelReceiver);
    } catch (Exception e) {
    }
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }

  }

  /**
   * Schedules one query a second later rather than looping; polling goes on when each
   * onWechatPayResult with code 9 calls back here. It stops once the dialog is gone. With
   * timeoutMillis 5000, the call after five queries (5 * 1000 >= 5000) sets status 5 and shows the
   * fail layer.
   */
  public final void pollOrderStatus() {
    if (null == dialog || !dialog.isShowing()) {
      return;
    }
    if (elapsedSeconds * 1000L >= timeoutMillis) {
      //超时
      statusCode = 5;
      showPayCancelled();
      return;
    }
    //一秒后查询订单状态
    postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          if (getBridge() instanceof EventSender) {
            ((EventSender) getBridge())
                .send("onQueryOrderStatus", null);
          }
        } catch (Exception ignored) {
        }
        // Counted after the query is sent, so the timeout check sees only queries already issued.
        elapsedSeconds++;
      }
    }, 1000L);
  }

  public final void dismissLoading() {
    if (null != dialog && dialog.isShowing()) {
      dialog.hideLoading();
    }
  }

  /**
   * true only hides the loading state, and false shows the cancel layer. Both do nothing unless
   * the dialog is showing.
   */
  public final void setDialogState(boolean back) {
    if (null != dialog && dialog.isShowing()) {
      if (back) {
        dismissLoading();
      } else {
        dialog.showCancelLayer();
      }
    }

  }

  /**
   * 支付宝相关逻辑
   *
   * @param url 支付链接
   */
  public final void payWithUrl(String url) {
    // All routes end in handleMessage2. Alipay-domain URLs open the router activity with request
    // code 100. In the main process, with a top activity that is not a MangoMiniAppActivity,
    // PayTask is used directly. Otherwise the URL goes to the proxy activity with request code
    // 100.
    if(WechatWapPayRouterActivity.isAlipayDomain(url)){
      WechatWapPayRouterActivity.startWithRequestCode(getActivity(), url, 100);
    }else{
      final Activity tempAc =  ActivityStackManager.instance.getTopActivity();
      if(null != tempAc && !(tempAc instanceof MangoMiniAppActivity) && ProcessUtils.isMainProcess()){
          // PayTask.pay blocks until the user finishes, so it runs on a background thread, and the
          // result string is posted back to the main thread for sendMessage.
          MiniAppProcess.getInstance().getExecutors().runInBackground(() -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(tempAc);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(url, true);

            MiniAppProcess.getInstance().getExecutors().runOnMainThread( new Runnable() {
              @Override
              public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = result;
                sendMessage(msg);
              }
            });
          });
      }else{
        Bundle bundle = new Bundle(2);
        bundle.putString("url", url);
        DianaProxyActivity.dianaToMainProcess(getActivity(), 100, bundle);
      }
    }
  }

  private IBridge getBridge() {
    return bridge;
  }

  /**
   * Keeps the dialog open and switches it to its loading indicator while the order is created.
   */
  public final void closeDialog() {
    if (null != dialog && dialog.isShowing()) {
      dialog.showLoadingIndicator();
    }
  }

  private int getPayMode() {
    return payMode;
  }

  private int setPayMode(int payMode) {
    this.payMode = payMode;
    return payMode;
  }

  @Override
  public void onPayEvent(String method, String params) {

    MiniLog.d("CashierPayStrategy", "onReceive event : " + method + ";param : " + params);
    if (TextUtils.equals(method, "onWechatPayResult")) {
      QueryWeChatPayRetParams weChatPayRetParams = MiniAppJson.fromJson(params,
          QueryWeChatPayRetParams.class);
      // Unparsable params give 9, which falls through to polling. Codes map to dialog states: 0
      // success, 1 timeout layer, 2 fail layer, 3 close layer, 4 cancel layer, 5 report at once
      // and dismiss, 9 poll again.
      statusCode = weChatPayRetParams == null ? 9 : weChatPayRetParams.getCode();
      if (statusCode == 0) {
        //支付成功
        showPaySuccess();
      } else if (statusCode == 1) {
        showPayPending();
      } else if (statusCode == 2) {
        showPayCancelled();
      } else if (statusCode == 3) {
        showPayError();
      } else if (statusCode == 4) {
        setDialogState(false);
      } else if (statusCode == 5) {
        finishOnSuccess();
      } else if (statusCode == 9) {
        pollOrderStatus();
      }
    } else if (TextUtils.equals(method, "onCreateOrder")) {
      // A null order leaves the user on the cancel layer.
      OrderInfo order = MiniAppJson.fromJson(params, OrderInfo.class);
      if (null == order) {
        MiniLog.e("CashierPayStrategy", "order == null");
        setDialogState(false);
        return;
      }
      int payMode = order.getPayMode();
      if (payMode == 1) {
        String wxUrl = order.getWxUrl();
        if (TextUtils.isEmpty(wxUrl)) {
          MiniLog.e("CashierPayStrategy", "wxUrl is empty");
          setDialogState(false);
          return;
        }
        // Non-https WeChat data goes to the main process as bizData under 'weixinPay', and cancel
        // broadcasts are listened for. An https link opens the WAP router with the refer of the
        // order given to startPay.
        if(!wxUrl.startsWith("https://")){
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("bizData", wxUrl);
            MiniAppProcess.getInstance().sendToMain(null,"weixinPay", jsonObject.toString(), "");
            final IntentFilter filter = new IntentFilter(ProcessUtils.getContext().getPackageName()+".action_wxPayCancel");
            LocalBroadcastManager.getInstance(ProcessUtils.getContext()).registerReceiver(cancelReceiver, filter);
            if (null != dialog) {
              dialog.showLoading();
            }
            return;
          } catch (Exception ignored) {

          }
        }else{
          WechatWapPayRouterActivity.start(getActivity(), wxUrl, orderInfo.getRefer());
        }
      } else if (payMode == 2) {
        String alipayUrl = order.getAlipayUrl();
        // An empty Alipay URL is fed through handleMessage2 as status 6001, which returns the
        // dialog to selection.
        if (TextUtils.isEmpty(alipayUrl)) {
          Message msg = Message.obtain();
          msg.what = 1;
          msg.obj = String.format("resultStatus={%s};memo={支付未完成。};result={}", "6001");
          sendMessage(msg);
        } else {
          payWithUrl(alipayUrl);
        }
      }
      dismissLoading();
    }else if(TextUtils.equals(method, "onAbortPay")){
      // Abort shows the fail layer and reports an API error with code -1.
      showPayCancelled();
      if(null != callback){
        callback.onApiError(new CommonApiError(-1, "onAbortPay"));
        callback = null;
      }
    }
  }

  /**
   * Each show method below changes the dialog only while it is showing. The layer follows the
   * code: error shows the close layer, cancelled shows the fail layer, and pending shows the
   * timeout layer.
   */
  public final void showPayError() {
    if (null != dialog && dialog.isShowing()) {
      dialog.showCloseLayer();
    }
  }

  public final void showPayCancelled() {
    if (null != dialog && dialog.isShowing()) {
      dialog.showFailLayer();
    }
  }

  public final void showPayProcessing() {
    if (null != dialog && dialog.isShowing()) {
      dialog.showLoading();
    }
  }

  public final void showPaySuccess() {
    if (null != dialog && dialog.isShowing()) {
      dialog.showSuccessLayer();
    }
  }

  public final void showPayPending() {
    if (null != dialog && dialog.isShowing()) {
      dialog.showTimeoutLayer();
    }
  }

  /**
   * Used for code 5: reports the current statusCode and dismisses the dialog.
   */
  public final void finishOnSuccess() {
    if (null != callback) {
      PayResult result = new PayResult();
      result.setCode(statusCode);
      callback.onSuccess(result);
    }
    WechatPayEventInterceptor.getInstance().clearReceiver();
    WechatPayEventInterceptor_Web.getInstance().clearReceiver();
    try {
      LocalBroadcastManager.getInstance(ProcessUtils.getContext()).unregisterReceiver(cancelReceiver);
    } catch (Exception e) {
    }
    if (null != dialog && dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
