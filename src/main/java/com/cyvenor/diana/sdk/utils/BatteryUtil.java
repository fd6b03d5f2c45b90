/*
 * Caches the battery percentage and charging state from ACTION_BATTERY_CHANGED broadcasts.
 * register installs the receiver and subscribes to BackForegroundWatcher. From then on, going to
 * the background unregisters the receiver and returning registers it again, so the values stop
 * updating while the app is in the background. getLevel and isCharging return the last cached
 * values, which are 0 and false before any broadcast.
 */
package com.cyvenor.diana.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtil implements BackForegroundWatcher.BackForegroundListener {

    public static BatteryUtil instance;
    public int level;
    public boolean charging;

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent batteryStatusIntent) {
            int currentLevel = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            int status = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

            //get battery level
            level = currentLevel * 100 / scale;
            //lookup battery status
            charging = (BatteryManager.BATTERY_STATUS_CHARGING == status);
        }
    };

    public static synchronized BatteryUtil getInstance() {
        if (instance == null) instance = new BatteryUtil();
        return instance;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCharging() {
        return charging;
    }

    public void register(Context context) {
        IntentFilter batteryStatusFilter = new IntentFilter();
        batteryStatusFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        try {
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest broadcast at
            // once and the fields fill without waiting for a change.
            context.getApplicationContext().registerReceiver(batteryReceiver, batteryStatusFilter);
        } catch (Throwable e) {
            MiniLog.e("Battery", e.getMessage());
        }
        // addListener skips duplicates, so the re-registration from onBackToForeground does not
        // grow the listener list.
        BackForegroundWatcher.getInstance().addListener(this);
    }

    public void unregister(Context context) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and logged here.
            context.getApplicationContext().unregisterReceiver(batteryReceiver);
        } catch (Throwable e) {
            MiniLog.e("Battery", e.getMessage());
        }
    }

    @Override
    public void onBackToForeground(Context context) {
        // The context is the activity being started; the receiver is registered against its
        // application context.
        register(context);
    }

    @Override
    public void onForeToBackground(Context context) {
        unregister(context);
    }
}
