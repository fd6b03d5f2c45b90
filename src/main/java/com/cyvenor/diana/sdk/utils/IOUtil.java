/*
 * Closes any number of Closeable values in the order given, skipping a null array and null
 * entries, and swallows each close failure so the remaining ones still get closed.
 */
package com.cyvenor.diana.sdk.utils;

import java.io.Closeable;

/**
 * 流关闭工具.
 */
public final class IOUtil {

    private IOUtil() {
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
