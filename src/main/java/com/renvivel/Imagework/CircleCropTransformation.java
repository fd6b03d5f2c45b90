/*
 * Crops a bitmap to a centered circle whose diameter is its shorter side, painting the source
 * through a clamped BitmapShader onto a square ARGB_8888 bitmap with anti-aliasing.
 */
package com.renvivel.Imagework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleCropTransformation extends BitmapTransformation {

    private BitmapPool bitmapPool;

    public CircleCropTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CircleCropTransformation(BitmapPool pool) {
        bitmapPool = pool;
    }

    @NonNull
    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 300x200 source gives diameter 200, x = 50 and y = 0, so the middle 200x200
        // square is kept.
        int diameter = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - diameter) / 2;
        int y = (toTransform.getHeight() - diameter) / 2;

        // The target is requested through the pool passed to the constructor, not through the pool
        // argument of this method; a new bitmap is made when that returns null.
        Bitmap bitmap = bitmapPool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        // Shifting the shader by -x, -y lines the centered square up with the canvas origin. When
        // both offsets are zero, the default mapping already does that.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        float radius = diameter / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {

    }
}
