/*
 * Re-encodes an image file as JPEG at the given quality and writes it to another file, holding the
 * whole compressed image in memory first.
 */
package com.cyvenor.im.sdk.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {
    public static void qualityCompress(File inputImg, File outImg, int quality) {
        //读取图片
        Bitmap bitmap = BitmapFactory.decodeFile(inputImg.getAbsolutePath());
        if (bitmap == null) {
            return;
        }
        //按指定质量压缩为JPEG，把压缩后的数据存放到baos中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Bitmap.compress takes a quality from 0 to 100, where lower values give smaller, lossier
        // output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        try (FileOutputStream out = new FileOutputStream(outImg)) {
            //把压缩后的数据以byte[]的形式保存到指定文件中
            out.write(baos.toByteArray());
            out.flush();
            out.close();
        } catch (Exception e) {
            // Write errors are printed and swallowed, so the method returns normally either way.
            e.printStackTrace();
        }
    }

}
