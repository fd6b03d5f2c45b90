/*
 * Downloads an APK into the app cache, checks it by length and MD5, and hands it to the system
 * installer. downloadApk names the target file after the URL's MD5 hash. It reuses a cached copy
 * when both checks pass, and otherwise deletes that copy and calls downloadFile. downloadFile
 * streams the body through OkHttp on the IO dispatcher, emitting Progress after each chunk and
 * ending with a Success or an Error. installApk takes a Success file and returns 0 if the install
 * activity starts, or -1 on an exception.
 */
package com.cyvenor.groot.update

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.md5Hex
import com.cyvenor.groot.net.RetrofitClient
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.Request

object UpdateManager {

    suspend fun downloadApk(url:String, size:Long, md5:String): Flow<DownloadResult>  {
        // Hashing the URL gives a stable file name, so a later call for the same URL finds the
        // earlier download.
        val fileName = url.md5Hex()
        Log.d("appVCheck","start download $fileName")
        val updateFileDir = File(BaseApp.app.cacheDir?.path)
        if (!updateFileDir.exists()) {
            updateFileDir.mkdirs()
        }
        val targetFile = File(updateFileDir, "$fileName.apk")
        return if (targetFile.exists()) {
            // The cheap length check runs first, and the MD5 is only computed if the length
            // matches. Hashing reads the whole file, so it runs on the IO dispatcher.
            if (targetFile.length() == size && withContext(Dispatchers.IO) { targetFile.md5Hex() } == md5) {
                flow { emit(DownloadResult.Success(targetFile)) }
            } else {
                val deleteResult = targetFile.delete()
                Log.e("appVCheck","delete result:$deleteResult")
                // Only the MD5 is passed on, so a fresh download is verified by hash alone, not by
                // size.
                downloadFile(url,md5,targetFile.absolutePath)
            }

        }  else {
            downloadFile(url,md5,targetFile.absolutePath)
        }
    }

    suspend fun downloadFile(url:String, originMd5:String,savePath:String): Flow<DownloadResult> =
        flow{
            val client = RetrofitClient.okHttpClient
            val request = Request.Builder()
                .url(url)
                .build()
            Log.d("appVCheck","start")
            // execute() blocks the thread; flowOn(Dispatchers.IO) below moves this upstream work
            // off the collector's thread.
            val response = client.newCall(request).execute()
            // This outer try closes the response on every path, including the early return and any
            // thrown exception.
            try {
            val body = response.body
            if (!response.isSuccessful || body == null) {
                emit(DownloadResult.Error("Failed to download file"))
                return@flow  // 结束 flow
            }
            Log.d("appVCheck","end")
            val savedFile = File(savePath)
            if (!savedFile.exists()) {
                savedFile.createNewFile()
            }
            val fos = FileOutputStream(savedFile)
            try {
            val buffer = ByteArray(8192)
            var downloaded = 0L
            val totalBytes = body.contentLength()
            val source = body.source()
            var progress = 0
            Log.d("appVCheck","end 1")
            while (true) {
                val byteRead = source.read(buffer)
                if (byteRead == -1) break  // 下载完成

                fos.write(buffer, 0, byteRead)
                downloaded += byteRead
                // Example: 4096 of 16384 bytes gives 0.25 × 100 = 25 percent.
                progress = ((downloaded * 1.0f / totalBytes) * 100).toInt()
                Log.d("appVCheck", progress.toString())
                emit(DownloadResult.Progress(downloaded,totalBytes,progress))
            }

            fos.flush()
            } finally {
            fos.close()
            }
            // The hash is taken after the stream is closed, so it covers every written byte.
            val curMd5 = savedFile.md5Hex()
            if(curMd5 != originMd5){
                emit(DownloadResult.Error("MD5 error"))
            }else {
                emit(DownloadResult.Success(savedFile))  // 发射下载结果
            }
            } finally {
                response.close()
            }
        }.catch{ e->
            Log.e("appVCheck","-->${e.message}")
            // Any upstream exception, such as a network or file error, becomes one Error emission
            // instead of reaching the collector.
            emit(DownloadResult.Error(e.message ?: "Failed to download file"))
        }
            .flowOn(Dispatchers.IO)

    /**
     * A collector sees Progress values while streaming, then either Success with the verified file
     * or Error with a message.
     */
    sealed class DownloadResult {
        data class Success(val file: File) : DownloadResult()
        data class Error(val message: String) : DownloadResult()
        data class Progress(val current: Long, val total: Long, val percent: Int) : DownloadResult()
    }

    fun installApk(apk: File): Int {
        return try {
            Log.d("appVCheck", "start install apk : ${apk.absolutePath}")
            val install = Intent(Intent.ACTION_VIEW)
            val apkUri: Uri?
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(BaseApp.app, "${BaseApp.app.packageName}.fileprovider", apk)
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                apkUri = Uri.fromFile(apk)
            }
            install.setDataAndType(apkUri, "application/vnd.android.package-archive")
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BaseApp.app.startActivity(install)
            0
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }
}
