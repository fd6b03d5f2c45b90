/*
 * Stand-in for SmartRefreshLayout's MaterialHeader (io.github.scwang90:refresh-header-material): the AndroidX
 * build of the library's kernel (3.0.0-alpha) is served but its material header is not, and the served 2.x
 * header runs on the old support library. A refresh header that shows a spinning progress circle in the
 * colour the app sets.
 */
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class MaterialHeader extends SimpleComponent implements RefreshHeader {
    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progress, lp);
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors.length > 0) progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        return this;
    }
}
