/*
 * Everything a picker is built from: the builders fill it and the views read it. type is the
 * picker kind (TYPE_PICKER_OPTIONS, TYPE_PICKER_TIME, or 3 for the single list).
 */
package com.cyvenor.diana.sdk.ui.picker.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cyvenor.diana.sdk.ui.picker.listener.OnOptionsSelectListener;
import com.cyvenor.diana.sdk.ui.picker.listener.OnTimeSelectChangeListener;
import com.cyvenor.diana.sdk.ui.picker.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int pickerType;
    public Context context;
    public boolean isDialog;
    public int dividerColor = Color.LTGRAY;
    public View.OnClickListener cancelListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public OnOptionsSelectListener optionsSelectListener;
    /** Year, month, day, hour, minute columns shown. */
    public boolean[] type = new boolean[]{true, true, true, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public int itemsVisibleCount = 7;
    public float lineSpacingMultiplier = 1.6F;
    public boolean cyclic;

    public PickerOptions(int pickerType) {
        this.pickerType = pickerType;
    }
}
