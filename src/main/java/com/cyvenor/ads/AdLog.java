/*
 * Log of the ad render layer, under the tag "AdLog".
 */
package com.cyvenor.ads;

import com.renvivel.mgutil.SourceKitLogger;

public class AdLog {
    public static void i(String msg) {
        SourceKitLogger.i("AdLog", msg);
    }
}
