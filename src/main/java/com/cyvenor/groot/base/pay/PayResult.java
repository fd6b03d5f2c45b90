/*
 * Outcome of one payment handed to ICallback.onPayFinished; code is the pay status (0 paid,
 * 2 failed, 4 cancelled or not started, 5 app missing, 9 pending).
 */
package com.cyvenor.groot.base.pay;

public class PayResult {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
