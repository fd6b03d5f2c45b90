/*
 * Abstract lifecycle Observer that carries an optional EventFilter, exposed through getFilter.
 */
package com.rallerel.imgo.liveeventbus.core;

import androidx.lifecycle.Observer;

public abstract class MgObserver<T> implements Observer<T> {
    public EventFilter<T> filter;

    public EventFilter<T> getFilter() {
        return filter;
    }
}
