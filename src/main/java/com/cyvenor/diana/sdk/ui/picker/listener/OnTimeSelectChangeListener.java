/*
 * Callback with the picked time each time a column of a time picker changes.
 */
package com.cyvenor.diana.sdk.ui.picker.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
