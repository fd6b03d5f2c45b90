/*
 * Detects the soft keyboard showing and hiding. On each global layout pass, it compares the
 * window's visible display height with the anchor view's height and reports changes to a Listener.
 * It also observes the lifecycle and dismisses itself as a PopupWindow on ON_DESTROY. activity,
 * contentFrame, anchorView and listener are public fields that must be set before layout callbacks
 * arrive, because onGlobalLayout uses them unchecked.
 */
package com.cyvenor.diana.sdk.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class KeyboardStatusWatcher extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener
        , LifecycleObserver {

    public interface Listener {
        void onKeyboardStatusChanged(boolean showing, int keyboardHeight);
    }

    public FragmentActivity activity;
    public FrameLayout contentFrame;
    public View anchorView;

    public int visibleHeight;
    public boolean keyboardShowing;
    public int keyboardHeight;
    public Listener listener;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        try {
            this.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentFrame.getWindowVisibleDisplayFrame(r);
        // The cached height means the listener fires only when the visible area actually changes.
        if (visibleHeight == r.bottom - r.top) {
            return;
        }
        visibleHeight = r.bottom - r.top;

        // Example: a 2400 px anchor with a 1500 px visible frame gives 900. On a 2400 px screen
        // that exceeds 600, so the keyboard counts as showing and the status bar height is
        // subtracted.
        int keyboardHeight = anchorView.getHeight() - visibleHeight;
        int statusBarHeight;
        // 高度差超过屏幕高度的四分之一时视为键盘弹出
        if (keyboardHeight > DensityUtils.getScreenHeight(activity) / 4) {
            keyboardShowing = true;
            statusBarHeight = DeviceUtils.isFullScreenMode(activity) ? 0 : StatusBarUtils.getStatusBarHeight(activity);
            this.keyboardHeight = keyboardHeight - statusBarHeight;
            if (DeviceUtils.isMiuiDevice(activity)) {
                if (DeviceUtils.isNotchDevice(activity) && DeviceUtils.isImmersiveMode(activity)) {
                    this.keyboardHeight -= DeviceUtils.getNotchHeight(activity);
                }
            }
        } else {
            keyboardShowing = false;
            this.keyboardHeight = 0;
        }
        listener.onKeyboardStatusChanged(keyboardShowing, this.keyboardHeight);
    }
}
