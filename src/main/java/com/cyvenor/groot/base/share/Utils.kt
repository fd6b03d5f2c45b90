/*
 * Helpers of the share workers: url and file checks, bitmap encoding and the file share uri
 * handed to the WeChat app.
 */
package com.cyvenor.groot.base.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Base64
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object Utils {

    fun isHttpUrl(url: String?): Boolean =
        url != null && (url.startsWith("http://", true) || url.startsWith("https://", true))

    fun isMissingFile(path: String?): Boolean = path.isNullOrEmpty() || !File(path).exists()

    /** A "data:image/...;base64," url. */
    fun isDataImageUrl(url: String?): Boolean =
        url != null && url.startsWith("data:image/", true) && url.contains(";base64,")

    fun base64ToBitmap(dataUrl: String): Bitmap? = try {
        val bytes = Base64.decode(dataUrl.substringAfter(";base64,"), Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: Exception) {
        null
    }

    /** JPEG bytes of the bitmap, below the 32 KB WeChat allows for a thumbnail. */
    fun bitmapToJpegBytes(bitmap: Bitmap, recycle: Boolean): ByteArray {
        var quality = 90
        var bytes: ByteArray
        do {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= 20
        } while (bytes.size > 32 * 1024 && quality > 0)
        if (recycle) bitmap.recycle()
        return bytes
    }

    fun saveBitmapToFile(context: Context, bitmap: Bitmap): File? = try {
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        val file = File(dir, "share_${System.currentTimeMillis()}.jpg")
        if (FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }) file else null
    } catch (e: Exception) {
        null
    }

    fun withBackgroundColor(bitmap: Bitmap, color: Int): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(result).apply {
            drawColor(color)
            drawBitmap(bitmap, 0f, 0f, null)
        }
        return result
    }

    /** content:// uri of the file through the app's file provider, readable by WeChat. */
    fun getFileShareUri(context: Context, file: File): String {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri.toString()
    }
}
