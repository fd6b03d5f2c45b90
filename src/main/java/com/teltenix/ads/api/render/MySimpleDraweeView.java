/*
 * The ad SDK's picture view (a poster or creative image), loaded through the SDK's image engine.
 */
package com.teltenix.ads.api.render;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MySimpleDraweeView extends ImageView {
    public MySimpleDraweeView(Context context) {
        super(context);
    }

    public MySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
