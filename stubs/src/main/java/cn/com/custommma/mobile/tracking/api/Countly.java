/*
 * Stand-in for the MMA tracking SDK's session (cn.com.custommma...Countly): pause/resume state only.
 */
package cn.com.custommma.mobile.tracking.api;

public class Countly {
    private static final Countly INSTANCE = new Countly();
    private boolean paused;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
