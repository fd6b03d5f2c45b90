/*
 * Plain ImageView subclass that only forwards the three standard view constructors and adds no
 * behavior, so it draws and measures exactly like ImageView.
 */
package com.cyvenor.diana.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class DianaImageView extends ImageView {

    public DianaImageView(Context context) {
        super(context);
    }

    public DianaImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DianaImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
