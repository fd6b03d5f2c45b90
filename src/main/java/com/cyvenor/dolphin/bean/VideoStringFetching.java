/*
 * Wraps one nested VideoData that declares no fields, so an instance only shows whether data was
 * present.
 */
package com.cyvenor.dolphin.bean;

import java.io.Serializable;

public class VideoStringFetching implements Serializable {

    private VideoData data;

    public static class VideoData implements Serializable {
    }

    public VideoData getData() {
        return data;
    }

    public void setData(VideoData data) {
        this.data = data;
    }
}
