/*
 * Serializable JSON bean that carries one raw push JSON string.
 */
package com.mirevio.soa.push.bean;

import com.cyvenor.json.JsonInterface;

import java.io.Serializable;

public class PushNotifyMsg implements Serializable, JsonInterface {
    public String push_json;
}
