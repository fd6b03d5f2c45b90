/*
 * What a player user hands the core as its source: the path and the stream info that decides the audio options.
 */
package com.rallerel.media.player;

public class MgtvPlayerDataSource {
    private String path;
    private String audioFormat;

    public MgtvPlayerDataSource() {
    }

    public MgtvPlayerDataSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public MgtvPlayerDataSource setPath(String path) {
        this.path = path;
        return this;
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public MgtvPlayerDataSource setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
        return this;
    }
}
