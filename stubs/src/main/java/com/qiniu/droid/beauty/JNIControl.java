/*
 * Stand-in for Qiniu's face-beauty SDK: JNIControl (com.qiniu.droid.beauty): the face-beauty library's GL set-up calls (no library here).
 */
package com.qiniu.droid.beauty;

import android.content.Context;

public class JNIControl {
    private static int glesVersion = 2;
    private static boolean portraitDisplay = true;

    public static void setGLES(int version) {
        glesVersion = version;
    }

    public static void onSurfaceCreated(Context context, int flags) {
    }

    public static void setIsPortraitDisplay(boolean portrait) {
        portraitDisplay = portrait;
    }
}
