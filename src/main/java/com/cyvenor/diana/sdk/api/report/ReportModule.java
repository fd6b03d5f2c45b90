/*
 * Serves a mini app's report bridge calls. It turns a replacement map of placeholder names into
 * device, user and session values, then either returns them or sends them with a report request.
 * invoke and invokeSync parse the JSON parameter and dispatch by api id. The data calls and
 * sendReport all go through fillReportParams, which writes the resolved values into a target
 * JSONObject through putValue. sendReport builds an OkHttp request from url, method, headers and
 * the filled data, and passes the response text or an error to the callback asynchronously; parsed
 * user info is cached on the instance across calls.
 */
package com.cyvenor.diana.sdk.api.report;

import android.os.Build;
import android.text.TextUtils;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaCommonParamService;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.error.network.NetworkApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.main.Pid;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.report.MiniBaseReportParams;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.DeviceUtils;
import com.cyvenor.diana.sdk.utils.DianaJsonUtils;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.NetUtils;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.UserInfoUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上报接入模块
 */
public class ReportModule extends LocalApi {

    /**
     * Log tag passed to MiniLog in the error and debug messages of invoke and sendReport.
     */
    public final String moduleName = "report";

    @Override
    public String[] apis() {
        // reportEvent and getReportEventData are answered through the callback by invoke;
        // getReportEventDataSync is answered by invokeSync.
        return new String[]{"reportEvent", "getReportEventDataSync", "getReportEventData"};
    }


