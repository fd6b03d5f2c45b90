/*
 * Exposes a localStorage-like object to page JavaScript, backed by LocalStorageHelper and scoped
 * to the mini app's id and type. Every call runs its storage work on a background executor. clear,
 * removeItem and setItem return at once without waiting. getItem, key and length block the calling
 * thread on a CountDownLatch for up to three seconds, then read whatever the worker left in a
 * one-entry map. A write followed at once by a read can therefore see the old value, and a timeout
 * returns the map's default.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.util.ArrayMap;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.cyvenor.diana.sdk.api.storage.LocalStorageHelper;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Keep
class LocalStorageForWebView {
    public LocalStorageForWebView(MiniAppInfo miniAppInfo) {
        this.miniAppInfo = miniAppInfo;
    }

    /**
     * Supplies the app id and type for every storage call; it is read on the worker thread, where
     * any failure is only logged.
     */
    private MiniAppInfo miniAppInfo;

    @JavascriptInterface
    public void clear() {
        // Fire-and-forget: errors are logged on the worker and never reach JavaScript.
        MiniAppProcess.getInstance().getExecutors().runInBackground(new Runnable() {
            public void run() {
                try {
                    LocalStorageHelper.clearAppData(LocalStorageForWebView.this.miniAppInfo.getAppId(), LocalStorageForWebView.this.miniAppInfo.appType);
                } catch (Exception e) {
                    MiniLog.error(e);
                }

            }
        });
    }

    @JavascriptInterface
    public String getItem(final String key) {
        // The latch lets the JavaScript thread wait for the background read, and the map carries
        // the result back across threads.
        final CountDownLatch latch = new CountDownLatch(1);
        final Map result = new ArrayMap();
        // Default returned if the read fails or times out: "" rather than null.
        result.put(1, "");
        MiniAppProcess.getInstance().getExecutors().runInBackground(new Runnable() {
            public void run() {
                try {
                    // The cast expects a String; any other stored type throws, and the default is
                    // kept.
                    String value = (String) LocalStorageHelper.getData(LocalStorageForWebView.this.miniAppInfo.getAppId(), LocalStorageForWebView.this.miniAppInfo.appType, key);
                    result.put(1, value);
                } catch (Exception e) {
                    MiniLog.error(e);
                } finally {
                    latch.countDown();
                }

            }
        });

        try {
            // The await result is ignored, so after 3 s the map is read anyway, and a later write
            // by the worker is not seen.
            latch.await(3L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Interruption returns null, while a timeout returns "".
            return null;
        }

        return (String)result.get(1);
    }

    @JavascriptInterface
    public String key(final int index) {
        final CountDownLatch latch = new CountDownLatch(1);
        final Map map = new ArrayMap();
        map.put(1, null);
        MiniAppProcess.getInstance().getExecutors().runInBackground(new Runnable() {
            public void run() {
                try {
                    Object[] storageInfo = LocalStorageHelper.getStorageInfo(LocalStorageForWebView.this.miniAppInfo.getAppId(), LocalStorageForWebView.this.miniAppInfo.appType);
                    if (storageInfo != null) {
                        // The first element of getStorageInfo is used as the list of keys.
                        map.put(1, (List<String>)storageInfo[0]);
                    }
                } catch (Exception e) {
                    MiniLog.error(e);
                } finally {
                    latch.countDown();
                }

            }
        });

        try {
            latch.await(3L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return "";
        }

        if (map.get(1) != null) {
            List keyList = (List)map.get(1);
            // With 2 keys, key(2) fails the size check and returns "". key(-1) passes the check,
            // then throws in get, which is caught and also returns "".
            if (keyList != null && keyList.size() > index) {
                try {
                    return (String) keyList.get(index);
                } catch (Exception e) {
                    return "";
                }
            }
        }

        return "";
    }

    @JavascriptInterface
    public int length() {
        final CountDownLatch latch = new CountDownLatch(1);
        final Map result = new ArrayMap();
        // 0 is the count reported on failure, timeout or interruption.
        result.put(1, 0);
        MiniAppProcess.getInstance().getExecutors().runInBackground(new Runnable() {
            public void run() {
                try {
                    Object[] storageInfo = LocalStorageHelper.getStorageInfo(LocalStorageForWebView.this.miniAppInfo.getAppId(), LocalStorageForWebView.this.miniAppInfo.appType);
                    if (storageInfo != null) {
                        result.put(1, ((List)storageInfo[0]).size());
                    }
                } catch (Exception e) {
                    MiniLog.error(e);
                } finally {
                    latch.countDown();
                }

            }
        });

        try {
            latch.await(3L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return 0;
        }

        return (Integer)result.get(1);
    }

    @JavascriptInterface
    public void removeItem(final String key) {
        MiniAppProcess.getInstance().getExecutors().runInBackground(new Runnable() {
            public void run() {
                try {
                    LocalStorageHelper.removeData(LocalStorageForWebView.this.miniAppInfo.getAppId(), LocalStorageForWebView.this.miniAppInfo.appType, key);
                } catch (Exception e) {
                    MiniLog.error(e);
                }

            }
        });
    }

    @JavascriptInterface
    public void setItem(final String key, final String value) {
        MiniAppProcess.getInstance().getExecutors().runInBackground(new Runnable() {
            public void run() {
                try {
                    // Every value is stored with the type tag "str".
                    LocalStorageHelper.putData(LocalStorageForWebView.this.miniAppInfo.getAppId(), LocalStorageForWebView.this.miniAppInfo.appType, key, value, "str");
                } catch (Exception e) {
                    MiniLog.error(e);
                }

            }
        });
    }
}
