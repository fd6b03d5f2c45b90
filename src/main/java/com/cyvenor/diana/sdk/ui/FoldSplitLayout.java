/*
 * FrameLayout that, on foldable screens, lays two chosen children out on either side of a fold
 * instead of stacking them. updateWindowLayout stores the latest WindowLayoutInfo and requests
 * layout. onLayout asks splitViewPositions for two rectangles, measures both children exactly to
 * them and lays them out. When no split applies, it falls back to a half split on large notch
 * devices or to normal FrameLayout layout. Listener is told only when the end view changes between
 * shown and hidden.
 */
package com.cyvenor.diana.sdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import com.cyvenor.diana.sdk.utils.DeviceHelper;
import com.cyvenor.diana.sdk.utils.FoldHelper;

/**
 * 折叠屏拆分布局
 */
public class FoldSplitLayout extends FrameLayout {

    /**
     * startRect and endRect are rewritten on every layout pass and rectArray hands both out, so
     * their contents are valid only until the next pass.
     */
    private final Rect startRect = new Rect();
    private final Rect endRect = new Rect();
    private final Rect[] rectArray = new Rect[]{startRect, endRect};

    /**
     * Updated on attach and on configuration changes; landscape enables a left/right split for a
     * fold whose bounds start at x 0.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private View mStartView;
    private View mEndView;
    private Listener mListener;
    private WindowLayoutInfo mWindowLayoutInfo;
    private boolean isEndViewShowing;
    private boolean processHorizontalFoldLines;
    /**
     * Specs recorded in onMeasure and reused to re-measure when no split applies.
     */
    private int mLastWidthMeasureSpec;
    private int mLastHeightMeasureSpec;

    public FoldSplitLayout(@NonNull Context context) {
        this(context, null);
    }

