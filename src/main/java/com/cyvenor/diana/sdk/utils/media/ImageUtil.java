/*
 * Decodes a Base64 image string and writes the raw bytes to a file, creating parent directories
 * first. Any failure is logged with the format and message and gives false, and the stream is
 * closed in every case.
 */
package com.cyvenor.diana.sdk.utils.media;

import android.util.Base64;

import com.cyvenor.diana.sdk.utils.IOUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * 把 base64 图片 (可带 "data:image/png;base64," 前缀) 写到 path; format 仅用于日志.
     */
    public static boolean saveBase64Image(String base64, String path, String format) {
        if (base64 == null || path == null) return false;
        int comma = base64.indexOf("base64,");
        // Everything after the first "base64," marker is the payload, e.g.
        // "data:image/png;base64,AAAA" gives "AAAA"; without the marker the whole string is
        // decoded.
        String data = comma >= 0 ? base64.substring(comma + 7) : base64;
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            // DEFAULT decoding tolerates line breaks in the payload; the bytes are written
            // unchanged, so the file holds whatever format the data encodes.
            out.write(Base64.decode(data, Base64.DEFAULT));
            return true;
        } catch (Exception e) {
            MiniLog.e("ImageUtil", "saveBase64Image(" + format + "): " + e.getMessage());
            return false;
        } finally {
            IOUtil.closeQuietly(out);
        }
    }
}
