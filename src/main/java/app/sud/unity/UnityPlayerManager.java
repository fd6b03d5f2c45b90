/*
 * Owns the single SudUnityPlayer for the process and relays Unity lifecycle events, window focus
 * changes and app-foreground events to it. Sending Unity messages, focus, resume and view
 * detaching all check unityPlayer for null first, so they do nothing before a player exists. A
 * LaunchActivityTask that starts SudUnityPlayerActivity is kept in launchTask and runs again on
 * the UI thread whenever the app returns to the foreground.
 */
package app.sud.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import tech.sud.logger.LogUtils;
import tech.sud.mgp.engine.hub.real.unity.activity.SudUnityPlayerActivity;
import tech.sud.mgp.logger.SudLogger;

import lifecycle.ActivityLifecycleMonitor;
import strings.StringHelper;
import tag.TagBuilder;

public class UnityPlayerManager implements IUnityPlayerLifecycleEvents, ViewTreeObserver.OnWindowFocusChangeListener, ActivityLifecycleMonitor.ActivityLifecycleListener {
    public static final String TAG = TagBuilder.build(UnityPlayerManager.class, StringHelper.format("LorraDor "));
    /**
     * Created eagerly, so the lifecycle registration in the constructor happens as soon as the
     * class is initialised.
     */
    public static final UnityPlayerManager INSTANCE = new UnityPlayerManager();
    public SudUnityPlayer unityPlayer = null;
    public LaunchActivityTask launchTask;
    public Context context = null;

    public UnityPlayerManager() {
        // Because registration happens here, every instance, INSTANCE included, receives
        // onLifecycleChanged.
        ActivityLifecycleMonitor.getInstance().register(this);
    }

    @Override // com.unity3d.player.IUnityPlayerLifecycleEvents
    public void onUnityPlayerQuitted() {
        SudLogger.d(TAG, "onUnityPlayerQuitted");
        LogUtils.file("SudUnityPlayerMgr", "onUnityPlayerQuitted");
    }

    @Override // com.unity3d.player.IUnityPlayerLifecycleEvents
    public void onUnityPlayerUnloaded() {
        SudLogger.d(TAG, "onUnityPlayerUnloaded");
        LogUtils.file("SudUnityPlayerMgr", "onUnityPlayerUnloaded");
    }

    @Override // lifecycle.ActivityLifecycleMonitor.ActivityLifecycleListener
    public void onLifecycleChanged(ActivityLifecycleMonitor.ActivityState activityState) {
        // Only RESUME with a pending task triggers a retry; the task is posted to its own
        // activity's UI thread because it starts an activity.
        if (this.launchTask != null && activityState == ActivityLifecycleMonitor.ActivityState.RESUME) {
            LogUtils.file("SudUnityPlayerMgr", "回到前台时，重新尝试启动Activity来去创建UnityPlayer");
            LaunchActivityTask launchActivityTask = this.launchTask;
            launchActivityTask.activity.runOnUiThread(launchActivityTask);
        }
    }

    /**
     * The arguments go unchanged to UnityPlayer.UnitySendMessage as game object name, method name
     * and message, and only the message is logged. Nothing is sent or queued while no player
     * exists.
     */
    public void sendUnityMessage(String gameObject, String method, String message) {
        if (this.unityPlayer != null) {
            LogUtils.file("SudUnityPlayerMgr", "unitySendMessage data:" + message);
            UnityPlayer.UnitySendMessage(gameObject, method, message);
        }
    }

    @Override // android.view.ViewTreeObserver.OnWindowFocusChangeListener
    public void onWindowFocusChanged(boolean hasFocus) {
        notifyWindowFocus(hasFocus);
    }

    public final void notifyWindowFocus(boolean hasFocus) {
        SudUnityPlayer sudUnityPlayer = this.unityPlayer;
        if (sudUnityPlayer != null) {
            sudUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    public final void resumePlayer() {
        SudUnityPlayer sudUnityPlayer = this.unityPlayer;
        if (sudUnityPlayer != null) {
            sudUnityPlayer.resume();
        }
    }

    public final void detachPlayerView() {
        // Taking the view out of its current parent lets it be added to another container.
        if (this.unityPlayer != null && this.unityPlayer.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) this.unityPlayer.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.unityPlayer);
            }
        }
    }

    /**
     * Marker type with no methods; ActivityLaunchCallback implements it.
     */
    public interface LaunchListener {
    }

    // Starts the activity that hosts the Unity player.
    public class LaunchActivityTask implements Runnable {
        public Activity activity;
        public String libraryPath;

        public LaunchActivityTask(Activity activity, String libraryPath) {
            this.activity = activity;
            this.libraryPath = libraryPath;
        }

        @Override // java.lang.Runnable
        public void run() {
            Activity activity = this.activity;
            String libraryPath = this.libraryPath;
            // Started from the stored activity rather than an application context, so no new-task
            // flag is needed; the library path travels as the SudUnityPlayer-LIBRARYPATH extra.
            Intent intent = new Intent(activity, SudUnityPlayerActivity.class);
            intent.putExtra("SudUnityPlayer-LIBRARYPATH", libraryPath);
            activity.startActivity(intent);
        }
    }
}
