/*
 * A source whose segments are already in memory; net mode 3 plays it through a BufferMapMediaDataSource.
 */
package com.rallerel.media.player;

import java.nio.ByteBuffer;
import java.util.Map;

public class MgtvByteBufferPlayerDataSource extends MgtvPlayerDataSource {
    private final Map<String, ByteBuffer> bufferMap;

    public MgtvByteBufferPlayerDataSource(String path, Map<String, ByteBuffer> bufferMap) {
        super(path);
        this.bufferMap = bufferMap;
    }

    public Map<String, ByteBuffer> getBufferMap() {
        return bufferMap;
    }
}
