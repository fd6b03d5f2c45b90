/*
 * Helpers behind the authorization flow: signing and checking the timestamp state, joining query
 * parameters, probing for an installed package and splitting a URI into a JumpAction. signState
 * and verifyState share one HMAC key that exists only in memory.
 */
package com.cyvenor.open.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MgtvAuthUtils {

    /**
     * The key is random and is regenerated whenever the class loads, so a state signed in an
     * earlier process never verifies after a restart.
     */
    private static final byte[] STATE_KEY = newStateKey();

    private static byte[] newStateKey() {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return key;
    }

    public static String signState(String ts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(STATE_KEY, "HmacSHA1"));
            // Lowercase hex with no separator: the 20-byte HmacSHA1 result becomes 40 characters.
            return MgtvEncryptUtils.bytesToHex(mac.doFinal(ts.getBytes()), "", false);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keys and values are appended as given, without encoding, and null values become empty; for
     * example, {a=1, b=null} yields a=1&b= in map iteration order. The trailing ampersand is
     * trimmed, and an empty map yields an empty string.
     */
    public static String buildQueryString(Map<String, String> args) {
        StringBuilder sb = new StringBuilder(100);
        for (Map.Entry<String, String> item : args.entrySet()) {
            String value = item.getValue();
            if (value == null) {
                value = "";
            }
            sb.append(item.getKey()).append("=").append(value).append("&");
        }
        if (sb.length() != 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Empty input, input without a dot, or a first part that is not a decimal number returns -2.
     * Otherwise the part before the first dot is
     * signed again and compared with the second part using MessageDigest.isEqual, which does not
     * stop at the first differing byte; a mismatch returns -2. Any parts after a second dot are
     * ignored.
     */
    public static int verifyState(String state) {
        if (TextUtils.isEmpty(state)) {
            return -2;
        }
        String[] split = state.split("\\.");
        if (split.length < 2) {
            return -2;
        }
        long ts;
        try {
            ts = Long.parseLong(split[0]);
        } catch (NumberFormatException e) {
            return -2;
        }
        String digest = signState(split[0]);
        if (!MessageDigest.isEqual(split[1].getBytes(), digest.getBytes())) {
            return -2;
        }

        // Example: a state issued at 1,000,000 ms and checked at 1,299,999 gives 299,999, which is
        // below 300,000, so 0; checked at 1,300,000 it gives -5. A time in the future also gives
        // 0, because the difference is negative.
        if (System.currentTimeMillis() - ts < 5 * 60 * 1000) {
            return 0;
        }
        return -5;
    }

    /**
     * For an absent package, getPackageInfo throws NameNotFoundException, which leaves packageInfo
     * null and so yields false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Returns null for empty text and whenever parsing throws. For a non-hierarchical URI such as
     * mailto:x, the parameter lookup throws and null comes back. A repeated query key keeps the
     * first value that getQueryParameter returns.
     */
    public static JumpAction parseJumpAction(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(text);
            JumpAction data = new JumpAction();
            data.scheme = uri.getScheme();
            data.host = uri.getHost();
            data.query = uri.getQuery();

            Set<String> parameterNames = uri.getQueryParameterNames();
            for (String key : parameterNames) {
                data.queryParams.put(key, uri.getQueryParameter(key));
            }

            return data;
        } catch (Exception e) {
            // Malformed input yields no action.
        }
        return null;
    }

}
