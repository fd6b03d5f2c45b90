/*
 * Detects when the whole application moves between foreground and background by counting started
 * activities through lifecycle callbacks, and notifies registered listeners. init registers the
 * singleton with the Application. onActivityStarted notifies onBackToForeground when the count
 * rises from zero, except for the first start after init, and onActivityStopped notifies
 * onForeToBackground when the count falls to zero. Listener changes and notification loops all
 * lock on the instance.
 */
package com.cyvenor.diana.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class BackForegroundWatcher implements Application.ActivityLifecycleCallbacks {

    public static volatile BackForegroundWatcher instance;

    public final String tag = "backFore";

    /**
     * Activities between onStarted and onStopped; onActivityStopped clamps it at zero.
     */
    public volatile int activityCount = 0;
    /**
     * Set by init, so the initial launch is not reported as a return to the foreground.
     */
    public boolean ignoreFirstStart;
    public String processName = "";

    public ArrayList<BackForegroundListener> listeners = new ArrayList<>();

    public BackForegroundWatcher() {

    }

    public static synchronized BackForegroundWatcher getInstance() {
        if (null == instance) {
            instance = new BackForegroundWatcher();
        }
        return instance;
    }

    /**
     * 监测应用前后台切换，首次启动不做前后台回调
     */
    public void init(Application application) {
        if (null == application) {
            return;
        }

        ignoreFirstStart = true;

        processName = ProcessUtils.getProcessName();

        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized void addListener(BackForegroundListener listener) {
        // Duplicates are ignored, using equals, so repeated registration keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(BackForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MiniLog.d(tag, "onCreated: " + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MiniLog.d(tag, "onDestroyed: " + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MiniLog.d(tag, "onPaused: " + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MiniLog.d(tag, "onResumed: " + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        MiniLog.d(tag, "onActivitySaveInstanceState: " + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MiniLog.d(tag, "onStarted: " + activity + "->" + processName);
        // Example: after init, the first start at count 0 only clears ignoreFirstStart; once every
        // activity has stopped and one starts again, listeners are notified.
        if (activityCount == 0) {
            if (ignoreFirstStart) {
                ignoreFirstStart = false;
            } else {
                MiniLog.d(tag, "onBackToForeground: " + activity);
                // Holds the instance lock while iterating, so addListener and removeListener on
                // other threads wait until the loop ends.
                synchronized (this) {
                    for (BackForegroundListener listener : listeners) {
                        listener.onBackToForeground(activity);
                    }
                }
            }
        }

        // Incremented after the check, so the check sees the count from before this activity
        // started.
        activityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MiniLog.d(tag, "onStopped: " + activity + "->" + processName);
        activityCount--;
        // The clamp keeps a stop with no matching start, such as for an activity started before
        // init registered the callbacks, from driving the count negative.
        activityCount = activityCount < 0 ? 0 : activityCount;

        // Fires on every drop to zero, including the first, because ignoreFirstStart affects only
        // starts.
        if (activityCount == 0) {
            MiniLog.d(tag, "onForeToBackground: " + activity);
            synchronized (this) {
                for (BackForegroundListener listener : listeners) {
                    listener.onForeToBackground(activity);
                }
            }
        }
    }


    public interface BackForegroundListener {

        /**
         * 回到前台
         */
        void onBackToForeground(Context context);

        /**
         * 进入后台
         */
        void onForeToBackground(Context context);
    }
}
