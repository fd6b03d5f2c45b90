/*
 * Forwards each event to the currently set sender, dropping it while none is set.
 */
package com.cyvenor.diana.sdk.service;

public final class EventSendHelper implements EventSender {

    public EventSender sender;

    @Override
    public void send(String event, String data) {
        EventSender s = sender;
        if (s != null) {
            s.send(event, data);
        }
    }
}
