/*
 * Dynamic token of this device: MD5 over the server's sign secret, the device and app ids and the
 * current server-time window (cd seconds long), so it changes every window and both sides can
 * compute it.
 */
package com.cyvenor.dolphin.utils;

import android.os.SystemClock;

import com.cyvenor.dolphin.bean.FaultTolerantBean;
import com.cyvenor.dolphin.bean.MGDolphinSDKModel;
import com.cyvenor.dolphin.manager.ConnectionManager;
import com.cyvenor.dolphin.manager.DolphinManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class TokenGenerator {
    private TokenGenerator() {
    }

    public static long serverTimeSeconds() {
        MGDolphinSDKModel model = DolphinManager.getInstance().getMgDolphinSdkModel();
        if (DolphinManager.getInstance().isTiming() && model != null) {
            return (SystemClock.elapsedRealtime() + model.getDiff()) / 1000;
        }
        return System.currentTimeMillis() / 1000;
    }

    public static String generate() {
        MGDolphinSDKModel model = DolphinManager.getInstance().getMgDolphinSdkModel();
        FaultTolerantBean config = ConnectionManager.getInstance().getFaultTolerant();
        long window = serverTimeSeconds() / config.getCd();
        String source = config.getCs() + "|" + model.getDid() + "|" + model.getAid() + "|" + model.getServerId() + "|" + window;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Integer.toHexString(0x100 + (b & 0xff)).substring(1));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
