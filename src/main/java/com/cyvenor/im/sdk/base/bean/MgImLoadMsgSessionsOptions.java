/*
 * One flag for loading message sessions; reverse order is off by default.
 */
package com.cyvenor.im.sdk.base.bean;

public class MgImLoadMsgSessionsOptions {
    private boolean isReverseOrder;

    public boolean isReverseOrder() {
        return isReverseOrder;
    }

    public void setReverseOrder(boolean reverseOrder) {
        isReverseOrder = reverseOrder;
    }
}
