/*
 * Date and time columns (year, month, day, hour, minute, as type enables them) within the range
 * of the options. Confirm reports the chosen Date to the time-select listener.
 */
package com.cyvenor.diana.sdk.ui.picker.view;

import android.view.View;
import android.widget.NumberPicker;

import com.cyvenor.diana.sdk.ui.picker.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    /**
     * Index i of type switches on the column for FIELDS[i]; Calendar.MONTH counts from 0.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    /**
     * Holds the current choice, starting at the current time or at the copied options date, and is
     * read on confirm.
     */
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] columns = new NumberPicker[5];
    private final int startYear;

    public TimePickerView(PickerOptions options) {
        super(options);
        if (options.date != null) {
            selected.setTimeInMillis(options.date.getTimeInMillis());
        }
        startYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int endYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        initTitleBar();
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type == null || options.type.length <= i || !options.type[i]) {
                continue;
            }
            // Ranges: year from startYear to endYear, month 0 to 11 shown as 1 to 12, day 1 to 31
            // whatever the month, hour 0 to 23, minute 0 to 59; from is also the offset between a
            // wheel index and its field value.
            int from = i == 0 ? startYear : (i == 2 ? 1 : 0);
            int to = i == 0 ? endYear : new int[]{0, 11, 31, 23, 59}[i];
            List<String> values = new ArrayList<>();
            for (int v = from; v <= to; v++) {
                values.add(i == 1 ? String.valueOf(v + 1) : String.valueOf(v));
            }
            final int field = FIELDS[i];
            final int offset = from;
            // The starting index is the field value minus the offset: year 2024 with start 1900
            // gives 124 and day 15 gives 14; an out-of-range value is clamped by addColumn.
            columns[i] = addColumn(values, selected.get(field) - offset);
            columns[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                // The day is saved and then set to 1 before the field changes, so that a new month
                // or year cannot roll the date over; from Jan 31, picking February saves 31, sets
                // Feb 1, then sets the day to min(31, 28) = 28.
                int day = field == Calendar.DAY_OF_MONTH ? newVal + offset : selected.get(Calendar.DAY_OF_MONTH);
                selected.set(Calendar.DAY_OF_MONTH, 1);
                if (field != Calendar.DAY_OF_MONTH) {
                    selected.set(field, newVal + offset);
                }
                selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                if (columns[2] != null) {
                    // The day wheel is moved to the clamped day, so picking 31 in February puts it
                    // back on 28; a setValue call from code does not fire this listener again.
                    columns[2].setValue(selected.get(Calendar.DAY_OF_MONTH) - 1);
                }
                if (mPickerOptions.timeSelectChangeListener != null) {
                    mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(selected.getTime());
                }
            });
        }
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), v);
        }
    }
}
