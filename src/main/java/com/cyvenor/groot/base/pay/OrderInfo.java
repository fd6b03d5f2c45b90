/*
 * Order record shared by the cashier dialog, its layers and the strategy; orderDtId is the id sent
 * on each order query. @Keep stops code shrinking from removing or renaming its fields.
 */
package com.cyvenor.groot.base.pay;

import androidx.annotation.Keep;

@Keep
public class OrderInfo {
    public String uuid;
    public String body;
    public String refer;
    public String appId;
    public int totalAmount;
    public String subject;
    public String wxUrl;
    public String alipayUrl;
    public int payMode;
    public String sign;
    public int orderDtId;
    public String merchantId;
    public Long expireTime;
}
