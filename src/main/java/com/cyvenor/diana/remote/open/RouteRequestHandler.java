/*
 * Forwards a route request to the registered IDianaRouterService and relays the router's answer to
 * the DianaProxyActivity callback. The answer Bundle is tagged with _back_key_ 0 on success or -1
 * on failure, and the activity is then finished if it is still alive.
 */
package com.cyvenor.diana.remote.open;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cyvenor.diana.remote.open.router.IDianaRouterService;
import com.cyvenor.diana.sdk.utils.MiniLog;

/**
 * @description: 处理Diana路由请求
 */
public class RouteRequestHandler implements IProxyRequestHandler {

    @Override
    public void handleRequest(DianaProxyActivity activity, Bundle data, @NonNull final DianaProxyActivity.Callback callback) {
        final IDianaRouterService service = (IDianaRouterService) DianaOpenServiceRegistry.getService(IDianaRouterService.class);
        // A missing router is reported as a failure: the incoming request bundle itself gets
        // _back_key_ -1 and is passed back, so the caller still hears an outcome.
        if (service == null) {
            MiniLog.e("RouteRequestHandler", "router service has not registered.");
            if (data == null) {
                data = new Bundle();
            }
            data.putInt("_back_key_", -1);
            callback.onComplete(data);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            return;
        }
        service.route(activity, data, new IDianaRouterService.IRouteCallback() {
            @Override
            public void onSuccess(Bundle data) {
                // A null answer from the router is replaced by an empty bundle so the key can
                // still be set; onFail does the same.
                if (data == null) {
                    data = new Bundle();
                }
                data.putInt("_back_key_", 0);
                callback.onComplete(data);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }

            @Override
            public void onFail(Bundle data) {
                if (data == null) {
                    data = new Bundle();
                }
                data.putInt("_back_key_", -1);
                callback.onComplete(data);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }
}
