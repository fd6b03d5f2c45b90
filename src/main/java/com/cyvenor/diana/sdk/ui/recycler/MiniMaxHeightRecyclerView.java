/*
 * A RecyclerView whose height can be capped by a maxHeight layout attribute. The constructors that
 * take attributes read the cap into mMaxHeight. onMeasure then replaces the parent's height spec
 * with an AT_MOST spec of that size when the cap is positive.
 */
package com.cyvenor.diana.sdk.ui.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.diana.R;

public class MiniMaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    /**
     * Without attributes, mMaxHeight stays 0, so no cap applies.
     */
    public MiniMaxHeightRecyclerView(Context context) {
        super(context);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiniMaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which are negative
        // constants and so turn the cap off. The current value, 0, is used when the attribute is
        // absent.
        mMaxHeight = typedArray.getLayoutDimension(R.styleable.MiniMaxHeightRecyclerView_maxHeight, mMaxHeight);
        typedArray.recycle();
    }

    // 设置了最大高度时，高度不超过 mMaxHeight
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = mMaxHeight;
        // The parent's own spec is dropped when capping. With maxHeight 300 and a parent offering
        // exactly 200, the view is measured against at most 300.
        super.onMeasure(widthMeasureSpec, maxHeight > 0
                ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    public MiniMaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MiniMaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

}
