/*
 * Builds the pull-to-refresh container that hosts the page WebView, using a DianaCusPtrHeader as
 * the pull header. Each constructor runs initView, which halves the library's paging touch slop by
 * reflection, installs the header as both header view and UI handler, and sets the refresh
 * geometry. updateBgHeaderView recolors the header and its loading view from color strings.
 * destroy detaches the header, and color updates then skip it.
 */
package com.cyvenor.diana.sdk.page.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.ui.DianaCusPtrHeader;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.DensityUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;

/**
 * 页面容器（使用PtrFrameLayout管理WebView）
 */
public class DianaPtrFrameLayout extends PtrFrameLayout {
    /**
     * Created in initView and set to null by destroy, so every later use must check for null.
     */
    @Nullable
    private DianaCusPtrHeader mHeader;

    public DianaPtrFrameLayout(Context context) {
        super(context);
        initView(context);
    }

    public DianaPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DianaPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Reads the private touch-slop field on the direct superclass of the runtime class; any
        // lookup or access failure is printed and the library's own slop stays in effect.
        try {
            Field field = getClass().getSuperclass()
                .getDeclaredField("mPagingTouchSlop");
            field.setAccessible(true);
            // Half the system touch slop, so a slop of 16px becomes 8px and a shorter drag counts
            // as a pull.
            int offsetPull = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 2;
            field.set(this, offsetPull);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHeader = new DianaCusPtrHeader(context);
        setHeaderView(mHeader);
        PtrFrameLayout.LayoutParams lp = (PtrFrameLayout.LayoutParams) mHeader.getLayoutParams();
        // Edits the params object held by the header in place, setting the header's layout height
        // to 2000 pixels.
        lp.height = 2000;

        //刷新时，内容页下滑距离
        setOffsetToKeepHeaderWhileLoading((int) DensityUtils.dpToPx(40.0f));
        //下拉刷新的触底距离
        setRatioOfHeaderHeightToRefresh(0.1f);
        // Registered so the header gets pull and refresh state callbacks; destroy removes this
        // same registration.
        addPtrUIHandler(mHeader);
    }

    private void setLoadingViewBgColor(@ColorInt int color) {
        if (mHeader != null) {
            mHeader.setLoadingViewBgColor(color);
        }
    }

    /**
     * Unregisters the header and drops the reference, so later updateBgHeaderView calls change
     * nothing.
     */
    public void destroy() {
        removePtrUIHandler(mHeader);
        mHeader = null;
    }

    /**
     * An empty or unparsable loading color gives transparent, and an empty or unparsable header
     * color gives the diana_white resource color.
     */
    public void updateBgHeaderView(String headerViewBgColor, String loadingViewBgColor) {
        if (!TextUtils.isEmpty(loadingViewBgColor)) {
            setLoadingViewBgColor(
                ColorUtil.parseColorOrDefault(loadingViewBgColor, Color.TRANSPARENT)
            );
        } else {
            setLoadingViewBgColor(Color.TRANSPARENT);
        }

        if (mHeader != null) {
            int defaultColor = getResources().getColor(R.color.diana_white);
            int headerViewBgColorInt = !TextUtils.isEmpty(headerViewBgColor) ?
                                       ColorUtil.parseColorOrDefault(headerViewBgColor, defaultColor) :
                                       defaultColor;

            mHeader.setBackgroundColor(headerViewBgColorInt);
        }
    }
}
