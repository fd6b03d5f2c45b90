/*
 * Stand-in for GDT's loaded native ad (com.qq.e.ads.nativ.NativeUnifiedADData): its texts and
 * image, and the container it is bound to.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    boolean isValid();

    String getImgUrl();

    String getTitle();

    String getDesc();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void destroy();
}
