/*
 * Fetches and caches an IpdxBean from a configured endpoint, with one shared instance built on the
 * application context. configure sets the endpoint, the report URLs and a margin in seconds, and
 * persists the endpoint and margin to shared preferences. needsRefresh reloads them from there
 * when they are unset. fetchBean sends one authenticated request at a time, guarded by the
 * requesting flag. Its callback turns network and server failures into 901xxx codes, stores parsed
 * beans through storeBean, and reports beans with code -1 to the report URLs.
 */
package com.teltenix.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StringUtil;
import com.renvivel.mgutil.StringUtils;
import com.renvivel.mgutil.CipherUtil;
import com.renvivel.mgutil.AppUtil;
import com.renvivel.netlib.base.FzHttpResponseObject;
import com.renvivel.netlib.base.HttpCallResult;
import com.renvivel.netlib.base.JsonResponseTask;
import com.renvivel.netlib.base.NetClient;
import com.renvivel.netlib.base.NetRequestBuilder;
import com.renvivel.netlib.base.RequestOptions;
import com.renvivel.netlib.json.JsonBean;
import com.teltenix.net.NetManager;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.report.sender.UrlReporter;
import com.teltenix.util.AuthUtil;

import java.io.Serializable;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class IpdxManager {
    private static volatile IpdxManager instance;
    public IpdxBean latestBean;
    private Context context;
    private List<String> reportUrls = null;
    /**
     * -1 means not configured or loaded yet. needsRefresh then tries shared preferences.
     */
    private long safeDuration = -1;
    /**
     * Set when a request starts and cleared in storeBean. While it is set, fetchBean sends
     * nothing.
     */
    private boolean requesting = false;
    private String url = null;

    public IpdxManager(Context context) {
        this.context = context;
    }

    /**
     * Static bridges that let the anonymous callback in fetchBean reach this instance's state.
     */
    public static String getUrl(IpdxManager ipdxManager) {
        return ipdxManager.url;
    }

    /**
     * A true result makes fetchBean skip the request. With no cached bean it is false, so the
     * first fetch goes ahead. Otherwise it is true when the margin is unknown or the bean stays
     * valid for at least safeDuration more seconds. Example: now 1000 s, safeDuration 60 and
     * exptime 1100 give 1060 <= 1100, so no fetch. With exptime 1050 it is false, and a fetch
     * proceeds.
     */
    private boolean needsRefresh() {
        if (this.latestBean == null) {
            return false;
        }

        // The url is read back with an empty-string default, not null, so after a load only a
        // missing margin still forces true.
        if (url == null || safeDuration == -1) {
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("com_teltenix_android", Context.MODE_PRIVATE);
                url = preferences.getString("mgmi_ipdx_url", "");
                safeDuration = preferences.getLong("mgmi_ipdx_safer_duration", -1);
            }
        }

        return url == null || safeDuration == -1 ||
                System.currentTimeMillis() / 1000 + safeDuration <= latestBean.exptime;
    }

    public static void reportError(IpdxManager ipdxManager, int code, String message) {
        ipdxManager.dispatchErrorReport(code, message);
    }

    public static void saveBean(IpdxManager ipdxManager, IpdxBean ipdxBean) {
        ipdxManager.storeBean(ipdxBean);
    }

    /**
     * Double-checked creation keeps one shared instance. It holds the application context, so a
     * passed-in Activity is not retained.
     */
    public static IpdxManager getInstance(Context context) {
        if (instance == null) {
            synchronized (IpdxManager.class) {
                if (instance == null) {
                    instance = new IpdxManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The values apply in memory at once. The url and margin are also committed synchronously to
     * shared preferences for needsRefresh to load later, while reportUrls stay in memory only.
     */
    public void configure(String url, List<String> reportUrls, int safeDuration) {
        this.url = url;
        this.reportUrls = reportUrls;
        this.safeDuration = safeDuration;
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("com_teltenix_android", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mgmi_ipdx_url", url);
        editor.putLong("mgmi_ipdx_safer_duration", safeDuration);
        editor.commit();
    }

    /**
     * Skips when the feature flag is off, a request is in flight, or needsRefresh reports the
     * cached bean as still good. The request has a 5000 ms timeout and carries an auver header
     * plus an Authentication header from buildAuthToken, keyed by the device token.
     */
    public void fetchBean() {

        if (!AdSwitchConfig.getInstance().isIpdxEnabled() || this.requesting || needsRefresh()) {
            return;
        }

        requesting = true;
        NetRequestBuilder request = new NetRequestBuilder(this.url).setTimeout(5000);
        request.addHeader("auver", "v1", RequestOptions.HeaderType.HEADER);
        String token = AuthUtil.getDeviceToken();
        request.addHeader("Authentication", buildAuthToken(context, token), RequestOptions.HeaderType.HEADER);
        NetClient.request(context, request, new JsonResponseTask<IpdxBean>() {

            // Stores every delivered bean first, then reports a bean with code -1 as error 901004
            // with its message.
            public void handleBean(@NonNull IpdxBean ipdxBean) {
                SourceKitLogger.d("IpdxManager", "success");
                IpdxManager.saveBean(IpdxManager.this, ipdxBean);
                if (ipdxBean.code == -1) {
                    IpdxManager.reportError(IpdxManager.this, 901004, ipdxBean.message);
                }
            }

            @Override
            public void onSuccess(@NonNull IpdxBean o) {
                handleBean(o);
            }

            @Override
            public void onError(int errorType, int httpCode, @Nullable String ticketError, @Nullable Throwable mgError, String url) {
                IpdxManager.saveBean(IpdxManager.this, null);
                IpdxManager.reportError(IpdxManager.this, errorType, ticketError);
            }

            @Override
            public void onResult(HttpCallResult netResponse) {
                // A missing response leaves the status at -1, which gives 900999 in the
                // 901000-plus-status cases. Timeouts and socket errors map to 901002, and other
                // errors or a missing body map to 901000 plus the status.
                int statusCode = -1;
                if (netResponse != null) {
                    statusCode = netResponse.getStatusCode();
                }
                Throwable error = netResponse != null ? netResponse.getException() : null;
                FzHttpResponseObject object = netResponse != null ? netResponse.getResult() : null;
                if (error != null || object == null) {
                    if (error != null) {
                        if (error instanceof SocketTimeoutException) {
                            onError(901002, 901002, error.getMessage(), error, IpdxManager.getUrl(IpdxManager.this));
                        } else if (error instanceof SocketException) {
                            onError(901002, 901002, error.getMessage(), error, IpdxManager.getUrl(IpdxManager.this));
                        } else {
                            onError(901000 + statusCode, 901000 + statusCode, error.getMessage(), error, IpdxManager.getUrl(IpdxManager.this));
                        }
                    } else {
                        onError(901000 + statusCode, 901000 + statusCode, "http respont code not 0 or 200:" + statusCode, error, IpdxManager.getUrl(IpdxManager.this));
                    }
                } else if (object.getCode() != 200 && (statusCode != 200 || object.getCode() != 0)) {
                    if (statusCode != 200) {
                        onError(901000 + statusCode, object.getCode(), "httpStatus is not 200:" + statusCode, error, IpdxManager.getUrl(IpdxManager.this));
                    } else {
                        onError(901000 + object.getCode(), object.getCode(), "http respont code not 0 or 200:" + object.getCode(), error, IpdxManager.getUrl(IpdxManager.this));
                    }
                } else {
                    try {
                        // Any failure while parsing or handling the body becomes 901003.
                        handleBean(parseData(object));
                    } catch (Exception e) {
                        onError(901003, object.getCode(), "http respont ok but process data error" + object.getCode(), error, IpdxManager.getUrl(IpdxManager.this));
                    }
                }

            }

            @Override
            public void dispatchResult(Object netResponse) {
                onResult((HttpCallResult) netResponse);
            }


        });
    }

    /**
     * Encrypts the md5 of the app id, a '^' and the current Unix seconds with key. If encryption
     * throws, it returns an empty string.
     */
    public String buildAuthToken(Context context, String key) {
        String fallback = "";
        try {
            return CipherUtil.encrypt(
                    fallback + StringUtil.md5(AppUtil.getAppId(context)) + '^' + System.currentTimeMillis() / 1000, key);

        } catch (Exception ignored) {
            SourceKitLogger.d("mgmi", "generateAuthenticationtoken error");
            return fallback;
        }
    }

    /**
     * Fills [ERRORCODE], and [ERRORMSG] when message is non-null, into each report URL, then sends
     * them as one batch. Example: code 901004 turns "...?e=[ERRORCODE]" into "...?e=901004". It
     * does nothing without a reporter or report URLs.
     */
    private void dispatchErrorReport(int code, String message) {
        UrlReporter reporter = NetManager.getInstance().getReporter();
        if (reporter == null || reportUrls == null || reportUrls.size() <= 0) {
            return;
        }
        List<String> arrayList = new ArrayList<>();
        for (String reportUrl : reportUrls) {
            String replace = reportUrl.replace("[ERRORCODE]", String.valueOf(code));
            if (message != null) {
                replace = replace.replace("[ERRORMSG]", StringUtils.urlEncode(message));
            }
            arrayList.add(replace);
        }
        reporter.report(arrayList);
    }

    /**
     * A null bean keeps the previous one, but the in-flight flag is cleared either way.
     */
    private void storeBean(IpdxBean ipdxBean) {

        if (ipdxBean != null) {
            this.latestBean = ipdxBean;
        }
        this.requesting = false;
    }

    /**
     * Response body. needsRefresh compares exptime against Unix seconds, and code -1 triggers an
     * error report.
     */
    public static class IpdxBean implements JsonBean, Serializable {
        public int code;
        public int exptime;
        public String geocode;
        public String id;
        public String ip;
        public String message;
    }
}
