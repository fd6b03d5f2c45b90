/*
 * Small File helpers: hash a file's bytes as lowercase hex, delete a directory's direct children
 * (optionally only names with a prefix), and append one line of text, creating parent folders and
 * the file first.
 */
package com.cyvenor.groot.arch.base

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.Date

fun File.md5Hex(): String {
    val digest = MessageDigest.getInstance("MD5")
    FileInputStream(this).use { input ->
        val buffer = ByteArray(8192)
        var len: Int
        // Reads 8 KB at a time until read returns -1, feeding only the len bytes actually read, so
        // stale bytes left in the buffer after a short last chunk are never hashed.
        while (input.read(buffer).also { len = it } != -1) {
            digest.update(buffer, 0, len)
        }
    }
    // Each digest byte becomes two hex digits, so MD5's 16 bytes give a 32-character string.
    return digest.digest().joinToString("") { "%02x".format(it) }
}

fun File.deleteChildren(prefix: String? = null) {
    if (this.exists() && this.isDirectory) {
        // Only direct children are listed; File.delete() fails without throwing on a non-empty
        // subdirectory, which is then left in place.
        val files = if (prefix != null) this.listFiles { _, name -> name!!.startsWith(prefix) } else this.listFiles()
        if (!files.isNullOrEmpty()) {
            //文件不为空，逐一删除
            for (file in files) {
                file.delete()
            }
        }
    }
}

/**
 * 将日志写入到文件中
 */
fun File.appendLog(text: String, append: Boolean, withDateTime: Boolean) {
    try {
        if (!exists()) {
            if (parentFile?.exists() == false) {
                parentFile?.mkdirs()
            }
            if (!exists()) {
                createNewFile()
            }
        }
        // With append=false the file is truncated first; the optional timestamp is written
        // directly before the text, and every call ends with a newline.
        FileOutputStream(absolutePath, append).use { fos ->
            if (withDateTime) {
                fos.write(getFullDateTimeFormat().format(Date()).toByteArray())
            }
            fos.write(text.toByteArray())
            fos.write("\n".toByteArray())
        }
    } catch (e: IOException) {
        // 写入失败时忽略
    }
}
