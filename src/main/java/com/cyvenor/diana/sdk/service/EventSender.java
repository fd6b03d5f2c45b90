/*
 * Single-method callback for delivering a named event with string data.
 */
package com.cyvenor.diana.sdk.service;

public interface EventSender {

    void send(String event, String data);
}
