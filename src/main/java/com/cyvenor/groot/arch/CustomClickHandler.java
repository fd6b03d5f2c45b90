package com.cyvenor.groot.arch;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Click listener for taps that act at once and may pair up, as the mini app's tab bar takes them:
 * every tap reports onDoubleClick at once (the tab bar's switch, which filters quick repeats itself),
 * and a tap that follows the one before on the same view within DOUBLE_TAP_TIMEOUT also reports
 * onSingleClick (the tab bar's double-tap event).
 */
public class CustomClickHandler implements View.OnClickListener {

    public static final long DOUBLE_TAP_TIMEOUT = 300L;

    private final CustomClickListener listener;
    private long lastTap = -DOUBLE_TAP_TIMEOUT;

    public CustomClickHandler(@NonNull CustomClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View view) {
        long now = SystemClock.uptimeMillis();
        boolean second = now - lastTap < DOUBLE_TAP_TIMEOUT;
        lastTap = second ? -DOUBLE_TAP_TIMEOUT : now;
        listener.onDoubleClick(view);
        if (second) listener.onSingleClick(view);
    }
}
