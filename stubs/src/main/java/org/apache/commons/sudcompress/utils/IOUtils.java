/*
 * Stand-in for the SUD SDK's bundled commons-compress IOUtils (org.apache.commons.sudcompress.utils.IOUtils).
 */
package org.apache.commons.sudcompress.utils;

import java.io.Closeable;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
