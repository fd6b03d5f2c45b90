/*
 * Read-only holder for a native view's x, y, width and height; @Keep keeps its names through code
 * shrinking, and unset fields read as 0.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

/**
 * 原生组件 (输入框、视频等) 在页面中的位置与大小, 单位 px.
 */
@Keep
public class CreateNativeViewParams {
    private int x;
    private int y;
    private int width;
    private int height;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
