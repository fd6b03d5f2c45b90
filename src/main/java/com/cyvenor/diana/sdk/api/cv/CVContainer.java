/*
 * Frame wrapper that holds one native child view; convertTo casts that child to the requested view
 * type.
 */
package com.cyvenor.diana.sdk.api.cv;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 覆盖在页面上的原生组件 (cover view) 的外层容器, 内部持有真正的控件.
 */
public class CVContainer extends FrameLayout {

    public final View content;

    public CVContainer(Context context, View content) {
        super(context);
        this.content = content;
        // The child is added in the constructor at match-parent size, so it fills the container.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 取出内部控件; 类型不符时抛 ClassCastException.
     */
    public <T extends View> T convertTo(Class<T> cls) {
        return cls.cast(content);
    }
}
