/*
 * Holds a versioned value and delivers each new one to registered observers while they are active.
 * Each DataObserver sits in observers behind an ObserverWrapper that records its active state,
 * last seen version, the class of values it accepts and the owning instance. setValue, which runs
 * only on the main thread, bumps version, stores data and calls dispatchValue. dispatchValue runs
 * considerNotify per wrapper, which rechecks activity and version and passes on only values of the
 * wrapper's type. Wrapper state changes keep activeCount current and fire onActive and onInactive,
 * while postValueRunnable moves pendingData into setValue.
 */
package com.cyvenor.diana.provider.db.observer;

import android.annotation.SuppressLint;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.Iterator;
import java.util.Map;

/**
 * ContentLiveData is a data holder class that can be observed within a given lifecycle.
 * This means that an {@link DataObserver} can be paired with a {@link LifecycleOwner}. The observer
 * will be notified about modifications of the wrapped data only if the paired
 * {@link LifecycleOwner} is in an active state. A {@link LifecycleOwner} is considered
 * as active, if its lifecycle is in a {@link Lifecycle.State#STARTED} or
 * {@link Lifecycle.State#RESUMED} state.
 * <p>
 * An observer paired with a {@link LifecycleOwner} is automatically removed
 * if the corresponding {@link LifecycleOwner} moves to {@link Lifecycle.State#DESTROYED} state
 */
