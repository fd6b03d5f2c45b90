/*
 * Stream closing and md5 comparison helpers of the player's reporting.
 */
package com.rallerel.media.report.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {
    public static void close(Closeable closeable) throws IOException {
        if (closeable != null) closeable.close();
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            close(closeable);
        } catch (IOException ignored) {
        }
    }

    public static boolean isMd5Equal(String a, String b) {
        return a != null && b != null && !a.isEmpty() && a.equalsIgnoreCase(b);
    }
}
