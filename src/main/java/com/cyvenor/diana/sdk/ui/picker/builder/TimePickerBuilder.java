/*
 * Builds a TimePickerView: the columns of type, the date shown first and its range.
 */
package com.cyvenor.diana.sdk.ui.picker.builder;

import android.content.Context;
import android.view.View;

import com.cyvenor.diana.sdk.ui.picker.configure.PickerOptions;
import com.cyvenor.diana.sdk.ui.picker.listener.OnTimeSelectChangeListener;
import com.cyvenor.diana.sdk.ui.picker.listener.OnTimeSelectListener;
import com.cyvenor.diana.sdk.ui.picker.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    /**
     * Every setter writes into this one options object, made with TYPE_PICKER_TIME, and returns
     * the builder for chaining.
     */
    private final PickerOptions options = new PickerOptions(PickerOptions.TYPE_PICKER_TIME);

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options.context = context;
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        options.timeSelectChangeListener = listener;
        return this;
    }

    /**
     * The view reads this array by index: entries 0 to 4 switch on year, month, day, hour and
     * minute; a null or shorter array hides the missing columns, so {true, true, true} shows only
     * the date.
     */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerBuilder setOnCancelClickListener(View.OnClickListener listener) {
        options.cancelListener = listener;
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        options.itemsVisibleCount = count;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    public TimePickerBuilder setCyclic(boolean cyclic) {
        options.cyclic = cyclic;
        return this;
    }

    /**
     * The view copies this Calendar's milliseconds when it is built, so changing the Calendar
     * afterwards does not move the wheels; with no date the picker starts at the current time.
     */
    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    /**
     * The view takes only the year of each end to bound the year column; a null start falls back
     * to 1900 and a null end to 2100.
     */
    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    /**
     * A new view each call, sharing this builder's options object with any earlier view.
     */
    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
