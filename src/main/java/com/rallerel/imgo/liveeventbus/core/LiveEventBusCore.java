/*
 * Keeps one channel per event class. A channel delivers each posted event on the main thread to
 * its observers whose filter accepts it.
 */
package com.rallerel.imgo.liveeventbus.core;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A process-wide singleton maps each event class to a lazily created Channel, so every caller that
 * asks for the same class shares one observer list. When post is called off the main thread, it
 * queues itself onto the main looper. The delivery loop then gives the event to each observer
 * whose filter is null or accepts it.
 */
public final class LiveEventBusCore {
    private static final LiveEventBusCore INSTANCE = new LiveEventBusCore();
    private final Map<Class<?>, Channel<?>> channels = new HashMap<>();

    public static LiveEventBusCore getInstance() {
        return INSTANCE;
    }

    /**
     * The method is synchronized because the map is a plain HashMap. The unchecked cast holds
     * because channels are stored only here, each under its own class.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Channel<T> getChannel(Class<T> cls) {
        Channel<T> channel = (Channel<T>) channels.get(cls);
        if (channel == null) {
            channel = new Channel<>();
            channels.put(cls, channel);
        }
        return channel;
    }

    public static final class Channel<T> implements EventBus<T> {
        private final CopyOnWriteArrayList<MgObserver<T>> observers = new CopyOnWriteArrayList<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public void observeForever(MgObserver<T> observer) {
            // addIfAbsent registers a given observer object once, so a repeated observeForever
            // does not deliver the same event to it twice.
            observers.addIfAbsent(observer);
        }

        public void removeObserver(MgObserver<T> observer) {
            observers.remove(observer);
        }

        @Override
        public void post(final T event) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Delivery always happens on the main thread. A post from another thread is queued
                // and re-enters this method there, so for such callers post returns before any
                // observer runs.
                mainHandler.post(() -> post(event));
                return;
            }
            for (MgObserver<T> observer : observers) {
                EventFilter<T> filter = observer.getFilter();
                if (filter == null || filter.accept(event)) {
                    observer.onChanged(event);
                }
            }
        }
    }
}
