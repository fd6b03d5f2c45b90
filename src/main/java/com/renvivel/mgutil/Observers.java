/*
 * A listener list held by weak references: add keeps one entry per listener, purge drops
 * collected ones, snapshot copies the live listeners for iteration.
 */
package com.renvivel.mgutil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps listeners only weakly, so registration alone never keeps them alive; every method locks on
 * the list. Matching is by identity (==), not equals.
 */
public class Observers<T> {
    private final List<WeakReference<T>> refs = new ArrayList<>();

    public synchronized void add(T listener) {
        for (WeakReference<T> ref : refs) {
            if (ref.get() == listener) return;
        }
        refs.add(new WeakReference<>(listener));
    }

    public synchronized void remove(T listener) {
        for (Iterator<WeakReference<T>> it = refs.iterator(); it.hasNext(); ) {
            T item = it.next().get();
            // Collected entries met on the way are dropped too.
            if (item == null || item == listener) it.remove();
        }
    }

    public synchronized void purge() {
        for (Iterator<WeakReference<T>> it = refs.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) it.remove();
        }
    }

    public synchronized void clear() {
        refs.clear();
    }

    /**
     * Iterating this copy lets callbacks add or remove listeners without changing the list being
     * walked. The strong references hold each listener alive for that pass.
     */
    public synchronized List<T> snapshot() {
        List<T> list = new ArrayList<>();
        for (WeakReference<T> ref : refs) {
            T item = ref.get();
            if (item != null) list.add(item);
        }
        return list;
    }
}