    @Override
    public void invoke(IBridge bridge, String apiId, String param, ICallback callBack) {
        JSONObject params;
        // The parameter must be a JSON object; if it fails to parse, a single CommonApiError with
        // code -1 is reported and no api runs.
        try {
            params = new JSONObject(param);
        } catch (Exception e) {
            callBack.onApiError(new CommonApiError(-1, String.format("param:%s parse err", param)));
            return;
        }

        if ("reportEvent".equals(apiId)) {
            try {
                // The whole parsed object is passed because sendReport reads url, method, data,
                // replacement and headers from it; anything thrown while the request is being
                // built is logged and reported as error -1.
                sendReport(bridge.getDianaFacade(), params, callBack);
            } catch (Exception e) {
                MiniLog.error(moduleName, e.getMessage() + "");
                callBack.onApiError(new CommonApiError(-1, e.getMessage() + ""));
            }
            return;
        }
        if ("getReportEventData".equals(apiId)) {
            try {
                JSONObject reportParam = new JSONObject(param);
                JSONObject replacement = reportParam.optJSONObject("replacement");
                // Only the placeholders listed under replacement are resolved, into a fresh empty
                // object, so the reply holds just those keys; without a replacement object the
                // reply is {}.
                JSONObject reportData = new JSONObject();
                fillReportParams(bridge.getDianaFacade(), reportData, replacement);
                callBack.onSuccess(reportData.toString());
            } catch (Exception e) {
                callBack.onApiError(new CommonApiError(-1, e.getMessage() + ""));
            }
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String apiId, String param) {
        if ("getReportEventDataSync".equals(apiId)) {
            try {
                JSONObject reportParam = new JSONObject(param);
                JSONObject replacement = reportParam.optJSONObject("replacement");
                JSONObject reportData = new JSONObject();
                fillReportParams(bridge.getDianaFacade(), reportData, replacement);
                // The filled object is re-parsed into the JSON tree type that the sync response
                // carries.
                return JsBridgeInvokeResponse.success(DianaJsonUtils.parseJsonTree(reportData.toString()));
            } catch (Exception e) {
                // Any failure yields null, the same result as an unrecognised api id.
                return null;
            }
        }
        return null;
    }

    /**
     * Each key of replacement names an output field and its value names a placeholder; for example
     * {"net":"MINI_NETWORK","x":"OTHER"} sets net to the network type and skips x, because unknown
     * placeholders hit the default branch. A null replacement returns before any lookup and leaves
     * reportData untouched. Values are written into the caller's object, so sendReport's data
     * object is extended in place.
     */
    public final void fillReportParams(DianaFacade dianaFacade, JSONObject reportData, JSONObject replacement) {
        if (replacement == null) {
            return;
        }
        String appId = dianaFacade.appId;
        IDianaCommonParamService commonParamService = DianaOpenServiceRegistry.getService(IDianaCommonParamService.class);
        // Device id and rch are read first from the shared common parameters; a null or empty
        // entry falls back to the registered IDianaCommonParamService.
        String diid =  MiniBaseReportParams.commParams.get("deviceId");
        String rch = MiniBaseReportParams.commParams.get("rch");
        if (TextUtils.isEmpty(diid)) {
            diid = commonParamService.getDeviceId(ProcessUtils.getContext());
        }

        if (TextUtils.isEmpty(rch)) {
            rch = commonParamService.getRCH();
        }
        // User info is parsed once from stored text and kept on this instance; while that text is
        // empty or not valid JSON the field stays null, and the lookup repeats on the next call.
        if (this.userInfo == null) {
            String  userInfolocal = UserInfoUtils.getUserInfoType4(ProcessUtils.getContext());
            if (!TextUtils.isEmpty(userInfolocal)) {
                try {
                    this.userInfo = new JSONObject(userInfolocal);
                } catch (Exception e) {
                    this.userInfo = null;
                }
            }
        }
        // With no user info, isVip stays false, which MINI_VIP writes as 0.
        boolean isVip = false;
        if (this.userInfo!= null) {
            isVip = this.userInfo.optBoolean("isVip", false);
        }
        // channel keeps "unknown" if reading the process config throws.
        String channel = "unknown";
        try {
            //获取渠道号和宿主名称
            channel = MiniAppProcess.getInstance().config.getChannel();
            MiniAppProcess.getInstance().config.getHostName();
        } catch (Exception e){

        }


        // Several keys may name the same placeholder; each key gets its own copy of the resolved
        // value.
        Iterator<String> iterator = replacement.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Non-string values are converted to text, match no placeholder and are skipped.
            String value = replacement.optString(key);
            switch (value) {
                case "MINI_APP_VERSION":
                    String appVersion = DeviceUtils.getAppVersion();
                    // The app version is appended to a fixed prefix; a version of 2.1.0 yields the
                    // prefix followed by 2.1.0.
                    putValue(reportData, key, "fevo-aphone-" + appVersion);
                    break;
                case "MINI_CHANNEL":
                    putValue(reportData, key, channel);
                    break;
                case "MINI_SESSION_ID":
                    // The session, pay id, src and run-sid placeholders, and MINI_XCXRCH, read the
                    // runtime behind the facade's view at the time of the call.
                    String sessionId = dianaFacade.getDianaView().dianaRuntime.reportParams.sessionId;
                    putValue(reportData, key, sessionId);
                    break;
                case "MINI_PAID":
                    String paid = dianaFacade.getDianaView().dianaRuntime.reportParams.payId;
                    putValue(reportData, key, paid);
                    break;
                case "MINI_SRC":
                    String src = dianaFacade.getDianaView().dianaRuntime.reportParams.src;
                    putValue(reportData, key, src);
                    break;
                case "MINI_RUN_SID":
                    String runSid = dianaFacade.getDianaView().dianaRuntime.reportParams.runSid;
                    putValue(reportData, key, runSid);
                    break;
                case "MINI_USER_ID":
                    String pid = Pid.getPid();
                    putValue(reportData, key, pid);
                    break;
                case "MINI_NETWORK":
                    // Sent as the decimal text of whatever NetUtils returns.
                    String networkString = String.valueOf(NetUtils.getNetworkType(ProcessUtils.getContext()));
                    putValue(reportData, key, networkString);
                    break;
                case "MINI_SDK_VERSION":
                    String sdkVersion = "android_v1.6.6.2-app";
                    putValue(reportData, key, sdkVersion);
                    break;
                case "MINI_DID":
                    String did = diid;
                    putValue(reportData, key, did);
                    break;
                case "MINI_MANUFACTURER":
                    String mf = DeviceUtils.getManufacturer();
                    putValue(reportData, key, mf);
                    break;
                case "MINI_MODEL":
                    String model = DeviceUtils.getModel();
                    putValue(reportData, key, model);
                    break;
                case "MINI_PIX":
                    // Width and height are joined by an asterisk; a 1080 by 2340 screen gives
                    // "1080*2340".
                    String width = DensityUtils.getScreenWidth(ProcessUtils.getContext()) + "*" + DensityUtils.getScreenHeight(ProcessUtils.getContext());
                    putValue(reportData, key, width);
                    break;
                case "MINI_SYSTEM_VERSION":
                    // Android release 13 gives "aphone-13".
                    String sysVersion = "aphone-" + Build.VERSION.RELEASE;
                    putValue(reportData, key, sysVersion);
                    break;
                case "MINI_RCH":
                    String crh = rch;
                    putValue(reportData, key, crh);
                    break;
                case "MINI_ABROAD":
                    // MINI_ABROAD and MINI_TERMID are written as fixed JSON numbers, not strings.
                    int abroad = 0;
                    putValue(reportData, key, abroad);
                    break;
                case "MINI_TERMID":
                    int termid = 18;
                    putValue(reportData, key, termid);
                    break;
                case "MINI_APPID":
                    String appId1 = appId;
                    putValue(reportData, key, appId1);
                    break;
                case "MINI_VIP":
                    // Stored as the number 1 or 0, not as a boolean.
                    putValue(reportData, key, isVip ? 1 : 0);
                    break;
                case "MINI_XCXRCH":
                    String sceneQuery = MiniBaseReportParams.getSceneQuery(dianaFacade.getDianaView().dianaRuntime);
                    putValue(reportData, key, sceneQuery);
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Wraps JSONObject.put so a failing put is logged and skipped instead of aborting the
     * remaining placeholders. A null value makes org.json remove the key rather than store null,
     * so an unset session field is simply absent from the output.
     */
    public final void putValue(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (Exception e) {
            MiniLog.error(e);
        }

    }

    /**
     * Parsed user info cached by fillReportParams; this class never clears it, so once set it is
     * reused for every later report from this instance.
     */
    public JSONObject userInfo;

    /**
     * Resolves placeholders into data, then builds and enqueues one request; callBack is invoked
     * later from the OkHttp Callback when the call finishes.
     */
    public final void sendReport(DianaFacade dianaFacade, JSONObject reportData, ICallback callBack) {

        // A missing url defaults to empty and a missing method to GET; the method check below
        // ignores case.
        String url = reportData.optString("url", "");
        String method = reportData.optString("method", "GET");
        JSONObject data = reportData.optJSONObject("data");
        JSONObject replacement = reportData.optJSONObject("replacement");
        JSONObject headers = reportData.optJSONObject("headers");
        fillReportParams(dianaFacade, data, replacement);

        Request.Builder builder = new Request.Builder();
        Headers requestHeaders = null;
        // Header entries are copied into a map and then into OkHttp Headers; an invalid header
        // name or value makes Headers.of throw, which invoke reports as error -1.
        if (headers != null && headers.length() > 0) {
            Map<String, String> map = new HashMap<>();
            Iterator<String> it = headers.keys();
            while (it.hasNext()) {
                String key = it.next();
                String v = headers.optString(key);
                map.put(key, v);
            }
            requestHeaders = Headers.of(map);
        }
        if (requestHeaders != null) {
            builder.headers(requestHeaders);
        }

        // For GET, each top-level entry of the filled data is appended as a query parameter using
        // its toString(), after any parameters already in the url.
        if ("get".equalsIgnoreCase(method)) {
            Map<String, Object> m = new HashMap<>();
            try {
                m = MiniAppJson.parseJsonMap(data.toString());
            } catch (Exception e) {
                m = new HashMap<>();
                e.printStackTrace();
            }
            // If the url does not parse, no url is set on the builder, and builder.build() below
            // throws; invoke reports that as error -1.
            HttpUrl u = HttpUrl.parse(url);
            if (u != null) {
                try {
                    HttpUrl.Builder hb = u.newBuilder();
                    for (Map.Entry<String, Object> entry : m.entrySet()) {
                        hb.addQueryParameter(entry.getKey(), entry.getValue().toString());
                    }
                    u = hb.build();
                    builder.url(u.toString()).get();
                } catch (Exception e) {
                    MiniLog.error(moduleName, e.getMessage() + "");
                }

            }
        } else {
            // Other methods default to a JSON body; a content-type header overrides it, and OkHttp
            // looks that header up without regard to case.
            String contentType = "application/json";
            if (requestHeaders != null) {
                String ct = requestHeaders.get("content-type");
                if (!TextUtils.isEmpty(ct)) {
                    contentType = ct;
                }
            }

            // Only an exact form-urlencoded type (case ignored) gets a form body built from data's
            // top-level fields as text; a type with a charset suffix takes the raw-body branch
            // instead.
            if ("application/x-www-form-urlencoded".equalsIgnoreCase(contentType)) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                if (data != null) {
                    try {
                        Iterator<String> it = data.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            String v = data.optString(key);
                            formBuilder.add(key, v);
                        }
                    } catch (Exception e) {
                        MiniLog.error(e);
                    }
                }

                // The method string is passed exactly as the caller gave it.
                builder.url(url).method(method, formBuilder.build());
            } else {
                // Any other type sends data's JSON text as the body, under that media type.
                RequestBody body = okhttp3.RequestBody.create(MediaType.parse(contentType), data.toString());
                builder.url(url)
                        .method(method, body);
            }
        }

        Request request = builder.build();

        // OkHttp calls one of these methods; each path reports to callBack exactly once.
        MiniAppNetworkManager.getInstance()
                .enqueueShortTimeout(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        callBack.onApiError(NetworkApiError.REQUEST_EXEC_FAIL);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // The body text is returned whatever the HTTP status, so an error
                            // status still reaches onSuccess; only I/O failures or failures while
                            // reading the body map to REQUEST_EXEC_FAIL.
                            String result = response.body().string();
                            MiniLog.debug(moduleName, "result : " + result);
                            callBack.onSuccess(result);
                        } catch (Exception e) {
                            MiniLog.error(moduleName, e.getMessage() + "");
                            callBack.onApiError(NetworkApiError.REQUEST_EXEC_FAIL);
                        }
                    }
                });

    }

}
