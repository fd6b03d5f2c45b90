/*
 * Root layout of the ad views that reports where a tap went down and up (with its own size) to a
 * ContainerLayoutClickEvent, and its visibility changes to an OnVibilityListener.
 */
package com.renvivel.viewgroup.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * Watches taps in dispatchTouchEvent, so it still sees them when a child consumes the touch.
 */
public class ContainerLayout extends RelativeLayout {
    public interface ContainerLayoutClickEvent {
        void onClick(View view, float downX, float downY, float upX, float upY, float width, float height);
    }

    public interface OnVibilityListener {
        void onVisibility(boolean visible);
    }

    private ContainerLayoutClickEvent clickEvent;
    private OnVibilityListener visibilityListener;
    /**
     * Local coordinates of the ACTION_DOWN, kept until the ACTION_UP of the same gesture.
     */
    private float downX;
    private float downY;

    public ContainerLayout(Context context) {
        super(context);
    }

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTapclickListener(ContainerLayoutClickEvent event) {
        this.clickEvent = event;
        // Clickable only while a listener is set. Without this, a down that no child takes is not
        // consumed, and the matching UP never reaches this layout.
        setClickable(event != null);
    }

    public void setVibilityListener(OnVibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (clickEvent != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // With a slop of 8 px, down at (100,100) and up at (106,95) counts as a tap, but
                // up at (110,100) does not.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A tap, not a drag: the finger stayed within the touch slop.
                if (Math.abs(ev.getX() - downX) <= slop && Math.abs(ev.getY() - downY) <= slop) {
                    clickEvent.onClick(this, downX, downY, ev.getX(), ev.getY(), getWidth(), getHeight());
                }
            }
        }
        // The event always goes on to the normal dispatch; the listener only observes and never
        // consumes it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            // Reports isShown(), which is true only when this view and all its ancestors are
            // visible and attached, not changedView's own value, so a hidden ancestor reports
            // false.
            visibilityListener.onVisibility(isShown());
        }
    }
}
