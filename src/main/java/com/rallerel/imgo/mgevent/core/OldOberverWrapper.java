/*
 * Adapts an MGEventObserver to an androidx lifecycle Observer by forwarding each MGBaseEvent to
 * onEvent. Nothing is delivered while the observer field is unset or when the event is null.
 */
package com.rallerel.imgo.mgevent.core;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.rallerel.imgo.mgevent.MGEventObserver;
import com.rallerel.imgo.mgevent.base.MGBaseEvent;

public class OldOberverWrapper implements Observer<MGBaseEvent> {

    public MGEventObserver observer;

    @Override
    public void onChanged(@Nullable MGBaseEvent mgBaseEvent) {
        if (observer != null && mgBaseEvent != null) {
            observer.onEvent(mgBaseEvent);
        }
    }
}
