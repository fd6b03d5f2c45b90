/*
 * Plain holder for one order's amount, merchant, signing and payment-link data. It is filled by
 * MiniAppJson.fromJson from bridge event params and read by the pay strategies to pick and launch
 * a payment route.
 */
package com.cyvenor.diana.sdk.api.pay;

import androidx.annotation.Keep;

@Keep
public class OrderInfo {

    private int    totalAmount;
    private String appId;
    private String merchantId;
    private String subject;
    private String body;
    private String sign;
    /**
     * In CashierPayStrategy.onPayEvent, 1 selects the WeChat link and 2 selects the Alipay link.
     */
    private int    payMode;
    private String uuid;
    private String wxUrl;
    private String alipayUrl;
    /**
     * Passed to the WeChat WAP router when an https link is opened.
     */
    private String refer;
    /**
     * Boxed and public, so it stays null when the data carries no value.
     */
    public Long expireTime;

    public String getAlipayUrl() {
        return alipayUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getBody() {
        return body;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public int getPayMode() {
        return payMode;
    }

    public String getRefer() {
        return refer;
    }

    public String getSign() {
        return sign;
    }

    public String getSubject() {
        return subject;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWxUrl() {
        return wxUrl;
    }

    public void setAlipayUrl(String alipayUrl) {
        this.alipayUrl = alipayUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWxUrl(String wxUrl) {
        this.wxUrl = wxUrl;
    }
}
