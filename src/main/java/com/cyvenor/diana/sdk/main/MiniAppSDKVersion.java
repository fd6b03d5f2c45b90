/*
 * Exposes the SDK's fixed version name and code through static getters, and @Keep stops shrinking
 * from removing or renaming the class.
 */
package com.cyvenor.diana.sdk.main;

import androidx.annotation.Keep;

@Keep
public final class MiniAppSDKVersion {

    private static final String VERSION_NAME = "1.6.6.2-app";
    private static final int VERSION_CODE = 10010;

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

}
