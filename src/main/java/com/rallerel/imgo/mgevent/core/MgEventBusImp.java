/*
 * Provides an EventBus subclass whose post accepts only MGBaseEvent objects and the bus library's
 * own NoSubscriberEvent and SubscriberExceptionEvent, and throws IllegalArgumentException for
 * anything else. The postSticky override applies the same check before passing its argument to the parent.
 */
package com.rallerel.imgo.mgevent.core;

import com.rallerel.imgo.mgevent.base.MGBaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

final class MgEventBusImp extends EventBus {

    public MgEventBusImp() {
        super();
    }

    @Override
    public void post(Object event) {
        // greenrobot EventBus posts the two system event types itself when nobody subscribes or a
        // subscriber throws. Rejecting them here would raise an exception from inside the bus.
        if (!(event instanceof MGBaseEvent) && !isSystemEvent(event)) {
            throw new IllegalArgumentException("event  no MGBaseEvent");
        }
        super.post(event);
    }

    @Override
    public void postSticky(Object event) {
        if (!(event instanceof MGBaseEvent) && !isSystemEvent(event)) {
            throw new IllegalArgumentException("event  no MGBaseEvent");
        }
        super.postSticky(event);
    }

    public final boolean isSystemEvent(Object event) {
        return event instanceof NoSubscriberEvent || event instanceof SubscriberExceptionEvent;
    }
}
