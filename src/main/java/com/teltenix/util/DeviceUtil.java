/*
 * Device class of the host: 0 phone/pad, 1 oversea build, 2 TV; this app runs as a phone.
 */
package com.teltenix.util;

public class DeviceUtil {
    private static int deviceType = 0;

    public static int getDeviceType() {
        return deviceType;
    }
}
