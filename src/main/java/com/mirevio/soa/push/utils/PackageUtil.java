/*
 * Reads a string meta-data value from the app's own manifest. For values containing "SOA_", it
 * returns what follows the first underscore. Every failure path returns an empty string, never
 * null.
 */
package com.mirevio.soa.push.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rallerel.imgo.util.StringUtils;

/**
 * @packageName com.mirevio.soa.push.utils
 **/
public class PackageUtil {

    /**
     * 获取在AndroidManifest中配置的
     * meta-data标签
     * @param context 上下文
     * @param key meta-data中配置的key
     */
    public static String getSoaMetaData(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null == packageManager) {
                return "";
            }
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(info != null && info.metaData != null) {
                String ret = info.metaData.getString(key);
                // Example: "SOA_12345" gives index 3 and returns "12345"; "SOA_" alone fails the
                // length test and is returned whole. The cut is at the first underscore anywhere,
                // so "X_SOA_1" yields "SOA_1".
                if(!StringUtils.isEmpty(ret)
                        && ret.contains("SOA_")
                        ) {
                    int index = ret.indexOf("_");
                    if(index < (ret.length() - 1)) {
                        return ret.substring(index + 1);
                    }
                }
                return ret == null ? "" : ret;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
