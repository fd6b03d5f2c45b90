/*
 * Maps five video IPC events onto the registered IDianaVideoService. The player is addressed by a
 * uuid taken from the mini app's DianaView tag. Play, pause and seek are answered here with code 0
 * right after the service call. The two info events instead register a VideoInfoEventInterceptor
 * holding the wrapper and return without replying themselves.
 */
package com.cyvenor.diana.remote.api.video;

import androidx.annotation.NonNull;

import com.cyvenor.diana.DianaEventInterceptorMgr;
import com.cyvenor.diana.R;
import com.cyvenor.diana.VideoInfoEventInterceptor;
import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.video.IDianaVideoService;
import com.cyvenor.diana.sdk.api.RemoteApi;
import com.cyvenor.diana.sdk.main.MiniAppProcess;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video相关API
 */
public class VideoModule extends RemoteApi {
    @Override
    public String[] apis() {
        return new String[]{"playStart", "playPause", "playSeek", "getCurrentVideoInfo", "getVideoFrame"};
    }


    @Override
    public void invoke(@NonNull MiniAppIpcRequest request, @NonNull IpcCallbackWrapper wrapper) {
        IDianaVideoService service = DianaOpenServiceRegistry.getService(IDianaVideoService.class);
        // With no video service registered, the method returns without calling the wrapper for any
        // event.
        if (service == null) {
            return;
        }

        String uuid = "";
        // If the view lookup or its tag throws, for example because the tag is null and toString
        // fails, uuid stays an empty string and is still passed to the service.
        try {
            uuid = MiniAppProcess.getInstance().getDianaView(request.appId).getTag(R.id.diana_specified_uuid).toString();
        } catch (Exception ignore) {
        }

        String requestEvent = request.getEvent();
        if ("playStart".equals(requestEvent)) {
            service.play(uuid);
            wrapper.onComplete(new MiniAppIpcResponse(0, "", ""));
        } else if ("playPause".equals(requestEvent)) {
            service.pause(uuid);
            wrapper.onComplete(new MiniAppIpcResponse(0, "", ""));
        } else if ("playSeek".equals(requestEvent)) {
            try {
                String data = request.getData();
                JSONObject dataJson = new JSONObject(data);
                int pos = dataJson.optInt("position");
                service.seek(uuid, pos);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The finally block sends code 0 even when the data fails to parse; in that case
                // seek is never called.
                wrapper.onComplete(new MiniAppIpcResponse(0, "", ""));
            }
        } else if ("getCurrentVideoInfo".equals(requestEvent)) {
            // The interceptor is added first, so it is already registered by the time the service
            // is notified.
            DianaEventInterceptorMgr.addInterceptor(new VideoInfoEventInterceptor(wrapper, 300L));
            service.notifyGetVideoInfo(uuid);
        } else if ("getVideoFrame".equals(requestEvent)) {
            DianaEventInterceptorMgr.addInterceptor(new VideoInfoEventInterceptor(wrapper, 1000L));
            try {
                String data = request.getData();
                JSONObject dataJson = new JSONObject(data);
                // Absent width or height values are passed as -1. The interceptor above stays
                // registered even if this parsing throws.
                int width = dataJson.optInt("width", -1);
                int height = dataJson.optInt("height", -1);

                service.notifyGetVideoFrame(uuid, width, height);
            } catch (Exception ignore) {
            }
        }

    }

    @Override
    public MiniAppIpcResponse invokeSync(@NonNull MiniAppIpcRequest request) {
        return null;
    }
}
