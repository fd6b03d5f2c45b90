/*
 * Bundles a manager, an activity and a wrapped LaunchListener into one LaunchListener, keeping all
 * three in final fields and adding no behaviour of its own.
 */
package app.sud.unity;

import android.app.Activity;

public class ActivityLaunchCallback implements UnityPlayerManager.LaunchListener {
    public final Activity activity;
    public final UnityPlayerManager manager;
    public final UnityPlayerManager.LaunchListener originalCallback;

    public ActivityLaunchCallback(UnityPlayerManager unityPlayerManager, Activity activity, UnityPlayerManager.LaunchListener launchListener) {
        this.manager = unityPlayerManager;
        this.activity = activity;
        this.originalCallback = launchListener;
    }
}
