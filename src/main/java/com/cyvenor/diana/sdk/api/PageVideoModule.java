/*
 * Handles the "operatePageVideo" and "operatePageVideoAuth" IPC requests by parsing the JSON
 * payload and passing an operation to the registered IDianaVideoService, together with a uuid read
 * from the requesting app's view. Most operations are answered at once with code 0 after being
 * forwarded. "getVideoInfo" and "getVideoFrame" instead hand the callback to a
 * VideoInfoEventInterceptor, so the reply arrives later through that interceptor. Any parse
 * failure is answered with code -1.
 */
package com.cyvenor.diana.sdk.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.DianaEventInterceptorMgr;
import com.cyvenor.diana.R;
import com.cyvenor.diana.VideoInfoEventInterceptor;
import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.video.IDianaVideoService;
import com.cyvenor.diana.sdk.main.MiniAppProcess;

import org.json.JSONObject;

public class PageVideoModule extends RemoteApi {

    @Override
    public String[] apis() {
        // Both names reach the same invoke; the event name only decides whether switchVideo,
        // showBubble and fullScreen are refused.
        return new String[]{"operatePageVideo", "operatePageVideoAuth"};
    }

    @Override
    public void invoke(@NonNull MiniAppIpcRequest request, @NonNull IpcCallbackWrapper callback) {
        String event = request.getEvent();
        IDianaVideoService service = DianaOpenServiceRegistry.getService(IDianaVideoService.class);
        if (service == null) {
            callback.onComplete(new MiniAppIpcResponse(-1, "video service not found.", ""));
            return;
        }
        // Stays empty when the view or its uuid tag cannot be read, since any exception there is
        // swallowed; the operation is still forwarded with "".
        String uuid = "";
        try {
            uuid = MiniAppProcess.getInstance().getDianaView(request.appId).getTag(R.id.diana_specified_uuid).toString();
        } catch (Exception ignore) {
        }
        try {
            JSONObject param = new JSONObject(request.getData());
            String operateType = param.optString("operateType");
            JSONObject data = param.optJSONObject("data");
            // Under "operatePageVideo" these three types are refused, so only
            // "operatePageVideoAuth" can reach the branches below for them.
            if ("operatePageVideo".equals(event) && ("switchVideo".equals(operateType)
                    || "showBubble".equals(operateType) || "fullScreen".equals(operateType))) {
                callback.onComplete(new MiniAppIpcResponse(-1, "not support.", ""));
            } else if ("switchVideo".equals(operateType)
                    && TextUtils.isEmpty(data.optString("videoId", "").trim())) {// 切换视频，vid为空
                // A videoId made only of spaces trims to empty and is refused before the service
                // sees it.
                callback.onComplete(new MiniAppIpcResponse(-1, "videoId is empty.", ""));
            } else if ("getVideoInfo".equals(operateType)) {
                // The interceptor is registered before the service call so it already holds the
                // callback when the reply event comes; this branch never calls onComplete itself,
                // and 350L is passed as its wait.
                DianaEventInterceptorMgr.addInterceptor(new VideoInfoEventInterceptor(callback, 350L));
                service.onPageVideoOperate(uuid, operateType, data);
            } else if ("getVideoFrame".equals(operateType)) {
                // 如果是获取截图，需要更长的等待时间
                DianaEventInterceptorMgr.addInterceptor(new VideoInfoEventInterceptor(callback, 1000L));
                service.onPageVideoOperate(uuid, operateType, data);
            } else {
                service.onPageVideoOperate(uuid, operateType, data);
                // Success is reported as soon as the call is forwarded, without any result from
                // the service.
                callback.onComplete(new MiniAppIpcResponse(0, "", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onComplete(new MiniAppIpcResponse(-1, "data parse err.", ""));
        }
    }

    @Override
    public MiniAppIpcResponse invokeSync(@NonNull MiniAppIpcRequest request) {
        // The synchronous path returns null for every request.
        return null;
    }

}
