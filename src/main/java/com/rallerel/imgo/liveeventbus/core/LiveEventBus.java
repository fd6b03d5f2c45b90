/*
 * Static entry point that returns the channel for a class from LiveEventBusCore.getInstance().
 */
package com.rallerel.imgo.liveeventbus.core;

public final class LiveEventBus {
    public static <T> EventBus<T> getChannel(Class<T> cls) {
        return LiveEventBusCore.getInstance().getChannel(cls);
    }
}
