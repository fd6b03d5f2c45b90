/*
 * Null checks of the dolphin SDK.
 */
package com.cyvenor.dolphin.utils;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }
}
