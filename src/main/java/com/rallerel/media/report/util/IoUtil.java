/*
 * Stream closing and md5 comparison helpers of the player's reporting.
 */
package com.rallerel.media.report.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {
    public static void close(Closeable closeable) {
        // Same as closeQuietly: a null is skipped and an IOException is swallowed.
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * True only when both are non-null, a is non-empty and they match ignoring case, so upper- and
     * lower-case hex digests compare equal.
     */
    public static boolean isMd5Equal(String a, String b) {
        return a != null && b != null && !a.isEmpty() && a.equalsIgnoreCase(b);
    }
}
