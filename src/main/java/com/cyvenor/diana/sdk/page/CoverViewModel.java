/*
 * Records one overlay view with its id, its parent's id, its zIndex and its positioning flag.
 */
package com.cyvenor.diana.sdk.page;

import android.view.View;

import java.lang.ref.WeakReference;

public class CoverViewModel {
    /**
     * Weak, so a model never keeps its view alive; get() may return null once the view has been
     * collected.
     */
    public WeakReference<View> view;
    public int viewId;
    public int parentId;
    //zIndex 暂称为叠层,按照 Android 默认画层,相同 zindex ,最后添加的会出现在最上层
    public int zIndex;
    //固定定位和相对定位
    public boolean fixedPosition;

    public CoverViewModel(View view, int viewId, int parentId, int zIndex, boolean fixedPosition) {
        this.view = new WeakReference<View>(view);
        this.viewId = viewId;
        this.parentId = parentId;
        this.zIndex = zIndex;
        this.fixedPosition = fixedPosition;
    }
}
