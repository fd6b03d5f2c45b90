/*
 * Tells ad views when the player's screen state (full screen or not) changes.
 */
package com.teltenix.ads.api.manager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Eager singleton: INSTANCE is built when the class loads and getInstance always hands out that
 * one object, so every caller shares a single listener list.
 */
public class ScreenStateManager {
    public static final String EVENT_SCREEN_STATE = "screen_state";
    private static final ScreenStateManager INSTANCE = new ScreenStateManager();
    /**
     * Copy-on-write lets a listener be added or removed while the list is iterated; addListener
     * checks contains (by equals) first, so a listener registered twice is held once.
     */
    private final CopyOnWriteArrayList<ScreenStateListener> listeners = new CopyOnWriteArrayList<>();

    public interface ScreenStateListener {
        void onScreenStateChanged(String event);
    }

    public static ScreenStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ScreenStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScreenStateListener listener) {
        listeners.remove(listener);
    }
}
