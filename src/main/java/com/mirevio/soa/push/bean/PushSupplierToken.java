/*
 * Pairs a supplier channel code with the push token that supplier issued for this device.
 */
package com.mirevio.soa.push.bean;

import com.cyvenor.json.JsonInterface;

public class PushSupplierToken implements JsonInterface {
    public String channelType;
    public String token;

    public PushSupplierToken(String channelType, String token) {
        this.channelType = channelType;
        this.token = token;
    }

    /**
     * The text includes the full token value.
     */
    @Override
    public String toString() {
        return "PushSupplierToken{" +
                "channelType='" + channelType + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
