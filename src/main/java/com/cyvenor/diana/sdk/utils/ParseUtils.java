/*
 * Parses with Integer.decode or Long.decode, so "0x1F", "#1F" and octal "010" (which gives 8) are
 * all accepted. Null, empty or unparsable text returns the given default.
 */
package com.cyvenor.diana.sdk.utils;

public final class ParseUtils {

    public static int parseIntOrDefault(String seg, int defVal) {
        try {
            if (seg != null && seg.length() > 0) {
                return Integer.decode(seg);
            }
        } catch (Throwable e) {
            // ignore
        }
        return defVal;
    }

    public static long parseLongOrDefault(String seg, long defVal) {
        try {
            if (seg != null && seg.length() > 0) {
                return Long.decode(seg);
            }
        } catch (Throwable e) {
            // ignore
        }
        return defVal;
    }

}
