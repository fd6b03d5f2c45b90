/*
 * Stand-in for a GDT plugin type: the shake detector's settings (sensitivity, threshold and the
 * ad-time limits of the timed mode) and the listener it tells.
 */
package com.qq.ads.comm.plugin;

public class ShakeDetector {
    public int sensitivity;
    public final int threshold;
    public ShakeListener listener;
    public boolean useAdTime;
    public int adTime;
    public int adMinTime;
    public int[] timeRange;
    public boolean timeLimited;

    public ShakeDetector(int sensitivity, int threshold) {
        this.sensitivity = sensitivity;
        this.threshold = threshold;
    }

    public void setListener(ShakeListener listener) { this.listener = listener; }
    public void setSensitivity(int sensitivity) { this.sensitivity = sensitivity; }
    public void setUseAdTime(boolean useAdTime) { this.useAdTime = useAdTime; }
    public void setAdTime(int adTime) { this.adTime = adTime; }
    public void setAdMinTime(int adMinTime) { this.adMinTime = adMinTime; }
    public void setTimeRange(int[] timeRange) { this.timeRange = timeRange; }
    public void setTimeLimited(boolean timeLimited) { this.timeLimited = timeLimited; }
}
