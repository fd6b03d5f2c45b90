/*
 * Hides the soft keyboard using the window token of the activity's focused view.
 */
package com.cyvenor.diana.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputUtils {

    /**
     * Each guard returns quietly when there is nothing to act on: a finishing activity, no input
     * service, no focused view, or a view not yet attached to a window (null token). An
     * IllegalArgumentException is logged instead of propagating.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == manager) {
            return;
        }
        View focusView = activity.getCurrentFocus();
        if (null == focusView) {
            return;
        }
        IBinder iBinder = focusView.getWindowToken();
        if (iBinder == null) {
            return;
        }
        try {
            manager.hideSoftInputFromWindow(iBinder, 0);
        }catch (IllegalArgumentException exc){
            MiniLog.error("hide softInput exception");
        }
    }
}
