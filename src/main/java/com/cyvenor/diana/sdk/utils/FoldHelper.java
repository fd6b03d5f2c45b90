/*
 * Returns true only when the configuration's screen size class is exactly LARGE; XLARGE, smaller
 * sizes and any thrown error give false.
 */
package com.cyvenor.diana.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class FoldHelper {

    public static boolean isLargeScreen(Context context) {
        try {
            int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return false;
    }

}
