/*
 * Failure of a one-tap login call, with the service's error code.
 */
package com.mitevel;

public class MitevelException extends Exception {
    public static final int CODE_POLICY_NOT_GRANTED = 1001;
    public static final int CODE_NO_SIM = 1002;
    public static final int CODE_NOT_PRELOGIN = 1003;

    private final int code;

    public MitevelException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
