/*
 * Gaussian blur of a bitmap in place with RenderScript's intrinsic blur (radius clamped to 25).
 */
package com.renvivel.Imagework.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs the given bitmap in place with RenderScript's intrinsic Gaussian blur and returns that
 * same bitmap.
 */
public class RenderScriptBlur {
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // The intrinsic accepts 1 to 25, so 40 becomes 25 and 0 becomes 1.
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.setInput(input);
            blur.forEach(output);
            // The result overwrites the caller's bitmap.
            output.copyTo(bitmap);
            return bitmap;
        } finally {
            // Done in finally, so the context is freed even when an allocation or the blur throws.
            rs.destroy();
        }
    }
}
