/*
 * Root directory of the ad SDK's files (the app's files dir) and the free space under a path.
 */
package com.renvivel.mgutil;

import android.content.Context;
import android.os.StatFs;

public class StorageUtils2 {
    public static String getRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mgmi";
    }

    /**
     * Bytes available to the app under the path; 0 when the path can't be read.
     */
    public static long getAvailableSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
