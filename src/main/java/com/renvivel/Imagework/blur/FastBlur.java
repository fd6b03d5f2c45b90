/*
 * Software box blur (horizontal then vertical pass) used when RenderScript is not available.
 */
package com.renvivel.Imagework.blur;

import android.graphics.Bitmap;

/**
 * Box blur done as two separable passes, first along each row and then along each column. Each
 * pixel becomes the mean of up to 2r+1 neighbours that fit inside the image.
 */
public class FastBlur {
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // Works on the source only when the caller allows it and it is mutable, otherwise on a
        // mutable copy; a radius under 1 returns that bitmap untouched.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(source.getConfig(), true);
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        pass(pix, w, h, radius, true);
        pass(pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void pass(int[] pix, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] out = new int[len];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges: with r 1 and len 5, i 0 averages k 0..1 (n
                // 2) and i 2 averages k 1..3 (n 3).
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = pix[horizontal ? line * w + k : k * w + line];
                    // >>> keeps alpha unsigned; the other channels are masked to one byte after
                    // the signed shifts.
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                out[i] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
            // Written back only after the whole line is averaged, so every window reads original
            // values rather than ones already blurred.
            for (int i = 0; i < len; i++) {
                pix[horizontal ? line * w + i : i * w + line] = out[i];
            }
        }
    }
}
