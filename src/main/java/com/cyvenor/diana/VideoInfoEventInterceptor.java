/*
 * Waits for the host's answer to one video query (getCurrentVideoInfo, getVideoInfo,
 * getVideoFrame). The host answers with an event whose name carries "VideoInfo" or "VideoFrame";
 * the first such event is swallowed and its payload completes the waiting IPC call. Without an
 * answer within the wait, the call completes with code -1 and the interceptor removes itself.
 */
package com.cyvenor.diana;

import android.os.Handler;
import android.os.Looper;

import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.sdk.api.RemoteApi;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoInfoEventInterceptor implements IDianaEventInterceptor {

    private final RemoteApi.IpcCallbackWrapper wrapper;
    private final AtomicBoolean done = new AtomicBoolean(false);

    public VideoInfoEventInterceptor(RemoteApi.IpcCallbackWrapper wrapper, long waitMs) {
        this.wrapper = wrapper;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (done.compareAndSet(false, true)) {
                DianaEventInterceptorMgr.removeInterceptor(this);
                wrapper.onComplete(new MiniAppIpcResponse(-1, "timeout", ""));
            }
        }, waitMs);
    }

    @Override
    public boolean intercept(String uuid, String event, String payload) {
        String name = event == null ? "" : event.toLowerCase(Locale.ROOT);
        if (!name.contains("videoinfo") && !name.contains("videoframe")) {
            return false;
        }
        if (!done.compareAndSet(false, true)) {
            return false;
        }
        DianaEventInterceptorMgr.removeInterceptor(this);
        wrapper.onComplete(new MiniAppIpcResponse(0, "", payload == null ? "" : payload));
        return true;
    }
}
