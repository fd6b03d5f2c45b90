/*
 * Colours the status bar and lets the window content draw underneath it, optionally switching the
 * status bar icons to the dark style.
 */
package com.cyvenor.groot.voice.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

public class StatusBarUtil {

    public static void setStatusBar(Window window, @ColorInt int color, boolean isBlackFont) {
        //清除半透明状态栏flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //添加可扩展flag
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(color);
        // The current visibility flags are read and OR-ed onto, so flags set elsewhere are kept;
        // passing false does not remove a light-status-bar flag already present.
        int option = window.getDecorView().getSystemUiVisibility();
        if (isBlackFont) {
            //设置白底黑字
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        //沉浸式，布局稳定
        option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(option);
    }

}
