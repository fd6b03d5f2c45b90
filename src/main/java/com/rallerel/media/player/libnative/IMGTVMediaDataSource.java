/*
 * A data source the native engine reads through the mgtv custom protocols instead of a URL.
 */
package com.rallerel.media.player.libnative;

public interface IMGTVMediaDataSource {
    void release();
}
