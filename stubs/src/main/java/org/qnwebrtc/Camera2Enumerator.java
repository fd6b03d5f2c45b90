/*
 * Stand-in for Qiniu WebRTC's Camera2Enumerator (org.qnwebrtc): tells whether camera2 can be used.
 */
package org.qnwebrtc;

import android.content.Context;
import android.os.Build;

public class Camera2Enumerator {
    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
