/*
 * Stand-in for the carriers' one-tap login gateway, which can't be had: the carrier login SDK
 * (com.mitevel stand-in) hands out a token pair for the SIM's line number here, and the app's
 * server (SdksApi, /ums/auth/phoneVerify) trades that pair back for the number.
 */
package stubs.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CarrierGateway {
    private static final Map<String, String> NUMBERS = new ConcurrentHashMap<>();

    private CarrierGateway() {
    }

    /** Issues {token, opToken} for the line number (null when the SIM doesn't tell it). */
    public static String[] issue(String operator, String number) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String opToken = UUID.randomUUID().toString().replace("-", "");
        if (number != null && !number.isEmpty()) {
            NUMBERS.put(operator + "|" + token + "|" + opToken, number);
        }
        return new String[]{token, opToken};
    }

    /** The line number a token pair was issued for, once; null for an unknown pair. */
    public static String numberOf(String operator, String token, String opToken) {
        return NUMBERS.remove(operator + "|" + token + "|" + opToken);
    }
}
