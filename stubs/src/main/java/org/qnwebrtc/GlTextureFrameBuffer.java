/*
 * Stand-in for Qiniu WebRTC's GlTextureFrameBuffer (org.qnwebrtc): a GL framebuffer backed by a texture.
 */
package org.qnwebrtc;

import android.opengl.GLES20;

public class GlTextureFrameBuffer {
    private final int pixelFormat;
    private int textureId;
    private int frameBufferId;
    private int width;
    private int height;

    public GlTextureFrameBuffer(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public void setSize(int width, int height) {
        if (textureId == 0) {
            textureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            // No storage is allocated and the texture is not attached to the framebuffer, unlike
            // WebRTC, which does both on setSize.
            frameBufferId = ids[0];
        }
        this.width = width;
        this.height = height;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getFrameBufferId() {
        return frameBufferId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
            textureId = 0;
            frameBufferId = 0;
        }
        width = 0;
        height = 0;
    }
}
