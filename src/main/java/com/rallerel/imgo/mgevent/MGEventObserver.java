/*
 * Single-method subscriber contract for MGBaseEvent, with onEvent marked by the EventBus
 * @Subscribe annotation.
 */
package com.rallerel.imgo.mgevent;

import androidx.annotation.NonNull;

import com.rallerel.imgo.mgevent.base.MGBaseEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 用于EventBus的订阅
 */
public interface MGEventObserver {
    @Subscribe
    void onEvent(@NonNull MGBaseEvent event);
}
