/*
 * Runs a login through the registered IDianaLoginService on behalf of DianaProxyActivity and
 * reports the outcome as a Bundle whose only entry is _back_key_, 0 for success and -1 for
 * failure, then finishes the activity. The callback and completed fields are shared with
 * startTimeout, which reports failure later if no login result has arrived by then.
 */
package com.cyvenor.diana.remote.open;

import android.os.Bundle;

import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;

public class LoginRequestHandler implements IProxyRequestHandler {

    /**
     * Set by handleRequest and null until then, so a timeout that fires earlier reports nothing.
     */
    public DianaProxyActivity.Callback callback;
    /**
     * Set true by either login outcome or the timeout and reset on each handleRequest, so only
     * the first of them reports a result.
     */
    public boolean completed = false;

    @Override
    public void handleRequest(DianaProxyActivity activity, Bundle data, DianaProxyActivity.Callback callback) {
        IDianaLoginService service = (IDianaLoginService) DianaOpenServiceRegistry.getService(IDianaLoginService.class);
        // Without a registered service nothing is reported and the activity is not finished.
        if (service == null) {
            MiniLog.e("loginModule", "login service has not registered.");
            return;
        }
        this.callback = callback;
        this.completed = false;
        service.doLogin(activity, data, new IDianaLoginService.LoginCallback() {
            @Override
            public void onLoginFailed(Bundle data) {
                MiniLog.d("loginModule", "login failed");
                Bundle bundle = new Bundle(2);
                bundle.putInt("_back_key_", -1);
                if (!completed) {
                    completed = true;
                    callback.onComplete(bundle);
                }
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }

            @Override
            public void onLoginSuccess(Bundle data) {
                MiniLog.d("loginModule", "login success");
                Bundle bundle = new Bundle(2);
                bundle.putInt("_back_key_", 0);
                if (!completed) {
                    completed = true;
                    callback.onComplete(bundle);
                }
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 延时检查：登录尚未回调结果时，按失败回调。
     */
    public void startTimeout() {
        try {
            // The task is posted with a delay of 10 * 60 = 600; exceptions from posting are
            // swallowed, and this path does not finish the activity.
            MiniAppProcess.getInstance().getExecutors().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && !completed) {
                        completed = true;
                        Bundle bundle = new Bundle(2);
                        bundle.putInt("_back_key_", -1);
                        callback.onComplete(bundle);
                    }
                }
            }, 10 * 60);
        } catch (Exception e) {
        }
    }
}