    public FoldSplitLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldSplitLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProcessHorizontalFoldLines(boolean processHorizontalFoldLines) {
        this.processHorizontalFoldLines = processHorizontalFoldLines;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setSplitChild(View startView, View endView) {
        this.mStartView = startView;
        this.mEndView = endView;
    }

    /**
     * Ignored when DeviceHelper's magic-window check is true. Each update requests layout and
     * restarts a 3000 ms delayed debug log, so a burst of updates logs once, 3 s after the last.
     */
    public void updateWindowLayout(WindowLayoutInfo layoutInfo) {
        if (DeviceHelper.isHuaweiMagicWindow(getContext())) {
            return;
        }
        mWindowLayoutInfo = layoutInfo;
        requestLayout();
        removeCallbacks(mPrintTask);
        postDelayed(mPrintTask, 3 * 1000);
    }

    /**
     * A feature counts only if it is a FoldingFeature that overlaps this view's padded area.
     */
    private boolean isValidFoldFeature(DisplayFeature displayFeature) {
        if (displayFeature instanceof FoldingFeature) {
            Rect viewRect = getFeaturePositionInViewRect(displayFeature, true);
            if (viewRect != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Measures the child with AT_MOST limits from bounds. Returns false if either dimension sets
     * MEASURED_STATE_TOO_SMALL, meaning the child wants more room than that half offers.
     */
    private boolean measureAndCheckMinSize(Rect bounds, View child) {
        int widthSpec = MeasureSpec.makeMeasureSpec(bounds.width(), MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(bounds.height(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
        return !((child.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) != 0
                || (child.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) != 0);
    }

    private Rect[] splitViewPositions(View startView, View endView) {
        if (mWindowLayoutInfo == null || startView == null || endView == null) {
            return null;
        }
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        FoldingFeature foldingFeature = null;
        Rect viewRect = null;
        // The first FoldingFeature overlapping the padded view wins. viewRect is then the fold in
        // view coordinates and refers to the shared featureRectInView.
        for (DisplayFeature displayFeature : mWindowLayoutInfo.getDisplayFeatures()) {
            if (displayFeature instanceof FoldingFeature) {
                viewRect = getFeaturePositionInViewRect(displayFeature, true);
                if (viewRect != null) {
                    foldingFeature = (FoldingFeature) displayFeature;
                    break;
                }
            }
        }
        if (foldingFeature != null) {
            FoldingFeature feature = foldingFeature;
            // Fold bounds starting at x 0 span the width, a horizontal fold. In landscape or on a
            // large screen the area is still split left and right at half the fold's width: a fold
            // 2200 wide gives a boundary at x 1100.
            if (feature.getBounds().left == 0) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE || FoldHelper.isLargeScreen(getContext())) {
                    startRect.set(getPaddingLeft(), getPaddingTop(),
                            viewRect.width() / 2, getPaddingTop() + availableHeight);
                    endRect.set(viewRect.width() / 2, getPaddingTop(),
                            getPaddingLeft() + availableWidth, getPaddingTop() + availableHeight);
                    return rectArray;
                } else if (processHorizontalFoldLines) {
                    startRect.set(getPaddingLeft(), getPaddingTop(),
                            getPaddingLeft() + availableWidth, viewRect.top);
                    endRect.set(getPaddingLeft(), viewRect.bottom,
                            getPaddingLeft() + availableWidth, getPaddingTop() + availableHeight);
                    if (measureAndCheckMinSize(startRect, startView)
                            && measureAndCheckMinSize(endRect, endView)) {
                        return rectArray;
                    }
                }
            } else if (feature.getBounds().top == 0) {
                startRect.set(getPaddingLeft(), getPaddingTop(),
                        viewRect.left, getPaddingTop() + availableHeight);
                endRect.set(viewRect.right, getPaddingTop(),
                        getPaddingLeft() + availableWidth, getPaddingTop() + availableHeight);
                return rectArray;
            }
        }
        // With no split, this re-measures the layout, and through super.onMeasure its children,
        // with the last recorded specs. The null return sends onLayout to its fallback.
        measure(mLastWidthMeasureSpec, mLastHeightMeasureSpec);
        return null;
    }

    public Rect getFeaturePositionInViewRect(DisplayFeature displayFeature, boolean useParentPadding) {
        // Builds the view's bounds in window coordinates, optionally shrunk by padding, to match
        // the window coordinates of DisplayFeature bounds.
        getLocationInWindow(viewLocationInWindow);
        viewRect.set(
                viewLocationInWindow[0],
                viewLocationInWindow[1],
                viewLocationInWindow[0] + getWidth(),
                viewLocationInWindow[1] + getHeight()
        );
        if (useParentPadding) {
            viewRect.left += getPaddingLeft();
            viewRect.top += getPaddingTop();
            viewRect.right -= getPaddingRight();
            viewRect.bottom -= getPaddingBottom();
        }
        featureRectInView.set(displayFeature.getBounds());
        // intersect clips featureRectInView to the view in place. An empty or non-overlapping
        // result means the fold misses this view. The returned rect is the shared field and is
        // overwritten on the next call.
        boolean intersects = featureRectInView.intersect(viewRect);
        if ((featureRectInView.width() == 0 && featureRectInView.height() == 0) || !intersects) {
            // This FoldingFeature bound does not overlap the View in the Window
            return null;
        }
        // Location relative to this View
        featureRectInView.offset(-viewLocationInWindow[0], -viewLocationInWindow[1]);
        return featureRectInView;
    }

    /**
     * Debug log of size and the DeviceHelper and FoldHelper results; returns early without a
     * context.
     */
    private final Runnable mPrintTask = new Runnable() {
        @Override
        public void run() {
            Context context = getContext();
            if (context == null) {
                return;
            }
            Log.d("FoldSplitLayout",
                    "width : " + getWidth() + ", height : " + getHeight()
                            + ", isFoldDevice : " + DeviceHelper.isNotchDevice(context)
                            + ", isUnfoldStatus : " + FoldHelper.isLargeScreen(context));
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mOrientation = getContext().getResources().getConfiguration().orientation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            mOrientation = newConfig.orientation;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending log run so it cannot fire after the view leaves the window.
        removeCallbacks(mPrintTask);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Rect[] splitPositions = splitViewPositions(mStartView, mEndView);
        boolean isEndViewShow = false;
        // Both children are measured EXACTLY to their rectangles, so each fills its half
        // regardless of its own layout params.
        if (mStartView != null && mEndView != null && splitPositions != null) {
            Rect startRect = splitPositions[0];
            int widthSpec = MeasureSpec.makeMeasureSpec(startRect.width(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(startRect.height(), MeasureSpec.EXACTLY);
            mStartView.measure(widthSpec, heightSpec);
            mStartView.layout(startRect.left, startRect.top, startRect.right, startRect.bottom);

            Rect endRect = splitPositions[1];
            widthSpec = MeasureSpec.makeMeasureSpec(endRect.width(), MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(endRect.height(), MeasureSpec.EXACTLY);
            mEndView.measure(widthSpec, heightSpec);
            mEndView.layout(endRect.left, endRect.top, endRect.right, endRect.bottom);
            isEndViewShow = true;
        } else {
            // Fallback for large-screen notch devices with no usable fold: the split is at
            // getWidth()/2. For example, a 2000-wide view puts the boundary at x 1000, with
            // padding applied only at the outer edges.
            if (mStartView != null && mEndView != null
                    && DeviceHelper.isNotchDevice(getContext())
                    && FoldHelper.isLargeScreen(getContext())) {
                int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                startRect.set(getPaddingLeft(), getPaddingTop(),
                        getWidth() / 2, getPaddingTop() + availableHeight);
                int widthSpec = MeasureSpec.makeMeasureSpec(startRect.width(), MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(startRect.height(), MeasureSpec.EXACTLY);
                mStartView.measure(widthSpec, heightSpec);
                mStartView.layout(startRect.left, startRect.top, startRect.right, startRect.bottom);

                endRect.set(getWidth() / 2, getPaddingTop(),
                        getPaddingLeft() + availableWidth, getPaddingTop() + availableHeight);
                widthSpec = MeasureSpec.makeMeasureSpec(endRect.width(), MeasureSpec.EXACTLY);
                heightSpec = MeasureSpec.makeMeasureSpec(endRect.height(), MeasureSpec.EXACTLY);
                mEndView.measure(widthSpec, heightSpec);
                mEndView.layout(endRect.left, endRect.top, endRect.right, endRect.bottom);
                isEndViewShow = true;
            } else {
                // Otherwise children get normal FrameLayout placement and the end view counts as
                // not shown.
                super.onLayout(changed, left, top, right, bottom);
            }
        }

        // The listener fires only on a change, so repeated layouts with the same result stay
        // silent. A first layout with no split also stays silent, since the flag starts false.
        if (isEndViewShowing != isEndViewShow) {
            isEndViewShowing = isEndViewShow;
            if (mListener != null) {
                if (isEndViewShow) {
                    mListener.onEndViewShown();
                } else {
                    mListener.onEndViewHidden();
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mLastWidthMeasureSpec = widthMeasureSpec;
        mLastHeightMeasureSpec = heightMeasureSpec;
    }

    /**
     * Scratch objects for getFeaturePositionInViewRect, held as fields so layout passes allocate
     * nothing.
     */
    private final int[] viewLocationInWindow = new int[2];
    private final Rect viewRect = new Rect();
    private final Rect featureRectInView = new Rect();

    /**
     * Callbacks from onLayout when the end view changes between shown and hidden.
     */
    public interface Listener {
        void onEndViewShown();

        void onEndViewHidden();
    }
}
