/*
 * The date chosen in a date picker: year and zero-padded month and day.
 */
package com.cyvenor.diana.sdk.api.result;

import androidx.annotation.Keep;

/**
 * All three parts are strings, so padding such as "03" is kept exactly as set; each getter returns
 * null until its setter has run.
 */
@Keep
public class ShowDatePickerResult {
    private String year;
    private String month;
    private String day;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    public String toString() {
        // Text for logging in which an unset part prints as null, for example
        // ShowDatePickerResult{year=null, month=null, day=null}.
        return "ShowDatePickerResult{year=" + year + ", month=" + month + ", day=" + day + '}';
    }
}
