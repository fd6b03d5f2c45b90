/*
 * Defaults of the server's fault-tolerance settings; CTS 0 means the server sent no time.
 */
package com.cyvenor.dolphin.bean;

public final class FaultTolerant {
    public static final long CTS = 0L;

    private FaultTolerant() {
    }
}
