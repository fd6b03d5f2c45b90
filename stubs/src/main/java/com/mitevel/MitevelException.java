/*
 * Stand-in for the one-tap carrier login SDK's error type.
 */
package com.mitevel;

public class MitevelException extends Exception {
    private final int code;

    public MitevelException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
