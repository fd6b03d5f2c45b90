/*
 * Draws a bitmap watermark over the current GL framebuffer as a scaled, positioned quad with a set
 * opacity. Each draw() builds a vertex matrix that sizes and places the quad in normalized device
 * coordinates, and a texture matrix that rotates and mirrors sampling to match the frame rotation
 * and the flips read from the frame transform. The shader program and texture are created lazily
 * on the first draw. The bitmap is re-uploaded only when a caller sets dirty and the new image
 * differs from the cached copy.
 */
package com.qiniu.droid.rtc.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.qiniu.droid.rtc.model.QNVideoWaterMark;
import com.qiniu.droid.rtc.utils.BitmapUtils;
import com.qiniu.droid.rtc.utils.GlHelper;
import com.qiniu.droid.rtc.utils.RtcLogger;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.qnwebrtc.GlShader;
import org.qnwebrtc.GlUtil;
import org.qnwebrtc.RendererCommon;

public final class WatermarkRenderer {
    // GL状态与Shader
    public GlShader shader;
    private int textureLocation;
    private int opacityLocation;
    private int positionHandle;
    private int viewMatrixLocation;
    private int textureMatrixLocation;
    private int texCoordHandle;

    // 水印信息
    public int textureId;
    /**
     * Full-frame quad in triangle-strip order (bottom-left, bottom-right, top-left, top-right);
     * computeWatermarkMatrix shrinks and moves it instead of changing these vertices.
     */
    private final FloatBuffer vertexBuffer = GlHelper.createFloatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private final FloatBuffer texCoordBuffer = GlHelper.createFloatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
    public QNVideoWaterMark watermark;
    /**
     * Private copy of the last uploaded image, kept only so uploadWatermarkTexture can skip
     * bitmaps whose pixels are the same.
     */
    public Bitmap watermarkBitmap;
    /**
     * Set by callers when the watermark changes; draw() clears it only after a successful upload,
     * so a failed upload is retried on the next frame.
     */
    public boolean dirty = false;

    public final boolean isWatermarkValid() {
        return watermark != null && watermark.isValidate();
    }

