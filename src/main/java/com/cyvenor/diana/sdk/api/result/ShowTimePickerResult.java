/*
 * The time chosen in a time picker: zero-padded hour and minutes.
 */
package com.cyvenor.diana.sdk.api.result;

import androidx.annotation.Keep;

/**
 * Hour and minutes are strings, so zero padding such as "09" is kept; both stay null until set.
 */
@Keep
public class ShowTimePickerResult {
    private String hour;
    private String minutes;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    @Override
    public String toString() {
        // An unset field prints as null, as in ShowTimePickerResult{hour=null, minutes=null}.
        return "ShowTimePickerResult{hour=" + hour + ", minutes=" + minutes + '}';
    }
}
