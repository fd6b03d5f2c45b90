/*
 * Key material of the ad SDK's request signatures: the device token is the device id.
 */
package com.teltenix.util;

import com.teltenix.config.DeviceInfo;

public class AuthUtil {
    public static String getDeviceToken() {
        return DeviceInfo.getDeviceId();
    }
}
