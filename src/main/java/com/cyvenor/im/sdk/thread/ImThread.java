/*
 * A Thread subclass that adds only two naming constructors.
 */
package com.cyvenor.im.sdk.thread;

public class ImThread extends Thread {
    public ImThread(Runnable target, String name) {
        super(target, name);
    }

    public ImThread(String name) {
        super(name);
    }
}
