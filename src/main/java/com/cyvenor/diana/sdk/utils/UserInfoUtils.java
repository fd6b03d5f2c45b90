/*
 * Reads and writes values through a content provider whose authority is the calling app's package
 * name followed by ".diana.userInfoProvider". Typed user info is read from the path "/<code>",
 * shared-preference values are read from "share_pref_query/<key>" and written to
 * "share_pref/<key>/<value>". Each read takes the "result" column of the first row. Any exception
 * is logged, and callers then get an empty string or, for writes, 0.
 */
package com.cyvenor.diana.sdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class UserInfoUtils {

    /**
     * 获取type=7 的用户信息
     * @return
     */
    public static String getDefaultUserInfo(Context mgApp){
        return queryUserInfo(mgApp, 7);
    }

    public static String getUserInfoType4(Context mgApp){
        return queryUserInfo(mgApp, 4);
    }

    public static String getUserInfoType6(Context mgApp){
        return queryUserInfo(mgApp, 6);
    }

    public static String getUserInfoType3(Context mgApp) {
        return queryUserInfo(mgApp, 3);
    }

    /**
     * 从宿主的用户信息 provider 查询指定类型的信息，查不到时返回空串
     */
    public final static String queryUserInfo(Context context, int requestCode) {
        try {
            String requestPackageName = context.getPackageName();
            String uri_str = String.format("content://%s%s/%s",
                    requestPackageName, ".diana.userInfoProvider", requestCode);

            Uri uri = Uri.parse(uri_str);
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            try {

            // A null cursor or one with no rows falls through to the empty-string return.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String ret = cursor.getString(cursor.getColumnIndex("result"));
                cursor.close();
                return ret;
            }
            } finally {
                if (cursor != null) cursor.close();
            }

        } catch (Exception e) {
            MiniLog.e("better", e + "");
        }
        return "";
    }

    public static String querySharePref(Context context, String key) {
        try {
            String packageName = context.getPackageName() + ".diana.userInfoProvider";
            String uri_str = String.format("content://%s/share_pref_query/%s", packageName, key);

            Uri uri = Uri.parse(uri_str);
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            try {

            // moveToFirst returns false on an empty cursor, so no rows also yields "".
            if (cursor != null && cursor.moveToFirst()) {
                String ret = cursor.getString(cursor.getColumnIndex("result"));
                cursor.close();
                return ret;
            }
            } finally {
                if (cursor != null) cursor.close();
            }

        } catch (Exception e) {
            MiniLog.e("better", e + "");
        }

        return "";
    }

    public static int updateSharePref(Context context, String key, String value) {
        try {
            String packageName = context.getPackageName() + ".diana.userInfoProvider";
            // Key and value travel only in the URI path; the ContentValues passed to update is
            // empty.
            String uri_str = String.format("content://%s/share_pref/%s/%s", packageName, key, value);

            Uri uri = Uri.parse(uri_str);
            ContentResolver cr = context.getContentResolver();
            // Returns the provider's count of updated rows, or 0 when the call throws.
            return cr.update(uri, new ContentValues(), null, null);

        } catch (Exception e) {
            MiniLog.e("better", e + "");
        }
        return 0;
    }

    /**
     * 小程序包解压状态, "ok" 表示已完整解压; 空串表示需要重新解压.
     */
    public static String getZipState(Context context, String appId) {
        return querySharePref(context, appId);
    }

    public static void setZipState(Context context, String appId, String state) {
        updateSharePref(context, appId, state);
    }
}
