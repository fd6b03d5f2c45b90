/*
 * Top bar of a video ad: the count-down, the skip text and the voice button, in one row, in light words.
 */
package com.teltenix.ViewGroup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The three children sit in one row in the order they are added: voice icon, count-down, skip
 * text. They are pushed to the end edge and centred vertically.
 */
public class MgmiAdTopBar extends LinearLayout {
    private final TextView tvAdCountDown;
    private final TextView tvAdSkip;
    private final ImageView ivAdVoice;

    public MgmiAdTopBar(Context context) {
        this(context, null);
    }

    public MgmiAdTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        ivAdVoice = new ImageView(context);
        tvAdCountDown = new TextView(context);
        tvAdSkip = new TextView(context);
        // It lies over the ad's video or picture: light words, shadowed.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        tvAdCountDown.setTextColor(Color.WHITE);
        // A radius-3 shadow with no offset draws a dark halo around the white text, so it stays
        // readable on light frames.
        tvAdCountDown.setShadowLayer(3, 0, 0, Color.BLACK);
        // Only the count-down gets side padding, which keeps it apart from the voice icon and the
        // skip text.
        tvAdCountDown.setPadding(pad, 0, pad, 0);
        tvAdSkip.setTextColor(Color.WHITE);
        tvAdSkip.setShadowLayer(3, 0, 0, Color.BLACK);
        addView(ivAdVoice);
        addView(tvAdCountDown);
        addView(tvAdSkip);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE). GONE also frees the
     * count-down's space in the row.
     */
    public void setCountDownVisible(int visibility) {
        tvAdCountDown.setVisibility(visibility);
    }

    public void setTvAdCountDownText(CharSequence text) {
        tvAdCountDown.setText(text);
    }

    public void setTvAdSkipText(CharSequence text) {
        tvAdSkip.setText(text);
    }

    /**
     * Takes a drawable resource id, so the caller can swap the icon between its muted and unmuted
     * forms.
     */
    public void setIvAdVoiceSrc(int resId) {
        ivAdVoice.setImageResource(resId);
    }

    public void setIvAdVoiceVisible(int visibility) {
        ivAdVoice.setVisibility(visibility);
    }

}
