/*
 * Static SDK status checks. isSdkEnabled asks the callback held by PlatformConfigLock and returns
 * true when none is registered. getSdkInfoJson builds a small JSON object with the fixed value
 * iplay 18 and the SDK version, and returns an empty string if anything throws. The remaining
 * checks return fixed constants.
 */
package com.teltenix.platform;

import org.json.JSONObject;

import com.teltenix.platform.config.PlatformConfigLock;

public final class SdkInfo {

    public static boolean isSdkEnabled() {
        if (PlatformConfigLock.getInstance().getCallback() == null) {
            return true;
        }
        return PlatformConfigLock.getInstance().getCallback().isAvailable();
    }

    public static String getSdkInfoJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("iplay", 18);
            obj.put("sdkVer", PlatformConfigLock.getInstance().getSdkVersion());
            return obj.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    public static boolean isDisabled() {
        return false;
    }

    public static boolean isAllowed() {
        return true;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isEnabledByDefault() {
        return true;
    }
}
