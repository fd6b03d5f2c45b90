/*
 * Requested size of an ad slot in pixels; FULL_WIDTH/AUTO_HEIGHT (-1/-2) leave a side to the view.
 */
package com.teltenix.ssp;

import androidx.annotation.Keep;

@Keep
public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
