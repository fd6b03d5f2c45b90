/*
 * Turns proxy request codes into work for DianaProxyActivity. createHandler maps codes 1, 2 and 3
 * to the share, route and login handlers and returns null for anything else. handleRequest reads
 * the code and data Bundle from the launching Intent and serves two codes itself: code 100 is an
 * Alipay payment whose result string goes back as an activity result, and code 102 is a route call
 * that finishes the activity when the router answers.
 */
package com.cyvenor.diana.remote.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.cyvenor.diana.remote.open.router.IDianaRouterService;
import com.cyvenor.diana.sdk.main.MiniAppProcess;

public final class ProxyReqHandlerFactory {

    /**
     * Code 0 and unknown codes both yield null, so callers must check the result before use.
     */
    public static IProxyRequestHandler createHandler(int requestCode) {
        IProxyRequestHandler handler = null;
        switch (requestCode) {
            case DianaProxyActivity.REQ_ROUTE:
                handler = new RouteRequestHandler();
                break;
            case DianaProxyActivity.REQ_SHARE:
                handler = new ShareRequestHandler();
                break;
            case DianaProxyActivity.REQ_LOGIN:
                handler = new LoginRequestHandler();
                break;
            default:
                break;
        }
        return handler;
    }

    public static void handleRequest(final DianaProxyActivity activity, Intent intent) {
        final int requestCode = intent.getIntExtra("requestCode", 0);
        Bundle data = intent.getBundleExtra("data");
        // An Intent missing the data Bundle or the requestCode extra (read as 0) is cancelled at
        // once.
        if (data == null || requestCode == 0) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }
        switch (requestCode) {
            case DianaProxyActivity.DIANA_TO_MAIN_REQ_CODE_ALIPAY: {
                final String rawString = data.getString("url", "");
                // PayTask.pay runs on the process executor, and its result string is posted back
                // with runOnMain before the activity is touched.
                MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(activity);
                        final String result = alipay.pay(rawString, true);
                        MiniAppProcess.getInstance().getExecutors().runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have been finished while payment ran; in that
                                // case the result is dropped and no activity result is set.
                                if (activity != null && !activity.isFinishing()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("aliPayResult", result);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                }
                            }
                        });
                    }
                });
                break;
            }
            case DianaProxyActivity.DIANA_TO_MAIN_REQ_CODE_ROUTER: {
                // If no router service is registered, the activity is left open with no result.
                IDianaRouterService service = (IDianaRouterService) DianaOpenServiceRegistry.getService(IDianaRouterService.class);
                if (service != null) {
                    service.route(activity, data, new IDianaRouterService.IRouteCallback() {

                        @Override
                        public void onSuccess(Bundle data) {
                            if (data == null) {
                                data = new Bundle();
                            }
                            data.putInt("_back_key_", 0);
                            if (activity != null && !activity.isFinishing()) {
                                // Success returns the bundle with RESULT_OK; failure finishes
                                // the activity with RESULT_CANCELED and no result Intent.
                                Intent result = new Intent();
                                result.putExtras(data);
                                activity.setResult(Activity.RESULT_OK, result);
                                activity.finish();
                            }
                        }

                        @Override
                        public void onFail(Bundle data) {
                            if (data == null) {
                                data = new Bundle();
                            }
                            data.putInt("_back_key_", -1);
                            if (activity != null && !activity.isFinishing()) {
                                activity.setResult(Activity.RESULT_CANCELED, null);
                                activity.finish();
                            }
                        }
                    });
                }
                break;
            }
            // Any other non-zero code returns without setting a result or finishing the activity.
            default:
                break;
        }
    }
}
