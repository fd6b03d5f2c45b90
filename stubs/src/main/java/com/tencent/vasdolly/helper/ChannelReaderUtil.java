/*
 * Stand-in for VasDolly's ChannelReaderUtil (reads the channel written into the APK's signing
 * block). Here the app is not run from a signed APK, so no channel is found and null is returned.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;

public final class ChannelReaderUtil {
    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
