/*
 * Tells its listeners when the app's activities change state, from the Application's activity
 * lifecycle callbacks (registered on first use).
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppHolder;

public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    public enum ActivityState {
        CREATE, START, RESUME, PAUSE, STOP, DESTROY
    }

    public interface ActivityLifecycleListener {
        void onLifecycleChanged(ActivityState activityState);
    }

    private static ActivityLifecycleMonitor instance;
    private final List<ActivityLifecycleListener> listeners = new ArrayList<>();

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
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(ActivityLifecycleListener listener) {
        listeners.remove(listener);
    }

    private void dispatch(ActivityState state) {
        List<ActivityLifecycleListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ActivityLifecycleListener listener : copy) {
            listener.onLifecycleChanged(state);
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
