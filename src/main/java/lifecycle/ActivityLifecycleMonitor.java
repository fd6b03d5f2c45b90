/*
 * Tells its listeners when the app's activities change state, from the Application's activity
 * lifecycle callbacks (registered on first use), and keeps the latest state (UNKNOW before any).
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppHolder;

/**
 * Implements the Application callbacks itself, so the single instance is both the registered
 * observer and the source of every dispatched state.
 */
public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    public enum ActivityState {
        /**
         * States are dispatched in the order the Application reports them; UNKNOW is only the
         * value before the first callback and is never dispatched.
         */
        UNKNOW, CREATE, START, RESUME, PAUSE, STOP, DESTROY
    }

    /** Listeners hear each change as a lifecycle change and as a display (foreground) change. */
    public interface ActivityLifecycleListener {
        default void onLifecycleChanged(ActivityState activityState) {
        }

        default void onAppDisplayChanged(ActivityState activityState) {
        }
    }

    public static class Holder {
        /**
         * Built through getInstance, so Holder.INSTANCE and getInstance() return the same object
         * and share its registration.
         */
        public static final ActivityLifecycleMonitor INSTANCE = getInstance();
    }

    private static ActivityLifecycleMonitor instance;
    public final List<ActivityLifecycleListener> listeners = new ArrayList<>();
    public volatile ActivityState state = ActivityState.UNKNOW;

    /**
     * Synchronized so only one instance is created and registered; if no Application is available
     * on the first call, the instance is created unregistered and later calls do not retry.
     */
    public static synchronized ActivityLifecycleMonitor getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleMonitor();
            Application app = AppHolder.getApplication();
            if (app != null) {
                app.registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    public synchronized void register(ActivityLifecycleListener listener) {
        // Null and an already present listener are ignored, so each listener hears each change at
        // most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(ActivityLifecycleListener listener) {
        listeners.remove(listener);
    }

    /**
     * The state is stored before any listener runs, so a listener reading state sees the new
     * value; the list is copied under the lock and iterated outside it, so listeners may register
     * or unregister during a callback.
     */
    private void dispatch(ActivityState state) {
        this.state = state;
        List<ActivityLifecycleListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ActivityLifecycleListener listener : copy) {
            listener.onLifecycleChanged(state);
            listener.onAppDisplayChanged(state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatch(ActivityState.CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatch(ActivityState.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(ActivityState.RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(ActivityState.PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatch(ActivityState.STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatch(ActivityState.DESTROY);
    }
}
