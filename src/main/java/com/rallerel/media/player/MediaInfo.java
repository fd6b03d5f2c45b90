/*
 * What the native engine tells about an opened stream (codecs, formats); the engine fills it.
 */
package com.rallerel.media.player;

public class MediaInfo {
    public String mediaPlayerName;
    public String videoDecoder;
    public String audioDecoder;
}
