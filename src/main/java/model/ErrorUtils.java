package model;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class ErrorUtils {
    public static int getErrorCode(Exception ex) {
        // SocketTimeoutException extends InterruptedIOException, so it must be checked first to
        // get -10402 instead of -10403.
        if (ex instanceof SocketTimeoutException) {
            return -10402;
        }
        if (ex instanceof InterruptedIOException) {
            return -10403;
        }
        // SSLHandshakeException extends SSLException, so this check must stay above the
        // SSLException one.
        if (ex instanceof SSLHandshakeException) {
            return -10404;
        }
        if (ex instanceof UnknownHostException) {
            return -10405;
        }
        if (ex instanceof ConnectException) {
            return -10406;
        }
        if (ex instanceof SSLException) {
            return -10406;
        }
        // Exceptions matching none of these types, including null, return -1.
        return -1;
    }

    /**
     * Builds {"retCode":…,"retMsg":…}. If building the JSON throws, the exception's text is
     * returned instead of JSON.
     */
    public static String toErrorJson(int errorCode, String errorMessage) {
        try {
            JSONObject objectData = new JSONObject();
            objectData.put("retCode", errorCode);
            objectData.put("retMsg", errorMessage);
            return objectData.toString();
        } catch (Exception e) {
            return e.toString();
        }
    }
}
