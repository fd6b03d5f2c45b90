/*
 * Popup window of the ad views, shown under its anchor.
 */
package com.renvivel.viewgroup.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow that opens just below a given view and closes when the user touches outside it.
 */
public class PopupWindowBase extends PopupWindow {

    public PopupWindowBase(Context context) {
        super(context);
        // Touches outside the popup are handled only when it has a background drawable, so a fully
        // transparent one is set; with outside-touchable on, such a touch closes the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // A view with no window token is not attached to a window, and showing against it would
        // fail, so the call is skipped without any error.
        if (anchor != null && anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
        }
    }
}
