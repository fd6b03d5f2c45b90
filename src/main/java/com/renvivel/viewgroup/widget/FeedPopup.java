/*
 * Feedback popup of a feed ad: one "not interested" entry, as wide as the ad. Tapping it confirms
 * the feedback when the listener allows feedback.
 */
package com.renvivel.viewgroup.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltenix.R;

public class FeedPopup extends PopupWindowBase {
    public interface FeedPopupListener {
        void onFeedbackConfirmed();

        boolean isFeedbackAllowed();
    }

    public FeedPopup(Context context, final FeedPopupListener listener, int width) {
        super(context);
        TextView entry = new TextView(context);
        entry.setText(R.string.ads_feed_not_interested);
        entry.setTextColor(Color.BLACK);
        entry.setBackgroundColor(Color.WHITE);
        entry.setGravity(Gravity.CENTER);
        entry.setPadding(24, 24, 24, 24);
        entry.setOnClickListener(v -> {
            if (listener != null && listener.isFeedbackAllowed()) {
                listener.onFeedbackConfirmed();
            }
        });
        setContentView(entry);
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
