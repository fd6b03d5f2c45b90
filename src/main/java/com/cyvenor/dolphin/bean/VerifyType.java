/*
 * Lists two verification kinds, each with an integer code and a name; only the code has a getter.
 */
package com.cyvenor.dolphin.bean;

public enum VerifyType {
    PASSCODE(1, "passcode"),
    SLIDE_NEW(2, "slide_new");

    private final int code;
    private final String description;

    VerifyType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

}
