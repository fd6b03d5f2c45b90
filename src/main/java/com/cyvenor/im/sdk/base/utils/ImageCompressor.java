/*
 * compress decodes the source and encodes it as JPEG at quality 90. While the output exceeds
 * maxLength, it re-encodes with a lower quality or a halved bitmap, then writes the last result to
 * target.
 */
package com.cyvenor.im.sdk.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses an image file into a JPEG no larger than maxLength bytes (when it can), lowering the
 * quality first and then halving the size.
 */
public class ImageCompressor {

    public void compress(File source, File target, long maxLength) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        // decodeFile returns null for a missing or undecodable file, which is turned into an
        // IOException before anything is written.
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down 90, 80 and so on to 10, and only then is the bitmap halved, for as
        // long as it is wider than 64 px. A maxLength of 0 or less skips the loop entirely. When
        // both limits are reached, the still over-size result is written anyway.
        while (maxLength > 0 && out.size() > maxLength && (quality > 10 || bitmap.getWidth() > 64)) {
            out.reset();
            if (quality > 10) {
                quality -= 10;
            } else {
                // Halving stops once the width is 64 px or less, so the new width is at least 32.
                // The height is kept at 1 or more.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, Math.max(1, bitmap.getHeight() / 2), true);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        try (FileOutputStream fos = new FileOutputStream(target)) {
            out.writeTo(fos);
        }
    }
}
