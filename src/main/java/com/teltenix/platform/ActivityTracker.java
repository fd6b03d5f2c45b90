/*
 * Pauses and resumes the Countly tracking session as the app leaves and re-enters the foreground.
 * Each activity start raises a counter and each stop lowers it. Reaching zero, or any stop while
 * the screen is off, marks the tracker not resumed and pauses Countly. The next resume after that
 * resumes it. ScreenStateReceiver sets the screen-off flag, and it is registered once when the
 * singleton is built. The class also keeps weak references to created activities and to the latest
 * resumed one.
 */
package com.teltenix.platform;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.custommma.mobile.tracking.api.Countly;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import com.teltenix.ads.api.AdSdkContext;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static volatile ActivityTracker instance;
    /**
     * Weak references keep this list from holding finished activities in memory; the synchronized
     * wrapper guards single adds and removes.
     */
    private List<WeakReference<Activity>> activityRefs = Collections.synchronizedList(new LinkedList());
    private WeakReference<Activity> currentActivity;
    /**
     * Starts true so the first resume at launch does not call resume on Countly.
     */
    private boolean resumed = true;
    /**
     * Counts started minus stopped activities; for example, two starts and one stop leave 1, so no
     * pause happens.
     */
    private int startedCount;
    private boolean screenOff;


    private void pauseCountly(Activity activity) {
        try {
            Countly.sharedInstance().pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.USER_PRESENT");
        // With no context set yet, no receiver is registered and the screen-off flag stays false
        // for this instance.
        if (AdSdkContext.getContext()!=null) {
            AdSdkContext.getContext().registerReceiver(new ScreenStateReceiver(this), filter);
        }
    }

    public static final class ScreenStateReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the registered receiver does not by itself keep the tracker reachable.
         */
        private final WeakReference<ActivityTracker> tracker;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ActivityTracker instance = tracker.get();
            // The tracker has been collected, so there is no flag left to update.
            if (null == instance) {
                return;
            }

            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                instance.screenOff = true;
            } else if (TextUtils.equals(action, Intent.ACTION_USER_PRESENT)) {
                instance.screenOff = false;
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                instance.screenOff = false;
            }
        }

        private ScreenStateReceiver(ActivityTracker tracker) {
            this.tracker = new WeakReference<>(tracker);
        }
    }


    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Countly is resumed only after an earlier stop paused it.
        if (!resumed) {
            resumeCountly(activity);
        }
        resumed = true;

        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int counter = --startedCount;

        // With the screen off, a stop pauses even when other activities are still started, for
        // example when the counter drops from 2 to 1.
        if (counter == 0 || screenOff) {
            resumed = false;
            pauseCountly(activity);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        if (activityRefs == null) {
            activityRefs = Collections.synchronizedList(new LinkedList());
        }
        activityRefs.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activityRefs == null || activityRefs.size() == 0) {
            return;
        }
        // Iterates the synchronized list without holding its lock; the loop returns right after
        // the removal, so it never continues iterating a modified list.
        for (WeakReference<Activity> activityReference : activityRefs) {
            if (activityReference == null) {
                // A null entry ends the search early, leaving any later matches in place.
                return;
            }
            // Compares by identity; cleared references return null and never match a live
            // activity.
            if (activityReference.get() == activity) {
                activityRefs.remove(activityReference);
                return;
            }
        }
    }

    /**
     * Double-checked locking on the volatile field creates the single instance lazily, and that
     * also registers the screen receiver.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the first resume, and the referenced activity may already be cleared.
     */
    public WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    private void resumeCountly(Activity activity) {
        try {
            Countly.sharedInstance().resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ActivityTracker() {
        registerScreenReceiver();
    }

}
