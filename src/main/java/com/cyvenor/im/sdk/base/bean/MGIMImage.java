/*
 * Carries an image message's local path, urls, size and send option. getImImg builds the copy kept
 * with a message: it takes the path, urls and option as they are. Only when no size was given does
 * it read the image's pixel bounds from the local file, without decoding the pixels. Size and
 * Option are Serializable nested beans, so the whole payload serializes together.
 */
package com.cyvenor.im.sdk.base.bean;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Image payload of a message: the local path before upload, the url after, and the size.
 */
public class MGIMImage implements Serializable {
    private String path;
    private String url;
    private String thumbUrl;
    /**
     * Null means unknown; getImImg fills it from the file when a path is set.
     */
    private Size size;
    private Option option;

    public static class Size implements Serializable {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /** Sending option: compress the file to at most maxFileLength bytes. */
    public static class Option implements Serializable {
        private boolean compress;
        private long maxFileLength;

        public boolean isCompress() {
            return compress;
        }

        public void setCompress(boolean compress) {
            this.compress = compress;
        }

        public long getMaxFileLength() {
            return maxFileLength;
        }

        public void setMaxFileLength(long maxFileLength) {
            this.maxFileLength = maxFileLength;
        }
    }

    /**
     * A copy of the image for the stored message; a missing size is read from the file at path.
     */
    public static MGIMImage getImImg(MGIMImage image) {
        // A shallow copy: the option, and any size passed in, are shared with the source object
        // rather than cloned.
        MGIMImage local = new MGIMImage();
        local.setPath(image.getPath());
        local.setUrl(image.getUrl());
        local.setThumbUrl(image.getThumbUrl());
        local.setOption(image.getOption());
        Size size = image.getSize();
        // With no size and a null or empty path, the copy keeps a null size.
        if (size == null && !TextUtils.isEmpty(image.getPath())) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight and return no
            // bitmap, so a large image costs no pixel memory here.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getPath(), bounds);
            size = new Size();
            // BitmapFactory leaves the bounds at -1 when the file can't be decoded. Math.max turns
            // that -1 into 0, so an unreadable file yields a 0 by 0 size.
            size.setWidth(Math.max(bounds.outWidth, 0));
            size.setHeight(Math.max(bounds.outHeight, 0));
        }
        local.setSize(size);
        return local;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }
}
