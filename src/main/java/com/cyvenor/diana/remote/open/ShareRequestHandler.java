/*
 * Starts a share through the registered IDianaShareService and maps its callbacks onto the
 * DianaProxyActivity callback, with _back_key_ 1 for cancel, 0 for success and -1 for failure,
 * finishing the activity after each. The __shareType__ entry of the request picks between the
 * share and shareTo entry points.
 */
package com.cyvenor.diana.remote.open;

import android.os.Bundle;
import android.util.Log;

import com.cyvenor.diana.remote.open.share.IDianaShareService;
import com.cyvenor.diana.sdk.utils.MiniLog;

/**
 * @description: 调用Diana分享能力
 */
public class ShareRequestHandler implements IProxyRequestHandler {

    @Override
    public void handleRequest(DianaProxyActivity activity, Bundle data, DianaProxyActivity.Callback callback) {
        IDianaShareService service = (IDianaShareService) DianaOpenServiceRegistry.getService(IDianaShareService.class);
        if (service == null) {
            MiniLog.e("ShareRequestHandler", "share service has not registered.");
            // Without a share service the request is reported failed and the activity finishes.
            Bundle result = new Bundle();
            result.putInt("_back_key_", -1);
            callback.onComplete(result);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            return;
        }
        // Defaults to 0 when absent; values other than 0 or 1 start no share, report nothing and
        // leave the activity open.
        int shareType = data.getInt("__shareType__", 0);
        IDianaShareService.IShareCallback shareCallback = new IDianaShareService.IShareCallback() {
            @Override
            public void onHideShare(Bundle data) {
                // Hiding the share panel finishes the activity without calling the proxy callback.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }

            @Override
            public void onCancel(Bundle data) {
                Log.d("ShareRequestHandler", "onCancel");
                // A null bundle from the share service becomes an empty one so the result key can
                // be added; success and failure do the same.
                if (data == null) {
                    data = new Bundle();
                }
                data.putInt("_back_key_", 1);
                callback.onComplete(data);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }

            @Override
            public void onSuccess(Bundle data) {
                Log.d("ShareRequestHandler", "onSuccess");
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
                Log.d("ShareRequestHandler", "onFail");
                if (data == null) {
                    data = new Bundle();
                }
                data.putInt("_back_key_", -1);
                callback.onComplete(data);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }

            @Override
            public void onItemClick(Bundle data) {
                Log.d("ShareRequestHandler", "onItemClick");
                // An item click only logs; the replaced bundle is not passed on and the activity
                // stays open.
                if (data == null) {
                    data = new Bundle();
                }
            }
        };
        if (shareType == 0) {
            service.share(activity, data, shareCallback);
        } else if (shareType == 1) {
            service.shareTo(activity, data, shareCallback);
        }
    }
}
