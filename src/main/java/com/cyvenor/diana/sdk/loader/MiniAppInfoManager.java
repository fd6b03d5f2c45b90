/*
 * Fetches a mini app's info and its permission list over HTTP through MiniAppNetworkManager, using
 * one lazily created instance. Callers build a MiniAppInfoRequest with its Builder, which also
 * resolves the uuid, then call fetchAppInfo. That method enqueues a GET tagged "getMiniAppInfo"
 * and turns the response body into a MiniAppInfo or an error code. It passes either one to the
 * request's callback through postToMain and reports failures with reportError. Right after
 * enqueuing, fetchAppInfo calls fetchPermissions, whose result replaces the app's permission rows
 * in memory and in the database; cancelRequest stops a pending info call by its tag.
 */
package com.cyvenor.diana.sdk.loader;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaLoginService;
import com.cyvenor.diana.sdk.db.DianaDatabase;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.db.PkgMgPermissionInfo;
import com.cyvenor.diana.sdk.main.DianaConfig;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.network.resp.MiniAppInfoResponse;
import com.cyvenor.diana.sdk.utils.DeviceUtils;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MiniAppInfoManager {
    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    public static volatile MiniAppInfoManager instance;
    private static final String LOG_TAG = "MiniAppInfoManager";

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists. The
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static MiniAppInfoManager getInstance() {
        if (instance == null) {
            MiniLog.debug("MiniAppInfoManager", "MiniAppInfoManager getInstance");
            synchronized (MiniAppInfoManager.class) {
                if (instance == null) {//这对null的判断是必须要有的
                    MiniLog.debug("MiniAppInfoManager", "MiniAppInfoManager getInstance 1");
                    instance = new MiniAppInfoManager();
                }
            }
        }
        return instance;
    }


    /**
     * Nothing is returned and failures are only logged; a successful non-empty list replaces the
     * app's stored permissions.
     */
    public final void fetchPermissions(final String appId) {
        DianaConfig config = null;
        // Config may be unavailable; any exception leaves it null, and the query then sends an
        // empty host and the device app version as hostVer.
        try {
            config = MiniAppProcess.getInstance().config;
        } catch (Exception ignore) {

        }

        HttpUrl url = HttpUrl.parse("https://api.miniapp.example/ability/list").newBuilder()
                .addQueryParameter("appId", appId)
                .addQueryParameter("sdkVer", "1.6.6.2-app")
                .addQueryParameter("host", (null == config) ? "" : config.getHostName())
                .addQueryParameter("hostVer", (null == config) ? DeviceUtils.getAppVersion() : config.getHostVersion())
                .addQueryParameter("did", "")
                .addQueryParameter("platform", "android")
                .build();

        // The "req_per" tag differs from the info request's tag, so cancelRequest leaves this call
        // running.
        Request httpRequest = new Request.Builder()
                .url(url).tag("req_per")
                .get()
                .build();

        MiniAppNetworkManager.getInstance().enqueue(httpRequest, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                MiniLog.error(LOG_TAG, "get mgPer failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MiniLog.debug(LOG_TAG, "get mgPer success");
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                // string() reads the whole body at once, and an OkHttp body can be consumed only
                // once.
                String jsonString = body.string();
                MiniLog.debug(LOG_TAG, "perList:" + jsonString);

                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        JSONObject jo = new JSONObject(jsonString);
                        JSONArray data = jo.optJSONArray("data");

                        // A missing or empty data array changes nothing, so the previously stored
                        // permissions stay in memory and in the database.
                        if (data != null && data.length() > 0) {
                            List<PkgMgPermissionInfo> permissionInfos = new ArrayList<>(10);

                            for (int i = 0; i < data.length(); i++) {
                                PkgMgPermissionInfo info = new PkgMgPermissionInfo();

                                // optString gives "" for absent fields and applyState defaults to
                                // 0. An element that is not an object makes jsonObject null, and
                                // the resulting exception is caught below, so nothing from this
                                // response is stored.
                                JSONObject jsonObject = data.optJSONObject(i);
                                info.appId = appId;
                                info.info = jsonObject.optString("info");
                                info.name = jsonObject.optString("name");
                                info.apiName = jsonObject.optString("apiName");
                                info.cat = jsonObject.optString("cat");
                                info.applyState = jsonObject.optInt("applyState", 0);
                                info.subItem = jsonObject.optString("subItem");

                                permissionInfos.add(info);
                            }

                            //保存到内存里
                            MiniAppProcess.getInstance().getRuntime(appId).authManager.loadBuiltInMsgs(permissionInfos);

                            //切换最新的信息
                            final DianaDatabase database = MiniAppProcess.getInstance().getDatabase();
                            // Rows for this appId are deleted before saving, so the new list
                            // replaces the app's rows rather than adding to them. Memory is
                            // updated first, so a database failure leaves memory newer than
                            // storage.
                            final String[] where = new String[]{appId};
                            database.deleteRows(PkgMgPermissionInfo.class, "appId=?", where);
                            //保存到数据库
                            MiniAppProcess.getInstance().getDatabase().savePermissionInfos(permissionInfos);
                        }
                    } catch (Exception e) {
                        MiniLog.error(LOG_TAG, e.getMessage() + "");
                    }
                }
            }
        });
    }

    /**
     * dispatchSuccess and dispatchFail invoke these through postToMain. The codes are 100 for a
     * network failure or a missing body and 101 for an unreadable body; when data is absent, the
     * server's own code is passed.
     */
    public interface MiniAppInfoCallback {
        void onSuccess(@NonNull MiniAppInfo info);

        void onFail(int code, String msg);
    }


    /**
     * Instances come only from Builder.build through the private constructor; the static accessors
     * take the request as a parameter, and each setter returns the value it stored.
     */
    public static class MiniAppInfoRequest {

        public String appId;

        public String uuid;

        public String did;

        public String miniVersion;
        public String frameworkVersion;

        public static String getFrameworkVersion(MiniAppInfoRequest request) {
            return request.frameworkVersion;
        }

        public String extraInfo;

        public MiniAppInfoCallback callback;

        public int appType;

        public static String getAppId(MiniAppInfoRequest request) {
            return request.appId;
        }

        public static String setAppId(MiniAppInfoRequest request, String appId) {
            request.appId = appId;
            return appId;
        }

        public static MiniAppInfoCallback getCallback(MiniAppInfoRequest request) {
            return request.callback;
        }

        public static MiniAppInfoCallback setCallback(MiniAppInfoRequest request, MiniAppInfoCallback callback) {
            request.callback = callback;
            return callback;
        }

        public static String getDid(MiniAppInfoRequest request) {
            return request.did;
        }

        public static String setDid(MiniAppInfoRequest request, String did) {
            request.did = did;
            return did;
        }

        public static String setExtraInfo(MiniAppInfoRequest request, String extraInfo) {
            request.extraInfo = extraInfo;
            return extraInfo;
        }

        public static String getMiniVersion(MiniAppInfoRequest request) {
            return request.miniVersion;
        }

        public static String setMiniVersion(MiniAppInfoRequest request, String miniVersion) {
            request.miniVersion = miniVersion;
            return miniVersion;
        }

        public static String getUuid(MiniAppInfoRequest request) {
            return request.uuid;
        }

        public static String setUuid(MiniAppInfoRequest request, String uuid) {
            request.uuid = uuid;
            return uuid;
        }

        public static int getAppType(MiniAppInfoRequest request) {
            return request.appType;
        }

        public static int setAppType(MiniAppInfoRequest request, int appType) {
            request.appType = appType;
            return appType;
        }

        /**
         * Collects the values that build copies; did and uuid have no setter methods and are set
         * only through their public fields.
         */
        public static class Builder {
            public String appId;

            public MiniAppInfoCallback callback;

            public String did;

            public String extraInfo;

            public String miniVersion;
            public String frameworkVersion;
            public String uuid;
            public int appType;

            public Builder setAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public Builder setCallback(MiniAppInfoCallback callback) {
                this.callback = callback;
                return this;
            }

            public Builder setExtraInfo(String extraInfo) {
                this.extraInfo = extraInfo;
                return this;
            }

            public Builder setMiniVersion(String miniVersion) {
                this.miniVersion = miniVersion;
                return this;
            }

            public Builder setFrameworkVersion(String frameworkVersion) {
                this.frameworkVersion = frameworkVersion;
                return this;
            }

            public Builder setAppType(int appType) {
                this.appType = appType;
                return this;
            }

            public String hostVersion;

            public Builder setHostVersion(String hostVersion) {
                this.hostVersion = hostVersion;
                return this;
            }

            /**
             * Copies the fields and resolves the uuid on the calling thread; that may include a
             * content provider query, so the call can block on I/O.
             */
            public MiniAppInfoRequest build() {
                MiniAppInfoRequest request = new MiniAppInfoRequest();

                MiniAppInfoRequest.setAppId(request, appId);
                MiniAppInfoRequest.setCallback(request, callback);
                MiniAppInfoRequest.setDid(request, did);
                MiniAppInfoRequest.setExtraInfo(request, extraInfo);
                MiniAppInfoRequest.setMiniVersion(request, miniVersion);
                request.frameworkVersion = frameworkVersion;
                //从host中拿
                IDianaLoginService iDianaLoginService = (IDianaLoginService) DianaOpenServiceRegistry.getService(IDianaLoginService.class);
                // A login service with ticket info overrides any uuid set on the builder, and
                // gives "" when the ticket Bundle has no uuid.
                if (iDianaLoginService != null && iDianaLoginService.getUserTicketInfo() != null) {
                    uuid = iDianaLoginService.getUserTicketInfo().getString("uuid", "");
                }
                if (TextUtils.isEmpty(uuid) || uuid.length() < 2) {
                    try {
                        Uri uri =
                                Uri.parse(String.format("content://%s%s/%s", ProcessUtils.getContext().getPackageName(), ".diana.userInfoProvider", 3));
                        Cursor cursor = ProcessUtils.getContext().getContentResolver()
                                .query(uri, null, null, null, null);
                        // The cursor is closed in finally; any exception from the query or the
                        // read is swallowed below and the earlier uuid is kept.
                        try {
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                uuid = cursor.getString(cursor.getColumnIndex("result"));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                MiniAppInfoRequest.setUuid(request, uuid);
                MiniAppInfoRequest.setAppType(request, appType);
                return request;
            }
        }

        private MiniAppInfoRequest() {

        }
    }

    /**
     * Uses the tag that fetchAppInfo gives its request; does nothing when no call is returned or
     * the call is already cancelled.
     */
    public void cancelRequest() {
        Call call = MiniAppNetworkManager.getInstance().cancelCall("getMiniAppInfo");
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }


    /**
     * Sends a log entry with appid and a JSON message, e.g. err "response is null" gives
     * {"cmd":"getMiniInfo","msg":"response is null"}. A null err drops the msg key, because
     * JSONObject.put with null removes it.
     */
    public final void reportError(MiniAppInfoRequest request, String err) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", "getMiniInfo");
            obj.put("msg", err);
        } catch (Exception ignored) {
        }

        Map<String, String> messages = new HashMap<>();

        messages.put("tag", "miniModule");
        messages.put("appid", MiniAppInfoRequest.getAppId(request));
        messages.put("message", obj.toString());

        MiniAppNetworkManager.getInstance().reportLog(messages);
    }

    /**
     * The callback runs inside the task handed to postToMain, not inside the network callback;
     * with a null callback the task returns without effect.
     */
    public final void dispatchFail(final MiniAppInfoCallback callback, final int code, final String msg) {
        MiniAppNetworkManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }

                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Works like dispatchFail; the MiniAppInfo is built on the network callback thread before
     * posting.
     */
    public final void dispatchSuccess(final MiniAppInfoCallback callback, final MiniAppInfo info) {
        MiniAppNetworkManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }

                callback.onSuccess(info);
            }
        });
    }

    /**
     * A null request or an unparsable base URL returns without any callback and without fetching
     * permissions.
     */
    public void fetchAppInfo(final MiniAppInfoRequest request) {
        MiniLog.debug(LOG_TAG, "sending");
        if (request == null) {
            return;
        }

        HttpUrl http = HttpUrl.parse("https://api.miniapp.example/api/app/miniInfo");
        if (http == null) {
            return;
        }

        DianaConfig config = null;
        try {
            config = MiniAppProcess.getInstance().config;
        } catch (Exception ignore) {
        }

        // appType is sent as decimal text, e.g. 2 becomes "2"; the host values use the same config
        // fallback as fetchPermissions.
        HttpUrl url = http.newBuilder()
                .addQueryParameter("uuid", MiniAppInfoRequest.getUuid(request))
                .addQueryParameter("did", MiniAppInfoRequest.getDid(request))
                .addQueryParameter("appId", MiniAppInfoRequest.getAppId(request))
                .addQueryParameter("appType", "" + MiniAppInfoRequest.getAppType(request))
                .addQueryParameter("miniVersion", MiniAppInfoRequest.getMiniVersion(request))
                .addQueryParameter("frameworkVersion", MiniAppInfoRequest.getFrameworkVersion(request))
                .addQueryParameter("osType", "android")
                .addQueryParameter("platform", "android")
                .addQueryParameter("sdkVer", "1.6.6.2-app")
                .addQueryParameter("host", (null == config) ? "" : config.getHostName())
                .addQueryParameter("hostVer", (null == config) ? DeviceUtils.getAppVersion() : config.getHostVersion())
                .build();
        MiniLog.debug(LOG_TAG, "" + url);

        Request httpRequest = new Request.Builder()
                .url(url).tag("getMiniAppInfo")
                .get()
                .build();

        // The call is enqueued asynchronously and fetchPermissions starts right after, so both
        // requests run side by side and permissions are fetched whatever the info request's
        // outcome.
        MiniAppNetworkManager.getInstance().enqueue(httpRequest, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Code 100 with a null message marks a transport failure; the error is reported
                // after the callback is posted.
                dispatchFail(MiniAppInfoRequest.getCallback(request), 100, null);

                MiniLog.debug(LOG_TAG, "send fail");
                //上报
                reportError(request, (e == null) ? "onFailure" : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MiniLog.debug(LOG_TAG, "send success");
                ResponseBody body = response.body();
                if (body == null) {
                    dispatchFail(MiniAppInfoRequest.getCallback(request), 100, null);
                    //上报
                    reportError(request, "response is null");
                    return;
                }
                // From here the outcome depends on the body alone, not on the HTTP status: 101 for
                // missing or unparsable text, then the server's code and msg when data is absent.
                String jsonString = body.string();
                MiniLog.debug(LOG_TAG, "AppInfo:" + jsonString);
                if (jsonString == null) {
                    dispatchFail(MiniAppInfoRequest.getCallback(request), 101, null);
                    //上报
                    reportError(request, "response is null");
                    return;
                }

                MiniAppInfoResponse miniAppResponse = MiniAppJson.fromJson(jsonString, MiniAppInfoResponse.class);
                if (miniAppResponse == null) {
                    dispatchFail(MiniAppInfoRequest.getCallback(request), 101, null);
                    //上报
                    reportError(request, "response can not parse");
                    return;
                }

                final MiniAppInfoResponse.MiniAppInfoBack miniApp = miniAppResponse.getData();
                if (miniApp == null) {
                    dispatchFail(MiniAppInfoRequest.getCallback(request), miniAppResponse.getCode(), miniAppResponse.getMsg());
                    //上报
                    reportError(request, "response can not parse");
                    return;
                }
                // Success needs a parsed response with non-null data, from which the MiniAppInfo
                // is built here.
                dispatchSuccess(MiniAppInfoRequest.getCallback(request), new MiniAppInfo(miniApp));
            }
        });

        //请求权限列表
        fetchPermissions(MiniAppInfoRequest.getAppId(request));
    }
}
