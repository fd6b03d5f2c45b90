/*
 * Hides the soft keyboard and reports keyboard height changes for an activity's window. The height
 * is the gap between the decor view's bottom and the visible display frame. A gap up to a fifth of
 * the root height counts as 0. Registering attaches one global-layout listener per window and
 * keeps it as a tag on the decor view, so a later register or unregister can find and remove it.
 */
package com.cyvenor.diana.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具: 隐藏键盘, 监听键盘高度变化 (0 表示收起).
 */
public final class KeyboardUtils {

    /**
     * View tag key that holds the current layout listener on the decor view; register and
     * unregister must use the same key to find it.
     */
    private static final int TAG_LISTENER = -8;

    private KeyboardUtils() {
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still identifies the window, so the
        // keyboard can still be hidden.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 可见区域底部到屏幕底部的距离即键盘高度.
     */
    public static int getDecorViewInvisibleHeight(Window window) {
        View decorView = window.getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int delta = Math.abs(decorView.getBottom() - rect.bottom);
        // Small gaps are treated as no keyboard: with a 2000 px root view the limit is 400, so a
        // 300 px gap gives 0 and a 900 px gap gives 900.
        return delta <= decorView.getRootView().getHeight() / 5 ? 0 : delta;
    }

    public static void registerSoftInputChangedListener(Activity activity, final OnSoftInputChangedListener listener) {
        final Window window = activity.getWindow();
        // Removing any earlier listener first keeps at most one listener attached to this window.
        unregisterSoftInputChangedListener(window);
        // A one-element array lets the lambda update the last reported height; starting from the
        // current height means nothing fires until the height changes.
        final int[] last = {getDecorViewInvisibleHeight(window)};
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            int height = getDecorViewInvisibleHeight(window);
            // Callbacks fire only on a change, so repeated layouts at the same height report
            // nothing; the listener runs on the UI thread during layout.
            if (last[0] != height) {
                listener.onSoftInputChanged(height);
                last[0] = height;
            }
        };
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Storing the exact listener instance lets unregister remove it; without the tag, a
        // re-registration would leave the old listener attached.
        window.getDecorView().setTag(TAG_LISTENER, layoutListener);
    }

    public static void unregisterSoftInputChangedListener(Window window) {
        View decorView = window.getDecorView();
        Object tag = decorView.getTag(TAG_LISTENER);
        if (tag instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) tag);
            decorView.setTag(TAG_LISTENER, null);
        }
    }
}
