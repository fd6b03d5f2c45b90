/*
 * Stand-in for a GDT plugin type: a status reported with an event, by its numeric code.
 */
package com.qq.ads.comm.plugin;

public class ErrorCode {
    private final int code;

    public ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
