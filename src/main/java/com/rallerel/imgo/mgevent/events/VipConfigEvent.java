/*
 * Defines the VIP configuration event in module MAIN_VIP; its event name is CONFIG for id 1 and
 * null for any other id.
 */
package com.rallerel.imgo.mgevent.events;

import androidx.annotation.Nullable;

import com.rallerel.imgo.mgevent.base.MGBaseEvent;

public final class VipConfigEvent extends MGBaseEvent {

    public VipConfigEvent() {
        // The literal 000001 is octal in Java, and its value is still 1.
        super(0x070000, 000001);
    }


    @Override
    public @Nullable
    String getEventName() {
        switch (getEventId()) {
            case 1:
                return "CONFIG";
            default:
                return null;
        }
    }

    @Override
    public @Nullable
    String getModuleName() {
        return "MAIN_VIP";
    }

}
