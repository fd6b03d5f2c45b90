/*
 * Holds a battery reading, made of a level and whether the device is charging, with getters,
 * setters and a toString; @Keep keeps the class and its members under their names when the app is
 * shrunk.
 */
package com.cyvenor.diana.sdk.api.result;

import androidx.annotation.Keep;

@Keep
public class BatteryInfoResult {

    private int level;
    private boolean isCharging;

    @Override
    public String toString() {
        return "BatteryInfoResult{" +
                "level=" + level +
                ", isCharging=" + isCharging +
                '}';
    }

    public boolean isCharging() {
        return isCharging;
    }

    public int getLevel() {
        return level;
    }

    public void setCharging(boolean charging) {
        isCharging = charging;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
