/*
 * Encodes device identifiers for tracking-URL macros: the md5 of the value, empty stays empty;
 * and the file key a downloaded URL is stored under.
 */
package com.renvivel.mgutil;

import android.text.TextUtils;

public class FileNameUtils {
    public static String encode(String value) {
        return TextUtils.isEmpty(value) ? "" : StringUtils.md5(value);
    }

    public static String encodeId(String value) {
        return encode(value);
    }

    public static String getFileKey(String url) {
        return StringUtils.md5(url);
    }
}
