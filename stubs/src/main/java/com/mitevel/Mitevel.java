/*
 * Stand-in for the carrier one-tap login service (no carrier gateway can be reached here): a
 * plain replacement written from the app's calls. After the user grants the privacy policy,
 * preLogin answers from the SIM (operator from the SIM operator code, masked line number) and
 * login hands out tokens from the carrier gateway stand-in (stubs.server.CarrierGateway); without a ready SIM both fail.
 */
package com.mitevel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import stubs.server.CarrierGateway;

public final class Mitevel {
    private static volatile boolean policyGranted;
    private static volatile LoginResult preLoginResult;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void preLogin(final OperationCallback<LoginResult> callback) {
        final Object answer;
        if (!policyGranted) {
            answer = new MitevelException(MitevelException.CODE_POLICY_NOT_GRANTED, "privacy policy not granted");
        } else {
            answer = readSim();
        }
        if (answer instanceof LoginResult) {
            preLoginResult = (LoginResult) answer;
        }
        deliver(callback, answer);
    }

    public static void login(final OperationCallback<LoginResult> callback) {
        Object answer;
        LoginResult pre = preLoginResult;
        if (!policyGranted) {
            answer = new MitevelException(MitevelException.CODE_POLICY_NOT_GRANTED, "privacy policy not granted");
        } else if (pre == null) {
            answer = new MitevelException(MitevelException.CODE_NOT_PRELOGIN, "preLogin first");
        } else {
            LoginResult result = new LoginResult();
            result.setSecurityPhone(pre.getSecurityPhone());
            result.setOperator(pre.getOperator());
            result.setPrivacyName(pre.getPrivacyName());
            result.setPrivacyUrl(pre.getPrivacyUrl());
            result.setSlogan(pre.getSlogan());
            String[] tokens = CarrierGateway.issue(pre.getOperator(), lineNumber());
            result.setToken(tokens[0]);
            result.setOpToken(tokens[1]);
            answer = result;
        }
        deliver(callback, answer);
    }

    @SuppressLint("MissingPermission")
    private static Object readSim() {
        Context context = appContext();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM readiness is checked; carrier one-tap login normally also needs mobile data to
        // reach the operator, which this code never asks for.
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return new MitevelException(MitevelException.CODE_NO_SIM, "no ready SIM");
        }
        String simOperator = tm.getSimOperator();
        String operator;
        String privacyName;
        String privacyUrl;
        if ("46001".equals(simOperator) || "46006".equals(simOperator) || "46009".equals(simOperator)) {
            operator = "CU";
            privacyName = "联通统一认证服务条款";
            privacyUrl = "https://opencloud.wostore.example/authz/resource/html/disclaimer.html";
        } else if ("46003".equals(simOperator) || "46005".equals(simOperator) || "46011".equals(simOperator)) {
            operator = "CT";
            privacyName = "天翼账号服务与隐私协议";
            privacyUrl = "https://e.189.example/sdk/agreement/detail.do";
        } else {
            operator = "CM";
            privacyName = "中国移动认证服务条款";
            privacyUrl = "https://wap.cmpassport.example/resources/html/contract.html";
        }
        String number = lineNumber();
        LoginResult result = new LoginResult();
        result.setOperator(operator);
        result.setPrivacyName(privacyName);
        result.setPrivacyUrl(privacyUrl);
        String carrier = "CU".equals(operator) ? "中国联通" : "CT".equals(operator) ? "中国电信" : "中国移动";
        result.setSlogan(carrier + "提供认证服务");
        result.setSecurityPhone(mask(number));
        return result;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String lineNumber() {
        Context context = appContext();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String mask(String number) {
        if (TextUtils.isEmpty(number)) {
            return "***********";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() > 11) {
            digits = digits.substring(digits.length() - 11);
        }
        if (digits.length() < 7) {
            return digits;
        }
        return digits.substring(0, 3) + "****" + digits.substring(digits.length() - 4);
    }

    private static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final OperationCallback<LoginResult> callback, final Object answer) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (answer instanceof LoginResult) {
                callback.onComplete((LoginResult) answer);
            } else {
                callback.onFailure((MitevelException) answer);
            }
        });
    }
}
