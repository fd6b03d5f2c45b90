/*
 * Process-wide state of the ad loaders: the last ad response kept per request, dropped when a
 * loader is released.
 */
package com.teltenix.state;

import java.util.HashMap;
import java.util.Map;

public class AdStateManager {
    private static final AdStateManager INSTANCE = new AdStateManager();
    private final Map<Object, Object> responses = new HashMap<>();

    public static AdStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveResponse(Object key, Object response) {
        responses.put(key, response);
    }

    public synchronized Object getResponse(Object key) {
        return responses.get(key);
    }

    public synchronized void reset() {
        responses.clear();
    }
}
