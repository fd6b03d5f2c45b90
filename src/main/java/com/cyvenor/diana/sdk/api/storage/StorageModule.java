/*
 * Implements the storage bridge APIs for the current mini app on top of LocalStorageHelper, scoped
 * by the app's appId and appType. Async calls arrive through invoke and run the database work on a
 * worker executor; except for setStorage, they post the callback to the main thread. Sync calls
 * arrive through invokeSync and block the calling thread on a CountDownLatch for up to three
 * seconds while the worker does the same work. The outcome comes back through a small map whose
 * "0", "1" and "2" keys mark value, error and missing key. Async and sync variants differ in how
 * they treat empty data and missing keys.
 */
package com.cyvenor.diana.sdk.api.storage;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc: storage相关API的实现
 */
public class StorageModule extends LocalApi {

    public final String moduleName = "storage";
    public final int typeCode = 3;

    @Override
    public String[] apis() {
        // The same list serves invoke and invokeSync; each handles only its own half, the plain
        // names in invoke and the "Sync" names in invokeSync.
        return new String[]{
                "setStorage",
                "getStorage",
                "getStorageInfo",
                "removeStorage",
                "clearStorage",
                "setStorageSync",
                "getStorageSync",
                "getStorageInfoSync",
                "removeStorageSync",
                "clearStorageSync"
        };
    }

    /**
     * Async entry point: each case only validates arguments and queues work, and the result
     * reaches cb later.
     */
    @Override
    public void invoke(IBridge bridge, String api, String s, @NonNull final ICallback cb) {
        // Any exception, including malformed JSON in s or a missing facade, becomes a single
        // "unknown err" callback.
        try {
            final MiniAppInfo appInfo = bridge.getDianaFacade().miniAppInfo;
            switch (api) {
                case "setStorage": {
                    setStorage(appInfo, new JSONObject(s), cb);
                    break;
                }
                case "getStorage": {
                    getStorage(appInfo, new JSONObject(s), cb);
                    break;
                }
                case "getStorageInfo": {
                    getStorageInfo(appInfo, cb);
                    break;
                }
                case "removeStorage": {
                    removeStorage(appInfo, new JSONObject(s), cb);
                    break;
                }
                case "clearStorage": {
                    clearStorage(appInfo, cb);
                    break;
                }
                // Sync names routed here do nothing and never call back.
                default:
                    break;
            }
        } catch (Exception e) {
            cb.onApiError(new CommonApiError(-1, "unknown err"));
        }
    }

