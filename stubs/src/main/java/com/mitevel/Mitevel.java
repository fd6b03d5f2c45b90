/*
 * Stand-in for the one-tap carrier login SDK. The carrier is asked through the device's
 * TelephonyManager: with a SIM number (line 1) preLogin gives the masked number and login gives
 * operator credentials for it; without one, or before the policy grant, both fail.
 */
package com.mitevel;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class Mitevel {
    private static boolean policyGranted = false;

    private Mitevel() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void preLogin(OperationCallback<LoginResult> callback) {
        String phone = phoneNumber();
        if (phone == null) {
            callback.onFailure(new MitevelException(-1, "no carrier number"));
            return;
        }
        callback.onComplete(result(phone, null, null));
    }

    public static void login(OperationCallback<LoginResult> callback) {
        String phone = phoneNumber();
        if (phone == null) {
            callback.onFailure(new MitevelException(-1, "no carrier number"));
            return;
        }
        callback.onComplete(result(phone, "op_" + Integer.toHexString(phone.hashCode()), phone));
    }

    private static LoginResult result(String phone, String opToken, String token) {
        String masked = phone.length() > 7
                ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
        return new LoginResult(masked, "认证服务由运营商提供", "运营商服务协议",
                "https://support.example/carrier-terms", "CM", opToken, token);
    }

    private static String phoneNumber() {
        if (!policyGranted) {
            return null;
        }
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (Exception e) {
            return null;
        }
    }
}