public class ContentLiveData<T> {
    public final Object dataLock = new Object();
    /**
     * Marker meaning no value yet; as a plain Object it fails the isInstance check of any narrower
     * observer type.
     */
    public static final Object NOT_SET = new Object();
    // how many observers are in active state
    public int activeCount = 0;
    @SuppressLint("RestrictedApi")
    public SafeIterableMap<DataObserver<T>, ObserverWrapper> observers = new SafeIterableMap<>();
    /**
     * Read and swapped under dataLock by postValueRunnable; NOT_SET means nothing is waiting.
     */
    public volatile Object pendingData = NOT_SET;
    public volatile Object data = NOT_SET;
    // takes the pending data, resets it and sets it as the value (setValue requires the main thread)
    public final Runnable postValueRunnable = new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            Object newValue;
            // Taking and resetting pendingData in one locked step hands each stored value to
            // setValue only once.
            synchronized (dataLock) {
                newValue = pendingData;
                pendingData = NOT_SET;
            }
            setValue((T) newValue);
        }
    };

    /**
     * Per-observer bookkeeping; owner must be set before setActive runs, because setActive updates
     * that instance's counters and triggers its dispatch.
     */
    public abstract class ObserverWrapper {
        public DataObserver<T> observer;
        public Class<T> type;
        public boolean active;
        public int lastVersion;
        public ContentLiveData owner;

        public void detachObserver() {
        }

        public abstract boolean shouldBeActive();

        /**
         * wasInactive is read before the count changes, so onActive fires only on a 0 to 1 step,
         * and onInactive fires when this wrapper turning off brings the count to 0. For example,
         * when two active wrappers go inactive, onInactive runs only for the second one.
         */
        public void setActive(boolean newActive) {
            if (newActive == active) {
                return;
            }
            // immediately set active state, so we'd never dispatch anything to inactive
            // owner
            active = newActive;
            boolean wasInactive = ContentLiveData.getActiveCount(owner) == 0;
            ContentLiveData.addActiveCount(owner, active ? 1 : -1);
            if (wasInactive && active) {
                owner.onActive();
            }
            if (getActiveCount(owner) == 0 && !active) {
                owner.onInactive();
            }
            // A wrapper that turns active is sent the current value at once if it has not yet seen
            // this version.
            if (active) {
                callDispatch(owner, this);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public class LifecycleBoundObserver extends ObserverWrapper implements GenericLifecycleObserver {
        @NonNull
        public LifecycleOwner lifecycleOwner;
        /**
         * Must be set before lifecycle events arrive; on DESTROYED the wrapper removes its
         * observer through it, which also detaches it from the lifecycle.
         */
        public ContentLiveData liveData;

        @Override
        public void detachObserver() {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }

        @Override
        public boolean shouldBeActive() {
            return lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                liveData.removeObserver(observer);
                return;
            }
            setActive(shouldBeActive());
        }
    }

    /**
     * Tied to no lifecycle, so once made active it stays active until removeObserver turns it
     * off.
     */
    public class AlwaysActiveObserver extends ObserverWrapper {

        @Override
        public boolean shouldBeActive() {
            return true;
        }
    }

    /**
     * These static helpers act on the instance passed in, not on this; ObserverWrapper reaches its
     * owner's state through them.
     */
    public static void callDispatch(ContentLiveData ld, ContentLiveData.ObserverWrapper observer) {
        ld.dispatchValue(observer);
    }

    public static int getActiveCount(ContentLiveData ld) {
        return ld.activeCount;
    }

    public static int addActiveCount(ContentLiveData ld, int delta) {
        return ld.activeCount += delta;
    }

    public static Object getPendingData(ContentLiveData ld) {
        return ld.pendingData;
    }

    public static Object setPendingData(ContentLiveData ld, Object value) {
        return ld.pendingData = value;
    }

    public static Object getNotSet() {
        return NOT_SET;
    }

    public static Object getDataLock(ContentLiveData ld) {
        return ld.dataLock;
    }

    @SuppressWarnings("WeakerAccess")
    public ContentLiveData() {
    }

    @SuppressLint("RestrictedApi")
    public static void assertMainThread(String methodName) {
        if (!ArchTaskExecutor.getInstance().isMainThread()) {
            throw new IllegalStateException("Cannot invoke " + methodName + " on a background"
                    + " thread");
        }
    }

    /**
     * Called when the number of active observers change to 1 from 0.
     * <p>
     * This callback can be used to know that this ContentLiveData is being used thus should be kept
     * up to date.
     */
    public void onActive() {

    }


    /**
     * Called when the number of active observers change to 0 from 1.
     * <p>
     * This callback can be used to know that this ContentLiveData is no longer being used and thus
     * should stop keeping up to date.
     */
    public void onInactive() {

    }

    /**
     * Starts at -1 and rises by one on every setValue; each wrapper compares it with its own
     * lastVersion.
     */
    public int version = -1;

    public final void considerNotify(ObserverWrapper observer) {
        if (!observer.active) {
            return;
        }
        // Check latest state b4 dispatch. Maybe it changed state but we didn't get the event yet.
        //
        // we still first check observer.active to keep it as the entrance for events. So even if
        // the observer moved to an active state, if we've not received that event, we better not
        // notify for a more predictable notification order.
        if (!observer.shouldBeActive()) {
            observer.setActive(false);
            return;
        }
        // Each version reaches a wrapper at most once. With version 3 and lastVersion 3 nothing
        // happens; after another setValue, version 4 passes and lastVersion becomes 4.
        if (observer.lastVersion >= version) {
            return;
        }
        // lastVersion advances even when the type check below rejects the value, so a rejected
        // value is not tried again.
        observer.lastVersion = version;
        // A null value, or one not of the wrapper's type, is never passed on, which keeps
        // onChanged's non-null parameter true.
        if (!observer.type.isInstance(data)) {//data 为 NOT_SET 时表示初始值，不会分发
            return;
        }
        observer.observer.onChanged((T) data);
    }

    /**
     * dispatchingValue marks a dispatch in progress; dispatchInvalidated asks the running loop to
     * start over.
     */
    public boolean dispatchingValue;
    @SuppressWarnings("FieldCanBeLocal")
    public boolean dispatchInvalidated;

    @SuppressLint("RestrictedApi")
    public final void dispatchValue(@Nullable ObserverWrapper initiator) {
        // A dispatch started from inside an observer callback, such as an observer calling
        // setValue, only flags the running loop, which then restarts over all observers with the
        // newest data.
        if (dispatchingValue) {
            dispatchInvalidated = true;
            return;
        }
        dispatchingValue = true;
        do {
            dispatchInvalidated = false;
            if (initiator != null) {
                considerNotify(initiator);
                // The initiator is cleared after its pass, so any restart goes to every observer.
                initiator = null;
            } else {
                // iteratorWithAdditions also visits wrappers that are added while the loop runs.
                for (Iterator<Map.Entry<DataObserver<T>, ObserverWrapper>> iterator =
                     observers.iteratorWithAdditions(); iterator.hasNext(); ) {
                    considerNotify(iterator.next().getValue());
                    if (dispatchInvalidated) {
                        break;
                    }
                }
            }
        } while (dispatchInvalidated);
        dispatchingValue = false;
    }

    /**
     * Sets the value. If there are active observers, the value will be dispatched to them.
     * <p>
     * This method must be called from the main thread.
     *
     * @param value The new value
     */
    @MainThread
    public void setValue(T value) {
        assertMainThread("setValue");
        // version changes before data is stored, so every wrapper treats the new value as unseen.
        version++;
        data = value;
        dispatchValue(null);
    }

    @SuppressLint("RestrictedApi")
    @MainThread
    public void removeObserver(@NonNull final DataObserver<T> observer) {
        assertMainThread("removeObserver");
        // A null result means the observer was never registered, and nothing else happens.
        ObserverWrapper removed = observers.remove(observer);
        if (removed == null) {
            return;
        }
        removed.detachObserver();
        // Marking the wrapper inactive keeps activeCount right and may fire onInactive.
        removed.setActive(false);
    }
}
