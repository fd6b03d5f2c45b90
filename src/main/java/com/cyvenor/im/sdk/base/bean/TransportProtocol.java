/*
 * Int codes for transport protocol; MQTT, value 1, is the only one.
 */
package com.cyvenor.im.sdk.base.bean;

public interface TransportProtocol {

    /**
     * MQTT 协议。
     */
    int MQTT = 1;
}
