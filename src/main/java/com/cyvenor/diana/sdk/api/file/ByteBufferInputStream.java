/*
 * Presents a ByteBuffer as an InputStream whose cursor is the buffer's own position, so each read
 * advances it; mark() and reset() save and restore that position, and close() tries to free the
 * buffer's native memory.
 */
package com.cyvenor.diana.sdk.api.file;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream implements AutoCloseable {
    public final ByteBuffer buffer;
    public int markPosition;

    public ByteBufferInputStream(final ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Frees only when the runtime class name matches exactly, calling a declared free method by
     * reflection and restoring its accessibility; exceptions are swallowed and System.gc() is
     * requested in every case.
     */
    public static void releaseDirectBuffer(ByteBuffer buffer) {
        if(buffer.getClass().getName().equals("java.nio.DirectByteBuffer")) {
            try {
                Method deallocMethod = buffer.getClass().getDeclaredMethod("free");
                boolean deallocMethodWasAccessible = deallocMethod.isAccessible();
                deallocMethod.setAccessible(true);
                deallocMethod.invoke(buffer);
                deallocMethod.setAccessible(deallocMethodWasAccessible);
            }catch (Exception e){
                // releasing is best effort; failures are ignored
            }
        }
        System.gc();
    }

    @Override
    public final int available() {
        return this.buffer.remaining();
    }

    @Override
    public final void close() throws IOException {
        super.close();
        releaseDirectBuffer(buffer);
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final synchronized void mark(int readLimit) {
        this.markPosition = this.buffer.position();
    }

    @Override
    public final int read() {
        // Masking with 255 maps the signed byte into 0 to 255, so a byte of -1 comes back as 255
        // and cannot be mistaken for end of stream.
        return this.buffer.hasRemaining()?this.buffer.get() & 255:-1;
    }

    @Override
    public final synchronized void reset() {
        ((Buffer) this.buffer).position(this.markPosition);
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) {
        if(!this.buffer.hasRemaining()) {
            return -1;
        } else {
            // Copies at most what remains; with length 0 and data remaining it returns 0, not -1.
            int data = Math.min(length, this.buffer.remaining());
            this.buffer.get(bytes, offset, data);
            return data;
        }
    }

}
