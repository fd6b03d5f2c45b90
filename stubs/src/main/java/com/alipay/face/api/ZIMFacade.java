/*
 * Stand-in for the ZIM face-verification SDK's entry (com.alipay.face.api.ZIMFacade). The vendor
 * SDK is not available, so no device meta info is collected and every verification answers at
 * once that it could not be done (a code other than success).
 */
package com.alipay.face.api;

import android.content.Context;

import java.util.Map;

public class ZIMFacade {
    /** Answered by every verification: face verification is not available in this build. */
    private static final int CODE_UNAVAILABLE = -1;

    public static void install(Context context) {
    }

    public static String getMetaInfos(Context context) {
        return "{}";
    }

    public boolean verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        if (callback != null) {
            callback.response(new ZIMResponse(CODE_UNAVAILABLE));
        }
        return false;
    }
}
