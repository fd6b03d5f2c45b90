/*
 * Defines the login event: its module name is always MAIN_LOGIN, event id 1 maps to
 * QUICK_LOGIN_SUCCESS, and every other id gives a null event name.
 */
package com.rallerel.imgo.mgevent.events;

import androidx.annotation.Nullable;

import com.rallerel.imgo.mgevent.base.MGBaseEvent;

/**
 * 登录event
 */
public class LoginEvent extends MGBaseEvent {

    /**
     * The constructor is protected, so only subclasses or classes in the same package can create
     * one.
     */
    protected LoginEvent() {
        super(0, 0);
    }


    @Override
    public @Nullable
    String getModuleName() {
        return "MAIN_LOGIN";
    }

    @Override
    public @Nullable
    String getEventName() {
        switch (getEventId()) {
            case 1:
                return "QUICK_LOGIN_SUCCESS";
            default:
                return null;
        }
    }


}
