/*
 * Writes a bitmap to the given file path as a JPEG and reports success as a boolean.
 */
package com.rallerel.media.utils;

import android.graphics.Bitmap;

import com.rallerel.media.player.utils.StringUtil;
import com.rallerel.media.report.util.IoUtil;

import java.io.FileOutputStream;

/**
 * 位图处理相关的工具类
 */
public class BitmapUtil {


    /***
     * 保存JPEG文件，成功返回true
     */
    public static boolean saveJpeg(final Bitmap varBitmap, final String varFileName) {
        if (varBitmap == null || StringUtil.isEmpty(varFileName)) {
            return false;
        }
        FileOutputStream varFileOutputStream = null;
        try {
            varFileOutputStream = new FileOutputStream(varFileName);
            // Quality 100 is the highest JPEG quality, and the result of compress is returned.
            return varBitmap.compress(Bitmap.CompressFormat.JPEG, 100, varFileOutputStream);
        } catch (Exception varE) {
            varE.printStackTrace();
        } finally {
            // The stream is closed on both the success and the failure path.
            IoUtil.closeQuietly(varFileOutputStream);
        }
        return false;
    }

    

}
