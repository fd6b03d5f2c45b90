/*
 * Supports the SDK's WebView hosting. It builds the user-agent string, resolves file extensions
 * and MIME types, reads URL query values and tests for relative paths. handleRenderCrash tears
 * down a WebView whose render process has died. It then uses the shared crashReloadEnabled flag so
 * that at most one retry prompt is pending at a time.
 */
package com.cyvenor.diana.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.cyvenor.diana.sdk.main.DianaRuntime;
import com.cyvenor.diana.sdk.main.MiniAppProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class WebViewUtils {

    public static final String TAG = "WebViewUtils";

    public static String getTag() {
        return TAG;
    }

    /**
     *
     * @param context
     * @param fevoInfo  应用信息
     * @param appVersionName 小程序版本号（可变）
     * @return
     */
    public static String buildUserAgent(Context context, String fevoInfo, String appVersionName) {

        fevoInfo = fevoInfo != null ? fevoInfo : "";
        String fixedRule = "%s;Host:%s/%s;fevo:%s;Net:%s;OS:%s;";
        try {
            String host = MiniAppProcess.getInstance().config.getHostName();
            String hostVer = DeviceUtils.getAppVersionName();
            // 小程序版本号后接 SDK 版本标识
            String fevoVer = appVersionName + "/android_v1.6.6.2-app";
            String netType = NetUtils.getNetworkType(context);

            String deviceOs = "aphone-" + DeviceUtils.getOsVersion() + "/" + DeviceUtils.getManufacturer()
                    + "/" + DeviceUtils.getModel();

            String userAgent = String.format(fixedRule, fevoInfo, host, hostVer, fevoVer, netType, deviceOs);

            MiniLog.d("better", userAgent + "");
            return userAgent;
        } catch (Exception e) {
            // If any host or device lookup throws, a shorter string with only the app info and
            // version is returned instead.
            return fevoInfo + ";fevo:" + appVersionName + "/android_v1.6.6.2-app";
        }
    }


    public static String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) return null;

        // "a/b.png" gives "png". A trailing dot, no dot, or dots only in directory names
        // ("com.x/files/b") give null. Any query is kept, so "a.png?x=1" gives "png?x=1".
        int dotPos = url.lastIndexOf('.');
        if (url.lastIndexOf('/') < dotPos && dotPos < url.length() - 1) {
            return url.substring(dotPos + 1);
        }
        return null;
    }


    public static final Pattern BASE64_DATA_PATTERN =
            Pattern.compile("data:(image|img)/\\S+;base64,\\S+");

    /**
     * 扩展名与 mime 类型的互相映射
     */
    public static Map<String, String> extensionToMime = null;
    public static Map<String, String> mimeToExtension = null;
    static {
        // Each pair is stored both ways, so "jpg" maps to "image/jpg" and "image/jpg" maps back to
        // "jpg". Both maps are wrapped as unmodifiable once filled.
        List<Pair<String, String>> formats = new ArrayList<>(3);
        formats.add(new Pair<String, String>("silk", "audio/silk"));
        formats.add(new Pair<String, String>("jpg", "image/jpg"));
        formats.add(new Pair<String, String>("json", "application/json"));

        Map<String, String> extToMime = new HashMap<>();
        Map<String, String> mimeToExt = new HashMap<>();
        for (Pair<String, String> f : formats) {
            extToMime.put(f.first, f.second);
            mimeToExt.put(f.second, f.first);
        }

        extensionToMime = Collections.unmodifiableMap(extToMime);
        mimeToExtension = Collections.unmodifiableMap(mimeToExt);
    }

    public static String getMimeType(String extension) {
        if (TextUtils.isEmpty(extension)) return null;

        // The local table is keyed in lower case, but the platform lookup below gets the extension
        // as passed.
        String mime = extensionToMime.get(extension.toLowerCase());
        if (TextUtils.isEmpty(mime)) {
            try {
                mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            } catch (Throwable e) {
                return null;
            }
        }
        return mime;
    }

    public static String getMimeTypeFromUrl(String url) {
        return getMimeType(getFileExtension(url));
    }

    /**
     * 取 url 参数中 key（不区分大小写）对应的值，找不到返回空串
     * @param url
     * @param key
     * @return
     */
    public static String getQueryParam(String url, String key) {

        // Without a "?", indexOf gives -1, so the whole URL is treated as the query.
        String query = url.substring(url.indexOf("?") + 1);
        String[] kv_pairs = query.split("&");
        String[] kv = null;
        for (String s : kv_pairs) {
            kv = s.split("=");
            // Pairs with no "=" or more than one "=", such as "a=" or "a=b=c", never match.
            if (kv.length == 2 && kv[0].equalsIgnoreCase(key)) {
                return kv[1];
            }
        }
        return "";
    }

    /**
     * 判断是否为相对路径
     */
    public static boolean isRelativeUrlPath(String src) {

        try {
            Uri parse = Uri.parse(src);
            // The regex rejects host-like strings: "cdn.example.com" returns false, and so does a
            // bare file name like "a.png". "img/a.png" contains "/" and stays relative.
            return parse.isRelative()
                    && !src.matches("[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$");
        } catch (Exception e) {
            MiniLog.e(e);
        }

        return false;
    }

    public static void handleRenderCrash(WebView webView, RenderProcessGoneDetail detail) {
        if (webView != null) {
            try {
                // A WebView without a parent throws here, and the exception is caught and logged
                // below, so the destroy steps after removeView are skipped.
                ViewGroup parent = ((ViewGroup) webView.getParent());
                parent.removeView(webView);
                webView.removeAllViews();
                webView.destroy();

                Log.d(WebViewUtils.getTag(), "removeView:" + webView);
                MiniAppProcess.getInstance().cleanupRuntime(null, -1);
            } catch (Exception e) {
                MiniLog.e(e);
            }
            Log.d(TAG, "handleWebViewCrash: " + crashReloadEnabled);
            // Check and clear of the flag happen under the class lock, so concurrent crash
            // callbacks schedule only one prompt.
            synchronized (WebViewUtils.class) {
                // 标志位避免重复安排提示
                if (crashReloadEnabled) {
                    crashReloadEnabled = false;
                    // The prompt runs on the process handler 400 ms later and goes to every
                    // runtime's view.
                    MiniAppProcess.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setCrashReloadEnabled(true);
                            if (!MiniAppProcess.getInstance().runtimes.isEmpty()) {
                                try {
                                    for (Map.Entry<String, DianaRuntime> entry : MiniAppProcess.getInstance().runtimes.entrySet()) {
                                        // 显示crash后的界面
                                        entry.getValue().facade.getDianaView().showInfoMsg("页面加载失败", "点击重试");
                                        // The flag is also reset before this loop, so it returns
                                        // to true even if no runtime entry exists when the task
                                        // runs.
                                        setCrashReloadEnabled(true);
                                        Log.d(WebViewUtils.getTag(), "handleWebViewCrash, reset flag.");
                                    }
                                } catch (Exception e) {
                                    MiniLog.e(e);
                                }
                            }

                        }
                    }, 400);
                }
            }
        }
    }

    /**
     * True while no crash prompt is pending; handleRenderCrash clears it and the delayed prompt
     * sets it again.
     */
    public static boolean crashReloadEnabled = true;
    /**
     * Returns the value just assigned.
     */
    public static boolean setCrashReloadEnabled(boolean val) {
        return crashReloadEnabled = val;
    }
}
