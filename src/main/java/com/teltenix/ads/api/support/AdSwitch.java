/*
 * Holds one process-wide on/off flag behind a lazily created singleton.
 */
package com.teltenix.ads.api.support;

/**
 * Lazily created singleton holding a single on/off flag.
 */
public class AdSwitch {

    private static AdSwitch instance;
    /**
     * Starts off, and only setEnabled(true) turns it on.
     */
    private boolean enabled = false;

    public static AdSwitch getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                // Re-checked under the lock so that two threads that both saw null create only one
                // instance; the lock is the AdCache class object.
                if (instance == null) {
                    instance = new AdSwitch();
                }
            }
        }
        return instance;
    }

    /**
     * Returns whether enabled is true.
     *
     * @return Result of {@code enabled}.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Update enabled.
     *
     * @param enabled Enabled flag for the requested module.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
