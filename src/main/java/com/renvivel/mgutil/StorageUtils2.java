/*
 * Root directory of the ad SDK's files (the app's files dir).
 */
package com.renvivel.mgutil;

import android.content.Context;

public class StorageUtils2 {
    public static String getRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mgmi";
    }
}
