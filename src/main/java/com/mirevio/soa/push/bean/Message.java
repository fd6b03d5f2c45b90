/*
 * Empty JsonInterface base for push message payloads such as PushMessageBean.
 */
package com.mirevio.soa.push.bean;

import com.cyvenor.json.JsonInterface;

public class Message implements JsonInterface {

}
