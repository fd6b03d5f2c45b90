/*
 * Adjusts a content view's height around the soft keyboard and reports keyboard changes to a
 * listener. The constructor registers a GlobalLayoutListener on the view tree, and onLayoutChanged
 * forwards to adjustForKeyboard. That method compares the window's visible height with the last
 * one seen and, when it changes, sets the height, notifies the listener and requests a layout.
 * release unregisters the layout listener and drops both listener references.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.app.Activity;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    public interface OnKeyBoardChangeListener {

        void onKeyBoardChanged(boolean visible, int keyboardHeight);
    }

    public View contentView;
    public FrameLayout.LayoutParams contentLayoutParams;
    public int lastVisibleHeight;
    public OnKeyBoardChangeListener keyBoardListener;

    public GlobalLayoutListener layoutListener;

    public AndroidBug5497Workaround() {

    }

    /**
     * Watches the visible height of contentView and resizes it above the soft keyboard. With
     * adjustResize the window already resizes, so only the listener is told.
     */
    public AndroidBug5497Workaround(Activity activity, View contentView, boolean adjustResize, OnKeyBoardChangeListener listener) {
        this.contentView = contentView;
        this.keyBoardListener = listener;
        // Only this branch keeps the view's own params, so height writes resize the view.
        // Otherwise a new params object is built that is never set on the view, so its heights
        // only feed the listener.
        if (!adjustResize && contentView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            this.contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        } else {
            this.contentLayoutParams = new FrameLayout.LayoutParams(contentView.getLayoutParams() == null
                    ? FrameLayout.LayoutParams.MATCH_PARENT : contentView.getLayoutParams().width, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        this.layoutListener = new GlobalLayoutListener(this);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void release() {
        if (contentView != null && layoutListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        keyBoardListener = null;
    }

    public static void onLayoutChanged(AndroidBug5497Workaround workaround) {
        workaround.adjustForKeyboard();
    }

    public final int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    /**
     * 键盘显示
     */
    public final void adjustForKeyboard() {
        int visibleHeight = getVisibleHeight();
        // Skips layout passes that bring no change. lastVisibleHeight starts at 0, so the first
        // pass always runs.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        final int rootHeight = contentView.getRootView().getHeight();
        int keyboardHeight = rootHeight - visibleHeight;
        // A gap of more than a quarter of the root height counts as the keyboard. Example: root
        // 2000 and visible 1200 give 800 > 500, so the height becomes 1200 and the listener gets
        // (true, 1200). Visible 1900 gives 100, so the height becomes 2000 and the listener gets
        // (false, 2000).
        if (keyboardHeight > rootHeight / 4) {
            contentLayoutParams.height = rootHeight - keyboardHeight;
            if (keyBoardListener != null) {
                keyBoardListener.onKeyBoardChanged(true, contentLayoutParams.height);
            }
        } else {
            contentLayoutParams.height = rootHeight;
            if (keyBoardListener != null) {
                keyBoardListener.onKeyBoardChanged(false, rootHeight);
            }
        }
        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }
}