    public final void draw(int width, int height, int rotation, Matrix transform) {
        if (watermark == null) {
            return;
        }

        Matrix drawMatrix = computeWatermarkMatrix(width, height, rotation, isFlippedY(transform), isFlippedX(transform));
        Matrix textureMatrix = buildTextureMatrix(rotation, isFlippedY(transform), isFlippedX(transform));

        setupShaderParams(drawMatrix, textureMatrix);

        // On a quarter turn the bitmap is requested with swapped dimensions, e.g. a 1280x720 frame
        // at 90 degrees asks for 720x1280.
        int watermarkWidth = isQuarterTurn(rotation) ? height : width;
        int watermarkHeight = isQuarterTurn(rotation) ? width : height;

        // 仅在需要时重新上传纹理，上传失败则不绘制
        if (dirty && !uploadWatermarkTexture(watermarkWidth, watermarkHeight)) {
            return;
        }
        dirty = false;
        GlHelper.checkGlError("draw start");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        GlHelper.checkGlError("bind texture.");

        GLES20.glBlendEquationSeparate(GLES20.GL_FUNC_ADD, GLES20.GL_FUNC_ADD);
        // Color blends as premultiplied alpha (src + dst*(1-srcA)), which fits the shader scaling
        // all four channels by uOpacity; destination alpha is replaced by source alpha.
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GlHelper.checkGlError("Draw watermark");

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Maps the full-frame quad onto the watermark rectangle, where the frame spans 2 units per
     * axis. Example: a 200 px watermark on an 800 px frame gives sx = 0.25 (0.5 with relativeSize
     * 2). Translations added after preScale are in unscaled units, so 2*x/sx turns x into a
     * fraction of the frame: x = 0.1 moves the quad 0.2 units, a tenth of the width.
     */
    private Matrix computeWatermarkMatrix(int width, int height, int rotation, boolean flipY, boolean flipX) {
        float x = watermark.getX();
        float y = watermark.getY();
        int rawWidth = watermark.getWidth();
        int rawHeight = watermark.getHeight();
        float relativeSize = watermark.getRelativeSize();

        Matrix renderMatrix = new Matrix();
        float sx = isQuarterTurn(rotation) ? (rawHeight * 1.0f) / height : (rawWidth * 1.0f) / width;
        float sy = isQuarterTurn(rotation) ? (rawWidth * 1.0f) / width : (rawHeight * 1.0f) / height;
        // 根据预设宽度调整 sx & sy
        if (relativeSize > 0) {
            sx = sx * relativeSize;
            sy = sy * relativeSize;
        }

        // 移动到左上角
        renderMatrix.preTranslate(-(1.0f - sx), (1.0f - sy));

        // 长宽比例
        renderMatrix.preScale(sx, sy);

        // 摄像头的坐标轴方向与画面角度相关，需要根据画面角度调整x，y轴指向。
        if (rotation == 90) {
            if (flipY) {
                renderMatrix.preTranslate(2 * y * (1 / sx), -2 * x * (1 / sy));
            } else {
                renderMatrix.preTranslate(0, -2 * (1.0f - sy) * (1 / sy));
                renderMatrix.preTranslate(2 * y * (1 / sx), (2 * x) * (1 / sy));
            }
        } else if (rotation == 270) {
            if (flipY) {
                renderMatrix.preTranslate(2 * (1.0f - sx) * (1 / sx), -2 * (1.0f - sy) * (1 / sy));
                renderMatrix.preTranslate(-2 * y * (1 / sx), 2 * x * (1 / sy));
            } else {
                renderMatrix.preTranslate(2 * (1.0f - sx) * (1 / sx), 0);
                renderMatrix.preTranslate(-2 * y * (1 / sx), -2 * x * (1 / sy));
            }
        } else {
            // Unflipped, a positive y moves the quad down from the top edge. A vertical flip first
            // moves the quad to the bottom edge and reverses that direction, and a horizontal flip
            // does the same on x.
            int xDirection = 1;
            int yDirection = -1;
            // 先做位移，变换的顺序是效果的逆序
            if (flipY) {
                yDirection = 1;
                renderMatrix.preTranslate(0, -2 * (1.0f - sy) * (1 / sy));
            }

            if (flipX) {
                xDirection = -1;
                renderMatrix.preTranslate(2 * (1.0f - sx) * (1 / sx), 0);
            }

            renderMatrix.preTranslate(xDirection * 2 * x * (1 / sx), yDirection * 2 * y * (1 / sy));
        }

        return renderMatrix;
    }

    /**
     * Reduces modulo 360 first, so 450 counts as a quarter turn, like 90.
     */
    private static boolean isQuarterTurn(int rotation) {
        rotation = rotation % 360;
        return rotation == 90 || rotation == 270;
    }

    /**
     * For rotation 0 with no flips the result maps (u, v) to (u, 1 - v). A transform already
     * flipped in Y cancels that flip, and a flip in X mirrors u around 0.5.
     */
    private static Matrix buildTextureMatrix(int rotation, boolean flipY, boolean flipX) {
        Matrix matrix = new Matrix();
        // GlShader里面对Texture坐标的系统很诡异，是以画面正中心作为原点的。而且还是上下翻转的坐标系。
        // 在这里，先讲坐标原点移动到画面左上角。
        matrix.preTranslate(0.5f, 0.5f);
        matrix.preRotate(rotation % 360);

        if (!flipY) {
            matrix.preScale(1, -1);
        }
        if (flipX) {
            matrix.preScale(-1, 1);
        }

        // 坐标原点移动回去
        matrix.preTranslate(-0.5f, -0.5f);

        return matrix;
    }

    private void setupShaderParams(Matrix drawMatrix, Matrix textureMatrix) {
        // Locations and the texture id are created together on the first call, so textureId is
        // meaningful only after the first draw.
        if (shader == null) {
            shader = new GlShader("uniform mat4 tex_mat;\nuniform mat4 vex_mat;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\n\nvoid main() {\n    gl_Position = vex_mat *aPosition;\n    vTextureCoord = (tex_mat * aTextureCoord).xy;\n}\n",
                    "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D uTexture;\nuniform float uOpacity;\n\nvoid main() {\n    gl_FragColor = texture2D(uTexture, vTextureCoord) * uOpacity;\n}\n");
            textureLocation = shader.getUniformLocation("uTexture");
            opacityLocation = shader.getUniformLocation("uOpacity");
            positionHandle = shader.getAttribLocation("aPosition");
            viewMatrixLocation = shader.getUniformLocation("vex_mat");
            textureMatrixLocation = shader.getUniformLocation("tex_mat");
            texCoordHandle = shader.getAttribLocation("aTextureCoord");
            textureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        }

        shader.useProgram();
        // Alpha is on a 0..255 scale: 255 gives opacity 1.0 and 128 gives about 0.5.
        GLES20.glUniform1f(opacityLocation, watermark.getAlpha() / 255.0f);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, RendererCommon.convertMatrixFromAndroidGraphicsMatrix(textureMatrix), 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glUniformMatrix4fv(viewMatrixLocation, 1, false, RendererCommon.convertMatrixFromAndroidGraphicsMatrix(drawMatrix), 0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
    }

    /**
     * Returns false when there is no watermark or it yields no bitmap. The bitmap it gets is
     * always consumed here: it is recycled at the end whether or not it was uploaded, and only the
     * copy survives for the next comparison.
     */
    private boolean uploadWatermarkTexture(int screenWidth, int screenHeight) {
        QNVideoWaterMark watermark = this.watermark;
        if (watermark == null) {
            RtcLogger.warn("no settings for watermarkTexture");
            return false;
        }

        Bitmap bitmap = watermark.getWatermarkBitmap(screenWidth, screenHeight);

        if (bitmap == null) {
            RtcLogger.warn("no resources for watermarkTexture");
            return false;
        }

        // 比较是否为新图片
        if (watermarkBitmap == null || !bitmap.sameAs(watermarkBitmap)) {
            watermarkBitmap = bitmap.copy(bitmap.getConfig(), false);

            ByteBuffer buffer = BitmapUtils.toByteBuffer(bitmap);

            // 加载纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // Uploaded at the bitmap's own size, not at the screen size passed in.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

            GlHelper.checkGlError("upload image");
            RtcLogger.info("upload " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return true;
    }

    /**
     * Counts as flipped only when the scale-X entry is exactly -1, so a rotated or otherwise
     * scaled transform reads as not flipped; isFlippedY applies the same test to entry 4.
     */
    private static boolean isFlippedX(Matrix mat) {
        float[] values = new float[9];
        mat.getValues(values);
        return values[0] == -1.0f;
    }

    private static boolean isFlippedY(Matrix mat) {
        float[] values = new float[9];
        mat.getValues(values);
        return values[4] == -1.0f;
    }
}
