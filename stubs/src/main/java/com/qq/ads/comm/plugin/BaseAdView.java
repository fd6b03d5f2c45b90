/*
 * Stand-in for a GDT plugin type: base of an ad's interaction part (shake and the like): the ad's
 * data and action, the detector it builds in loadConfig, and the sender its reports go to.
 */
package com.qq.ads.comm.plugin;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BaseAdView {
    protected JSONObject adData = new JSONObject();
    protected JSONObject action = new JSONObject();
    protected Object target;
    protected WeakReference<ReportSender> senderRef = new WeakReference<>(null);
    protected ShakeDetector detector;
    protected float motionThreshold;
    protected boolean inMotion;
    protected long motionStartTime;

    public void loadConfig() {}

    public void setSensitivity(int sensitivity) {}

    protected boolean canReport() {
        return true;
    }

    protected ActionItem createAction() {
        return new ActionItem(new ActionConfig());
    }
}
