/*
 * Carries a video message's local path, urls, duration and file size. getImVideo copies every
 * field into a new object. When a local path is set, it fills a zero duration from
 * MGIMAudio.durationSeconds and a zero file size from the file's length. Nonzero values are kept
 * as they came.
 */
package com.cyvenor.im.sdk.base.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * Video payload of a message: the local path before upload, the url after, length in seconds and
 * file size.
 */
public class MGIMVideo implements Serializable {
    private String path;
    private String url;
    private String coverUrl;
    /**
     * In seconds; 0 means not yet known, and getImVideo then tries to read it from the file.
     */
    private long duration;
    private long fileSize;

    /** A copy for the stored message; missing duration and size are read from the file. */
    public static MGIMVideo getImVideo(MGIMVideo video) {
        MGIMVideo local = new MGIMVideo();
        local.setPath(video.getPath());
        local.setUrl(video.getUrl());
        local.setCoverUrl(video.getCoverUrl());
        local.setDuration(video.getDuration());
        local.setFileSize(video.getFileSize());
        // Without a path nothing is read, so a zero duration and size stay zero in the copy.
        if (!TextUtils.isEmpty(video.getPath())) {
            if (local.getDuration() == 0) {
                local.setDuration(MGIMAudio.durationSeconds(video.getPath()));
            }
            // File.length returns 0 for a missing file, so the size then stays 0 and the same
            // lookup happens again on the next copy.
            if (local.getFileSize() == 0) {
                local.setFileSize(new File(video.getPath()).length());
            }
        }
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
