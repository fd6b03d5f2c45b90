/*
 * Small string helpers of the ad SDK: validity, int parsing and md5.
 */
package com.renvivel.mgutil;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isValid(String s) {
        return !TextUtils.isEmpty(s) && !"null".equalsIgnoreCase(s);
    }

    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String md5(String s) {
        return StringUtils.md5(s);
    }
}
