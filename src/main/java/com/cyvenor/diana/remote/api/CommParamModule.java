/*
 * Serves the "__get_common_params__" IPC event on the side that holds the host services, and gives
 * callers a static helper that sends that event and unpacks the reply. invokeSync collects the
 * device id, report source, rch and the logged-in user's uuid on a worker thread. The calling
 * thread waits up to five seconds on a latch for them, then adds channel and host version from the
 * process config. It returns the set as a JSON string with code 0. fetchCommonParams finds the IPC
 * service for a runtime's appId, sends the event and copies the seven known keys of the JSON reply
 * into a string map; the two sides must agree on these key names.
 */
package com.cyvenor.diana.remote.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.IMiniAppIpcService;
import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaCommonParamService;
import com.cyvenor.diana.remote.open.IDianaLoginService;
import com.cyvenor.diana.sdk.api.RemoteApi;
import com.cyvenor.diana.sdk.main.DianaRuntime;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc comm params
 */
public final class CommParamModule extends RemoteApi {

    @Override
    public String[] apis() {
        return new String[]{
                "__get_common_params__"
        };
    }

    @Override
    public MiniAppIpcResponse invokeSync(@NonNull final MiniAppIpcRequest request) {
        // The common-param service is required and its absence yields a null response; the login
        // service is optional, and without it the uuid stays empty.
        final IDianaCommonParamService commonParamService = DianaOpenServiceRegistry.getService(IDianaCommonParamService.class);
        final IDianaLoginService loginService = DianaOpenServiceRegistry.getService(IDianaLoginService.class);
        if (null == commonParamService) {
            return null;
        }
        final JSONObject params = new JSONObject();
        // A latch with count one lets the calling thread block until the worker has filled params.
        final CountDownLatch lock = new CountDownLatch(1);
        MiniAppProcess.getInstance().getExecutors().getWorkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                String deviceId = commonParamService.getDeviceId(ProcessUtils.getContext());
                String src = commonParamService.getReportSrc();
                String uuid = "";
                // The uuid is read only when both the login service and its ticket info exist;
                // otherwise the empty string is sent.
                if (null != loginService && null != loginService.getUserTicketInfo()) {
                    uuid = loginService.getUserTicketInfo().getString("uuid");
                }
                String rch = commonParamService.getRCH();
                MiniLog.d("commParamModule", "cost:" + (System.currentTimeMillis() - time));
                synchronized (params) {
                    try {
                        params.put("userUuid", uuid);
                        // androidId is always sent as an empty string here.
                        params.put("androidId", "");
                        params.put("deviceId", deviceId);
                        params.put("src", src);
                        params.put("rch", rch);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // countDown comes after the puts, so a waiter released by it sees all five values;
                // a JSONException is caught above, so the latch is still released.
                lock.countDown();
            }
        });
        try {
            // The boolean result of await is not checked. After five seconds, or on interrupt, the
            // reply is built from whatever the worker has put so far, which may be nothing but
            // channel and appVersion.
            lock.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            MiniLog.d("commParamModule", "lock interrupted:" + e.toString());
        }
        try {
            String channel = MiniAppProcess.getInstance().config.getChannel();
            String appVersion = MiniAppProcess.getInstance().config.getHostVersion();
            // These two are added on the calling thread after the wait, so they are present even
            // when the worker has not finished.
            String paramJsonStr;
            synchronized (params) {
                params.put("channel", channel);
                params.put("appVersion", appVersion);
                paramJsonStr = params.toString();
            }
            MiniAppIpcResponse response = new MiniAppIpcResponse();
            response.setCode(0);
            response.setData(paramJsonStr);
            MiniLog.d("commParamModule", paramJsonStr);
            return response;
        } catch (Exception e) {
            MiniLog.e(e);
        }
        return null;
    }

    /**
     * The asynchronous path does nothing and never calls the callback, so this event is served
     * only through invokeSync.
     */
    @Override
    public void invoke(@NonNull MiniAppIpcRequest request, @NonNull IpcCallbackWrapper callback) {

    }

    /**
     * Returns null when no IPC service is bound to the appId, when the reply data is empty, or on
     * any exception, including a null response. Otherwise the map always holds exactly the seven
     * keys.
     */
    public static Map<String, String> fetchCommonParams(DianaRuntime runtime) {
        IMiniAppIpcService service = MiniAppProcess.getInstance().getIpcServiceByAppId(runtime.appId);
        if (null == service) {
            return null;
        }
        MiniAppIpcRequest request = new MiniAppIpcRequest(runtime.appId);
        request.setEvent("__get_common_params__");
        try {
            MiniAppIpcResponse response = service.invoke(request);
            String data = response.getData();
            MiniLog.d("commParamModule", data + "");
            if (!TextUtils.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                Map<String, String> params = new HashMap<>();
                // optString gives "" for a key the reply lacks, so, for example, a reply without
                // "rch" still yields an "rch" entry holding "".
                params.put("androidId", object.optString("androidId"));
                params.put("deviceId", object.optString("deviceId"));
                params.put("userUuid", object.optString("userUuid"));
                params.put("channel", object.optString("channel"));
                params.put("appVersion", object.optString("appVersion"));
                params.put("src", object.optString("src"));
                params.put("rch", object.optString("rch"));
                return params;
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
        return null;
    }

}
