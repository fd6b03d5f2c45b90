/*
 * Top bar of a video ad: the count-down, the skip text and the voice button, in one row.
 */
package com.teltenix.ViewGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        addView(ivAdVoice);
        addView(tvAdCountDown);
        addView(tvAdSkip);
    }

    public void setCountDownVisible(int visibility) {
        tvAdCountDown.setVisibility(visibility);
    }

    public void setTvAdCountDownText(CharSequence text) {
        tvAdCountDown.setText(text);
    }

    public void setTvAdSkipText(CharSequence text) {
        tvAdSkip.setText(text);
    }

    public void setIvAdVoiceSrc(int resId) {
        ivAdVoice.setImageResource(resId);
    }

    public void setIvAdVoiceVisible(int visibility) {
        ivAdVoice.setVisibility(visibility);
    }

}
