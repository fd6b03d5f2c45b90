/*
 * Serves as the abstract base for share events; every subclass is built through the same zero,
 * zero MGBaseEvent constructor call.
 */
package com.rallerel.imgo.mgevent.share;

import com.rallerel.imgo.mgevent.base.MGBaseEvent;

/**
 * 分享相关的event
 */
public abstract class MGShareEvent extends MGBaseEvent {

    protected MGShareEvent() {
        super(0, 0);
    }

}
