/*
 * The data source of "ImgoRtmpIMediaDataSource:" URLs: the RTMP address that the engine reads through it.
 */
package com.rallerel.media.player.datasource;

import com.rallerel.media.player.libnative.IMGTVMediaDataSource;

public class SourceDataSource implements IMGTVMediaDataSource {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void release() {
        url = null;
    }
}
