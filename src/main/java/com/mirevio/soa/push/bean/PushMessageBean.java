/*
 * Message payload holding the notification extras string passed in at construction.
 */
package com.mirevio.soa.push.bean;

public class PushMessageBean extends Message {
    public String notificationExtras;

    public PushMessageBean(String notificationExtras) {
        this.notificationExtras = notificationExtras;
    }
}
