/*
 * Spinning wheel shown while a feed ad's video loads.
 */
package com.teltenix.platform.view.ViewGroup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressWheel extends ProgressBar {
    public ProgressWheel(Context context) {
        super(context);
        // Setting indeterminate after super overrides any XML attribute that asked for a
        // determinate bar, so each constructor path gives a spinning wheel with no progress value.
        setIndeterminate(true);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
