package com.cyvenor.groot.arch;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Click listener that separates single from double taps: a second tap on the same view within
 * DOUBLE_TAP_TIMEOUT reports onDoubleClick; otherwise the tap reports onSingleClick once the timeout
 * has passed.
 */
public class CustomClickHandler implements View.OnClickListener {

    public static final long DOUBLE_TAP_TIMEOUT = 300L;

    private final CustomClickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingle;

    public CustomClickHandler(@NonNull CustomClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View view) {
        if (pendingSingle != null) {
            handler.removeCallbacks(pendingSingle);
            pendingSingle = null;
            listener.onDoubleClick(view);
            return;
        }
        pendingSingle = () -> {
            pendingSingle = null;
            listener.onSingleClick(view);
        };
        handler.postDelayed(pendingSingle, DOUBLE_TAP_TIMEOUT);
    }
}
