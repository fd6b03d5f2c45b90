/*
 * Base for bus events: the constructor packs module and event IDs into eventCode, subclasses
 * supply optional names, and toString prints both.
 */
package com.rallerel.imgo.mgevent.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallerel.imgo.mgevent.MGEventSpec;

public abstract class MGBaseEvent {

    public final int eventCode;

    public MGBaseEvent(int moduleId, int eventId) {
        // Both IDs are masked, so moduleId 0x00020001 with eventId 7 stores 0x00020007.
        this.eventCode = MGEventSpec.combine(moduleId, eventId);
    }

    @NonNull
    public final String formatName(@Nullable String name, int code){
        return (TextUtils.isEmpty(name) ? "UNDEFINED" : name) + "(" + code + ")";
    }

    @Nullable
    public abstract String getModuleName();

    @Nullable
    public abstract String getEventName();

    public final int getEventId() {
        return MGEventSpec.getEventId(eventCode);
    }

    public final int getModuleId() {
        return MGEventSpec.getModuleId(eventCode);
    }

    @Override
    @NonNull
    public String toString() {
        // The module ID prints unshifted: module 0x00020000 with a null name shows as
        // UNDEFINED(131072).
        return "<< Module >>  " + formatName(getModuleName(), getModuleId())
                + "   << Event >>  " + formatName(getEventName(), getEventId());
    }
}
