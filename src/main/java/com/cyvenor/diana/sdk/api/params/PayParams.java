/*
 * Payment request parameters: a timeout, a service code and an OrderInfo.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

import com.cyvenor.diana.sdk.api.pay.OrderInfo;

@Keep
public class PayParams {
    /**
     * The constructor does not assign this constant, so timeout stays 0 until setTimeout is
     * called.
     */
    public static final long DEFAULT_TIME_OUT = 5000;

    private long timeout;
    private int service;
    private OrderInfo orderInfo;

    public PayParams() {

    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public int getService() {
        return service;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setService(int service) {
        this.service = service;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Only service and orderInfo are printed; timeout is left out of the text.
     */
    @Override
    public String toString() {
        return "PayParams{" +
                "service=" + service +
                ", orderInfo=" + orderInfo +
                '}';
    }
}
