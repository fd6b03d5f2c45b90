/*
 * Base class for APIs served in the main process for a mini app. Callers go through preInvoke or
 * preInvokeSync, which log the request and reject a null one with REQUEST_PARAMS_EMPTY before
 * delegating to the subclass's invoke or invokeSync. Asynchronous results travel back through
 * IpcCallbackWrapper.onComplete.
 */
package com.cyvenor.diana.sdk.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.sdk.api.error.remote.RemoteApiInvokeError;
import com.cyvenor.diana.sdk.utils.MiniLog;

/**
 * 小程序远程(MainProcess)接口调用
 */
@Keep
public abstract class RemoteApi implements IApi{
    private final static String TAG = "RemoteApi";

    /**
     * 调用接口
     * 异步
     *
     * @param request
     * @param callback
     */
    public abstract void invoke(@NonNull MiniAppIpcRequest request, @NonNull IpcCallbackWrapper callback);

    /**
     * 调用接口
     * 同步
     *
     * @param request
     * @return
     */
    public abstract MiniAppIpcResponse invokeSync(@NonNull MiniAppIpcRequest request);

    /**
     * 前置检查后调用接口
     * 异步
     *
     * @param request
     * @param callback
     */
    public void preInvoke(MiniAppIpcRequest request,
                          IpcCallbackWrapper callback) {
        MiniLog.d(TAG, "preInvoke request ：" + request);
        // With no callback there is nowhere to send a result, so even a valid request is dropped
        // without being invoked.
        if (callback == null) {
            return;
        }
        if (request == null) {
            // Code and message both come from the same error constant, so callers can match on
            // either.
            MiniAppIpcResponse response = new MiniAppIpcResponse();
            response.setMsg(RemoteApiInvokeError.REQUEST_PARAMS_EMPTY.errorName());
            response.setCode(RemoteApiInvokeError.REQUEST_PARAMS_EMPTY.errorCode());
            callback.onComplete(response);
            return;
        }
        // Both arguments are non-null from here on, matching the @NonNull contract subclasses rely
        // on.
        invoke(request, callback);
    }

    /**
     * 前置检查后调用接口
     * 同步
     *
     * @param request
     * @return
     */
    public MiniAppIpcResponse preInvokeSync(MiniAppIpcRequest request) {
        MiniLog.d(TAG, "preInvokeSync request ：" + request);
        if (request == null) {
            MiniAppIpcResponse response = new MiniAppIpcResponse();
            response.setMsg(RemoteApiInvokeError.REQUEST_PARAMS_EMPTY.errorName());
            response.setCode(RemoteApiInvokeError.REQUEST_PARAMS_EMPTY.errorCode());
            return response;
        }
        // The result can be null when a subclass has no synchronous form, as PageVideoModule
        // returns.
        return invokeSync(request);
    }

    @Keep
    public interface IpcCallbackWrapper {
        /**
         * Receives the subclass's response, either directly inside invoke or later from whatever
         * component was handed the wrapper.
         */
        void onComplete(MiniAppIpcResponse response);
    }
}
