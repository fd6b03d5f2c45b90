/*
 * Media held in memory buffers (keyed by segment name) that the engine reads instead of the network.
 */
package com.rallerel.media.player.datasource;

import com.rallerel.media.player.libnative.IMGTVMediaDataSource;

import java.nio.ByteBuffer;
import java.util.Map;

public class BufferMapMediaDataSource implements IMGTVMediaDataSource {
    private Map<String, ByteBuffer> bufferMap;
    private final String path;
    private String logTag;

    public BufferMapMediaDataSource(Map<String, ByteBuffer> bufferMap, String path) {
        this.bufferMap = bufferMap;
        this.path = path;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void release() {
        bufferMap = null;
    }
}
