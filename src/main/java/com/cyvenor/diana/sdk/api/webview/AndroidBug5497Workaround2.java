package com.cyvenor.diana.sdk.api.webview;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround2 {

    public interface OnKeyBoardChangeListener {

        void onKeyBoardChanged(boolean visible, int keyboardHeight);
    }

    public View contentView;
    public FrameLayout.LayoutParams contentLayoutParams;
    public int lastVisibleHeight;
    public OnKeyBoardChangeListener keyBoardListener;

    public AndroidBug5497Workaround2() {

    }

    public static void onLayoutChanged(AndroidBug5497Workaround2 workaround) {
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
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        final int rootHeight = contentView.getRootView().getHeight();
        int keyboardHeight = rootHeight - visibleHeight;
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
