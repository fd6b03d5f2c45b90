/*
 * Holds preview-mode settings. The setters persist the switch, uuid, ticket and URL to the shared
 * common preferences file, opened in multi-process mode and written asynchronously with apply, and
 * getters read the uuid and ticket back from it. Whether preview mode is active depends only on
 * the static in-memory url field, not on the persisted switch or URL.
 */
package com.cyvenor.diana.sdk.main;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.cyvenor.diana.sdk.utils.ProcessUtils;

/**
 * 预览模式
 */
@Keep
public final class PreviewMode {

    private static final String TAG = "PreviewMode";

    /**
     * 预览url
     */
    public static String url = "";

    /**
     * 持久保存switch
     */
    public static void setPreview(boolean use) {
        // apply writes asynchronously, so another process may read the old value briefly after
        // this call returns.
        ProcessUtils.getContext()
                .getSharedPreferences(SharedPrefs.getCommonPrefName(), Context.MODE_MULTI_PROCESS)
                .edit()
                .putBoolean("preview_switch", use)
                .apply();
    }

    /**
     * 持久保存uuid
     */
    public static void setPreviewUuid(String uuid) {
        ProcessUtils.getContext()
                .getSharedPreferences(SharedPrefs.getCommonPrefName(), Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("preview_uuid", uuid)
                .apply();
    }

    /**
     * 持久保存ticket
     */
    public static void setPreviewTicket(String ticket) {
        ProcessUtils.getContext()
                .getSharedPreferences(SharedPrefs.getCommonPrefName(), Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("preview_ticket", ticket)
                .apply();
    }

    /**
     * 持久保存url
     */
    public static void setPreviewUrl(String previewUrl) {
        ProcessUtils.getContext()
                .getSharedPreferences(SharedPrefs.getCommonPrefName(), Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("preview_url", previewUrl)
                .apply();
    }

    /**
     * Returns null when no uuid has been stored.
     */
    public static String getPreviewUuid() {
        return ProcessUtils.getContext()
                .getSharedPreferences(SharedPrefs.getCommonPrefName(), Context.MODE_MULTI_PROCESS)
                .getString("preview_uuid", null);
    }

    /**
     * Returns null when no ticket has been stored.
     */
    public static String getPreviewTicket() {
        return ProcessUtils.getContext()
                .getSharedPreferences(SharedPrefs.getCommonPrefName(), Context.MODE_MULTI_PROCESS)
                .getString("preview_ticket", null);
    }

    /**
     * Reads the static field, not the value saved by setPreviewUrl.
     */
    public static String getPreviewUrl() {
        return url;
    }

    /**
     * True only when the static url is non-empty in the current process.
     */
    public static boolean isPreviewMode() {
        return !TextUtils.isEmpty(url);
    }
}
