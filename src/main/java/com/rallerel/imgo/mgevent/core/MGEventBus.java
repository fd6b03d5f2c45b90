/*
 * Holds a single shared static registry of MgEventBusImp buses, keyed by string.
 */
package com.rallerel.imgo.mgevent.core;

import java.util.HashMap;

@Deprecated
public final class MGEventBus {
    public static HashMap<String, MgEventBusImp> busRegistry = new HashMap<>();
}
