package com.cyvenor.groot.arch.util

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import java.io.File
import java.io.FileOutputStream

object ImageHelper {

    /**
     * 按比例缩放到 [min, max] 之间：长边超过 max 时缩小到 max，短边小于 min 时放大到 min（仍不超过 max）。
     */
    fun calculateDisplaySize(src: Size, min: Size, max: Size): Size {
        // A source with no positive size returns min unchanged.
        if (src.width <= 0 || src.height <= 0) return min
        // This first scale never enlarges. For src 2000 × 1000 and max 500 × 500, scale =
        // min(0.25, 0.5, 1) = 0.25, giving 500 × 250.
        var scale = minOf(max.width / src.width.toFloat(), max.height / src.height.toFloat(), 1f)
        // For src 50 × 20, min 100 × 100 and max 400 × 400, the scale of 1 leaves 50 below 100.
        // The new scale is min(max(2, 5), 8, 20) = 5, giving 250 × 100.
        if (src.width * scale < min.width || src.height * scale < min.height) {
            scale = minOf(
                maxOf(min.width / src.width.toFloat(), min.height / src.height.toFloat()),
                max.width / src.width.toFloat(), max.height / src.height.toFloat()
            )
        }
        return Size((src.width * scale).toInt(), (src.height * scale).toInt())
    }

    /**
     * 读取图片文件尺寸（宽, 高），读不到时为 (0, 0)。
     */
    fun getImageSize(context: Context, path: String): Pair<Int, Int> {
        // inJustDecodeBounds reads only the header and fills outWidth and outHeight. A source it
        // cannot read leaves them at -1, which the clamp below turns into 0.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        try {
            if (path.startsWith("content://")) {
                context.contentResolver.openInputStream(Uri.parse(path))?.use {
                    BitmapFactory.decodeStream(it, null, options)
                }
            } else {
                BitmapFactory.decodeFile(path, options)
            }
        } catch (e: Exception) {
            return 0 to 0
        }
        return maxOf(options.outWidth, 0) to maxOf(options.outHeight, 0)
    }

    /**
     * 把 uri（content:// 或文件路径）的内容复制到 destPath。
     */
    fun copyToFile(context: Context, uri: String, destPath: String): Boolean {
        return try {
            // A null stream from the ContentResolver returns false. The destination file is
            // overwritten, and both streams are closed by use even when the copy throws.
            val input = if (uri.startsWith("content://")) {
                context.contentResolver.openInputStream(Uri.parse(uri))
            } else {
                File(uri).inputStream()
            } ?: return false
            input.use { ins -> FileOutputStream(destPath).use { ins.copyTo(it) } }
            true
        } catch (e: Exception) {
            false
        }
    }
}
