/*
 * Callback with the chosen time and the tapped confirm view when a time picker is confirmed.
 */
package com.cyvenor.diana.sdk.ui.picker.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
