/*
 * A local file the engine reads through the mgtv io protocol, with the audio sampling index the core passes.
 */
package com.rallerel.media.player.datasource;

import com.rallerel.media.player.libnative.IMGTVMediaDataSource;

public class LocalMediaDataSource implements IMGTVMediaDataSource {
    private final String path;
    private final int audioSamplingIndex;

    public LocalMediaDataSource(String path, int audioSamplingIndex) {
        this.path = path;
        this.audioSamplingIndex = audioSamplingIndex;
    }

    public String getPath() {
        return path;
    }

    public int getAudioSamplingIndex() {
        return audioSamplingIndex;
    }

    @Override
    public void release() {
    }
}