    /**
     * Sync entry point: every case returns a response to the bridge directly, blocking this thread
     * while the worker runs.
     */
    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String s) {
        try {
            final MiniAppInfo appInfo = bridge.getDianaFacade().miniAppInfo;
            final Map<String, Object> map = new ArrayMap<>(1);
            switch (api) {
                case "setStorageSync": {
                    return setStorageSync(appInfo, new JSONObject(s));
                }
                case "getStorageSync": {
                    return getStorageSync(appInfo, new JSONObject(s));
                }
                case "getStorageInfoSync": {
                    return getStorageInfoSync(appInfo);
                }
                case "removeStorageSync": {
                    return removeStorageSync(appInfo, new JSONObject(s));
                }
                case "clearStorageSync": {
                    // The clear runs in the background and success is returned at once, without
                    // waiting for the delete to finish.
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            LocalStorageHelper.clearAppData(appInfo.getAppId(), appInfo.appType);
                        }
                    });
                    return JsBridgeInvokeResponse.success(null);
                }
            }
        } catch (Exception e) {
            // Exceptions thrown before work is queued, such as JSON parse errors, come back as a
            // failed response carrying the message.
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "unknown err:" + e.getMessage()));
        }
        // Reached only for api names not handled above.
        return null;
    }

    public final void getStorage(final MiniAppInfo appInfo, JSONObject jo, final ICallback cb) {
        // optString gives "" when "key" is absent, so a missing key and an empty key are both
        // rejected here.
        final String key = jo.optString("key");
        if (TextUtils.isEmpty(key)) {
            cb.onApiError(new CommonApiError(-1, "Key not allow null"));
        } else {
            runOnWorker(new Runnable() {
                @Override
                public void run() {
                    // The read happens off the main thread; its result is handed to the callback
                    // on the main thread.
                    final String value = LocalStorageHelper.getData(appInfo.getAppId(), appInfo.appType, key);

                    MiniAppProcess.getInstance().getExecutors().executeOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // A missing key is an error in this async path, whereas getStorageSync
                            // returns "" instead.
                            if (value != null) {
                                cb.onSuccess(value);
                            } else {
                                cb.onApiError(new CommonApiError(-1, ("no such key: " + key)));
                            }
                        }
                    });
                }
            });
        }

    }


    public final void removeStorage(final MiniAppInfo appInfo, JSONObject jo, @NonNull final ICallback cb) {
        final String key = jo.optString("key");
        if (TextUtils.isEmpty(key)) {
            cb.onApiError(new CommonApiError(-1, "Key not allow null"));
        } else {
            runOnWorker(new Runnable() {
                @Override
                public void run() {
                    final LocalStorageHelper.StorageDataStatusEnum status = LocalStorageHelper.removeData(appInfo.getAppId(), appInfo.appType, key);

                    MiniAppProcess.getInstance().getExecutors().executeOnMain(new Runnable() {
                        @Override
                        public void run() {
                            switch (status) {
                                case NONE: {
                                    cb.onSuccess(null);
                                    break;
                                }
                                // Removing a key that does not exist is still reported as success.
                                case NO_SUCH_KEY: {
                                    cb.onSuccess(null);
                                    break;
                                }
                                // Any other status, such as MISSING_PARAMS for an empty appId,
                                // becomes an error.
                                default: {
                                    cb.onApiError(new CommonApiError(-1, "unknown err."));
                                    break;
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Deletes all entries and the size total for this app, then reports success on the main
     * thread; there is no failure path.
     */
    public final void clearStorage(final MiniAppInfo appInfo, final ICallback cb) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                LocalStorageHelper.clearAppData(appInfo.getAppId(), appInfo.appType);

                MiniAppProcess.getInstance().getExecutors().executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        cb.onSuccess(null);
                    }
                });
            }
        });
    }

    public final void getStorageInfo(final MiniAppInfo appInfo, final ICallback cb) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // ret holds {keys, currentSize, limitSize} as built by
                // LocalStorageHelper.getStorageInfo.
                final Object[] ret = LocalStorageHelper.getStorageInfo(appInfo.getAppId(), appInfo.appType);

                MiniAppProcess.getInstance().getExecutors().executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The callback receives a JSON string such as
                            // {"keys":["a"],"currentSize":6,"limitSize":10485760}.
                            final JSONObject jo = new JSONObject();
                            final JSONArray keys = new JSONArray();
                            for (String key : (List<String>) ret[0]) {
                                keys.put(key);
                            }
                            jo.put("keys", keys);
                            jo.put("currentSize", ret[1]);
                            jo.put("limitSize", ret[2]);
                            String toString = jo.toString();
                            MiniLog.d("storage", toString);
                            cb.onSuccess(toString);
                        } catch (Exception e) {
                            e.printStackTrace();
                            cb.onApiError(new CommonApiError(-1, "unknown err."));
                        }
                    }
                });
            }
        });

    }

    /**
     * Same data as getStorageInfo, but returned as a map to the blocked caller.
     */
    public final JsBridgeInvokeResponse getStorageInfoSync(final MiniAppInfo appInfo) {
        // The latch lets this thread wait for the worker. The map is synchronized, so the worker's
        // write and the reads here do not overlap even if the wait runs out.
        final CountDownLatch latch = new CountDownLatch(1);
        final Map<String, Object> returnMap = Collections.synchronizedMap(new ArrayMap<String, Object>(1));
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                final Object[] ret = LocalStorageHelper.getStorageInfo(appInfo.getAppId(), appInfo.appType);
                if (ret != null) {
                    returnMap.put("0", ret);
                } else {
                    returnMap.put("1", ret);
                }
                latch.countDown();
            }
        });
        try {
            // Waits at most three seconds; if the worker has not finished by then, neither key is
            // present and the call fails.
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        if (returnMap.containsKey("0")) {
            final Object[] ret = (Object[]) returnMap.get("0");
            final Map<String, Object> info = new HashMap<>(3);
            try {
                // Keys go out as the Java list, not as a JSONArray as in the async variant.
                info.put("keys", ret[0]);
                info.put("currentSize", ret[1]);
                info.put("limitSize", ret[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return JsBridgeInvokeResponse.success(info);
        } else if (returnMap.containsKey("1")) {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "unknown err"));
        } else {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "unknown err"));
        }
    }

    public final JsBridgeInvokeResponse getStorageSync(final MiniAppInfo appInfo, JSONObject jo) {
        // Empty or absent keys fail before any work is queued.
        final String key = jo.optString("key");
        if (TextUtils.isEmpty(key)) {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "Key not allow null"));
        } else {
            final CountDownLatch latch = new CountDownLatch(1);
            final Map<String, Object> returnMap = Collections.synchronizedMap(new ArrayMap<String, Object>(1));
            runOnWorker(new Runnable() {
                @Override
                public void run() {
                    final String value = LocalStorageHelper.getData(appInfo.getAppId(), appInfo.appType, key);
                    if (value != null) {
                        returnMap.put("0", value);
                    } else {
                        returnMap.put("1", value);
                    }
                    latch.countDown();
                }
            });
            try {
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            if (returnMap.containsKey("0")) {
                return JsBridgeInvokeResponse.success(returnMap.get("0"));
            } else if (returnMap.containsKey("1")) {
                // A missing key yields success with an empty string, not an error.
                return JsBridgeInvokeResponse.success("");
            } else {
                // Reached when the worker did not finish within the wait.
                return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "unknown err"));
            }
        }
    }

    public final JsBridgeInvokeResponse removeStorageSync(final MiniAppInfo appInfo, JSONObject jo) {
        final String key = jo.optString("key");
        if (TextUtils.isEmpty(key)) {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "Key not allow null"));
        } else {
            final CountDownLatch latch = new CountDownLatch(1);
            final Map<String, String> returnMap = new ArrayMap<>(1);
            runOnWorker(new Runnable() {
                @Override
                public void run() {
                    final LocalStorageHelper.StorageDataStatusEnum status = LocalStorageHelper.removeData(appInfo.getAppId(), appInfo.appType, key);
                    // NONE adds nothing to the map; NO_SUCH_KEY is stored under "2" and any other
                    // status under "1".
                    switch (status) {
                        case NONE: {
                            break;
                        }
                        case NO_SUCH_KEY: {
                            returnMap.put("2", "Can't found Key:" + key);
                            break;
                        }
                        default: {
                            returnMap.put("1", "unknown err");
                            break;
                        }
                    }
                    latch.countDown();
                }
            });
            try {
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            // Only "1" leads to a failed response, so a missing key ("2") and a wait that runs out
            // both return success.
            if (returnMap.containsKey("1"))
                return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "no such key: " + key));
            else
                return JsBridgeInvokeResponse.success(null);
        }
    }

    public final void setStorage(final MiniAppInfo appInfo, JSONObject jo, @NonNull final ICallback cb) {
        final String key = jo.optString("key");
        // An absent "data" is stored as an empty string here, while setStorageSync rejects empty
        // data; optString also turns a number or object into its string form.
        final String data = jo.optString("data", "");
        if (TextUtils.isEmpty(key)) {
            cb.onApiError(new CommonApiError(-1, "Key not allow null"));
        } else {
            runOnWorker(new Runnable() {
                @Override
                public void run() {
                    final LocalStorageHelper.StorageDataStatusEnum status = LocalStorageHelper.putData(appInfo.getAppId(), appInfo.appType, key, data, LocalStorageHelper.LOCAL_STORAGE_FORMAT_STR);

                    // The callback runs on the worker thread here rather than being posted to the
                    // main thread as in the other async methods.
                    switch (status) {
                        case NONE: {
                            cb.onSuccess(null);
                            break;
                        }
                        case QUOTA_REACHED: {
                            cb.onApiError(new CommonApiError(-1, "limit reached"));
                            break;
                        }
                        default: {
                            cb.onApiError(new CommonApiError(-1, "unknown err."));
                            break;
                        }
                    }
                }
            });
        }
    }

    public final JsBridgeInvokeResponse setStorageSync(final MiniAppInfo appInfo, JSONObject jo) {
        final String key = jo.optString("key");
        final String data = jo.optString("data");
        // Unlike setStorage, an empty data string is refused before any work is queued.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "Key or Data not allow null"));
        } else {
            final CountDownLatch latch = new CountDownLatch(1);
            final Map<String, String> returnMap = new ArrayMap<>(1);
            runOnWorker(new Runnable() {
                @Override
                public void run() {
                    final LocalStorageHelper.StorageDataStatusEnum status = LocalStorageHelper.putData(appInfo.getAppId(), appInfo.appType, key, data, LocalStorageHelper.LOCAL_STORAGE_FORMAT_STR);

                    switch (status) {
                        case NONE: {
                            break;
                        }
                        case QUOTA_REACHED: {
                            returnMap.put("1", "limit reached");
                            break;
                        }
                        default: {
                            returnMap.put("1", "unknown err");
                            break;
                        }
                    }
                    latch.countDown();
                }
            });
            try {
                if (!latch.await(3, TimeUnit.SECONDS)) {
                    return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "unknown err"));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "unknown err"));
            }
            // A wait that runs out or is interrupted fails above, so the map is read only after
            // the write has finished.
            if (returnMap.containsKey("1"))
                return JsBridgeInvokeResponse.fail(new CommonApiError(-1, returnMap.get("1")));
            else
                return JsBridgeInvokeResponse.success(null);
        }
    }

    /**
     * All storage database work goes through this single entry point to the process's worker
     * executor.
     */
    public final void runOnWorker(Runnable runnable) {
        MiniAppProcess.getInstance().getExecutors().executeOnWorker(runnable);
    }
}
