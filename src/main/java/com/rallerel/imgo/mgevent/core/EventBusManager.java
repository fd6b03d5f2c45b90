/*
 * Holds a single shared static map that links each MGEventObserver to the OldOberverWrapper that
 * adapts it.
 */
package com.rallerel.imgo.mgevent.core;

import com.rallerel.imgo.mgevent.MGEventObserver;

import java.util.HashMap;

@Deprecated
public class EventBusManager {
    public static HashMap<MGEventObserver, OldOberverWrapper> observerWrappers = new HashMap<>();
}
