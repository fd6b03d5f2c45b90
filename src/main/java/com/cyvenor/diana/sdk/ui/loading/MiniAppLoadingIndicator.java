/*
 * Loading indicator container whose whole appearance comes from a fixed layout inflated into it;
 * it adds no behavior of its own.
 */
package com.cyvenor.diana.sdk.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.R;

public class MiniAppLoadingIndicator extends FrameLayout {

    public MiniAppLoadingIndicator(@NonNull Context context) {
        super(context);
        init();
    }

    public MiniAppLoadingIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiniAppLoadingIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor calls this, so the layout's children exist as soon as the view is
        // created, whether it is made in code or from XML.
        View.inflate(getContext(), R.layout.diana_view_loading_indicator, this);
    }
}
