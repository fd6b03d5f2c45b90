/*
 * Immutable holder: all three public fields are final and set only by the constructor, so readers
 * always see the values given at creation.
 */
package com.cyvenor.diana.sdk.utils.media;

/**
 * 一次截屏: 图片路径与尺寸.
 */
public class ScreenshotInfo {
    public final String path;
    public final int width;
    public final int height;

    public ScreenshotInfo(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }
}
