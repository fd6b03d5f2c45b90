/*
 * Name of the network the device is on, as the ad pages read it: none, wifi, mobile or other.
 */
package com.teltenix.net;

import com.renvivel.mgutil.NetworkUtil;
import com.teltenix.ads.api.AdSdkContext;

public class NetworkHelper {
    private static final String[] NAMES = {"none", "wifi", "mobile", "other"};

    public static String getNetworkType() {
        if (AdSdkContext.getContext() == null) {
            return NAMES[0];
        }
        return NAMES[NetworkUtil.getNetType(AdSdkContext.getContext())];
    }
}
