package com.cyvenor.im.sdk.base.bean;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Voice payload of a message: the local path before upload, the url after, and the length in
 * seconds.
 */
public class MGIMAudio implements Serializable {
    private String path;
    private String url;
    private long duration;

    /** A copy for the stored message; a missing duration is read from the file at path. */
    public static MGIMAudio getImAudio(MGIMAudio audio) {
        MGIMAudio local = new MGIMAudio();
        local.setPath(audio.getPath());
        local.setUrl(audio.getUrl());
        local.setDuration(audio.getDuration());
        if (local.getDuration() == 0 && !TextUtils.isEmpty(audio.getPath())) {
            local.setDuration(durationSeconds(audio.getPath()));
        }
        return local;
    }

    static long durationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(ms) ? 0 : Math.round(Double.parseDouble(ms) / 1000);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
