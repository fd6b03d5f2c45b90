/*
 * Reads the rotation implied by an image's EXIF orientation and blanks identifying EXIF fields
 * such as camera make and model, timestamps and GPS coordinates in place.
 */
package com.cyvenor.im.sdk.base.utils;

import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

public class ImExifHelper {

    /**
     * Get the rotation degree of an image from its exif orientation.
     */
    public static int getRotateDegree(String imagePath) {
        // Any orientation other than the three rotations gives 0, including flipped values and a
        // missing tag read as normal, and so does an unreadable file.
        int degree = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            // Orientation获取exif中的拍照方向
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            degree = 0;
        }

        return degree;

    }

    /**
     * Does nothing for an empty path or a file ExifInterface cannot open, and gives up quietly if
     * saving fails. Orientation is written as "0", which getRotateDegree then maps to 0 degrees.
     * Artist, resolution unit, original time and maker note are written only on API 24 (N) and
     * above.
     */
    public static void removeExif(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            ExifInterface exifOriginal;
            try {
                exifOriginal = new ExifInterface(filePath);
            } catch (IOException e) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exifOriginal.setAttribute(ExifInterface.TAG_ARTIST, "");
                exifOriginal.setAttribute(ExifInterface.TAG_RESOLUTION_UNIT, "0");
                exifOriginal.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "");
                exifOriginal.setAttribute(ExifInterface.TAG_MAKER_NOTE, "0");
            }
            exifOriginal.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, "");
            exifOriginal.setAttribute(ExifInterface.TAG_MAKE, "");
            exifOriginal.setAttribute(ExifInterface.TAG_MODEL, "");
            exifOriginal.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
            exifOriginal.setAttribute(ExifInterface.TAG_DATETIME, "");
            exifOriginal.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "");
            exifOriginal.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "");
            exifOriginal.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "");
            try {
                exifOriginal.saveAttributes();
            } catch (IOException e) {
                return;
            }
        }
    }
}
