package com.cyvenor.groot.base.giftplayer

import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.danikula.videocache.HttpProxyCacheServer
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.md5Hex
import com.cyvenor.groot.arch.database.CosInfo
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.util.orDefault
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * Single process-wide holder of the proxy cache, so every caller shares one cache directory and
 * one size limit.
 */
object MediaPlayerCache {

    /**
     * Built on first access, from whichever call reaches it first.
     */
    private val proxyServer: HttpProxyCacheServer by lazy {
        createProxyServer()
    }

    /**
     * 创建代理缓存服务器
     * 设置最大缓存大小为 1GB
     */
    private fun createProxyServer(): HttpProxyCacheServer {
        return HttpProxyCacheServer.Builder(BaseApp.app)
            .maxCacheSize(1024L * 1024 * 1024)
            .build()
    }

    /**
     * 删除缓存
     */
    fun deleteCache(url: String) {
        try {
            // A failed lookup gives null here, so delete is skipped and the log shows null rather
            // than false.
            val cacheFileResult = getCachedFile(url)
            val cacheFile = cacheFileResult.getOrNull()
            Log.e("siy", "删除缓存:" + cacheFile?.delete())
        } catch (e: Exception) {
            Log.e("siy", "删除缓存失败")
        }
    }

    // 通过反射调用代理服务器内部方法获取缓存文件
    private fun getCachedFile(videoUrl: String): Result<File> {
        return try {
            // Looks up the declared method "getCacheFile" taking a String on the proxy class and expects it
            // to return the File for that url; any lookup, access or cast failure becomes a
            // failure Result instead of an exception.
            val method = HttpProxyCacheServer::class.java.getDeclaredMethod("getCacheFile", String::class.java)
            method.isAccessible = true
            val retval = method.invoke(proxyServer, videoUrl)
            val cacheFile = retval as? File
            method.isAccessible = false

            if (cacheFile != null) {
                Result.success(cacheFile)
            } else {
                Result.failure(Exception("file is null"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 获取缓存文件的 MD5
     */
    private fun getCachedMd5(videoUrl: String): Result<String> {
        val cacheFileResult = getCachedFile(videoUrl)
        val md5 = try {
            // Any exception while hashing is swallowed to null, so an unreadable file is reported
            // the same way as a missing one.
            cacheFileResult.getOrNull()?.let { cacheFile -> cacheFile.md5Hex() }
        } catch (e: Exception) {
            null
        }
        return if (!md5.isNullOrEmpty()) {
            Result.success(md5)
        } else {
            Result.failure(Exception("md5 is null or empty"))
        }
    }

    /**
     * 获取视频url对应的代理缓存后的url
     */
    fun getProxyUrl(
        url: String,
    ): String =
        proxyServer.getProxyUrl(url)

    /**
     * 检查视频是否已缓存
     */
    fun isCached(url: String): Boolean {
        return proxyServer?.isCached(url) ?: false
    }

    /**
     * 预缓存视频
     */
    private suspend fun preCacheVideo(videoUrl: String, md5: String?): Result<String> {
        // There are three outcomes. With a server md5, a local hash equal to it ignoring case (for
        // example "AB12" and "ab12") returns the proxy url without a download. Any other local
        // hash forces a delete and a new download. Without a server md5, only isCached decides.
        if (!md5.isNullOrEmpty()) {
            val localMd5 = getCachedMd5(videoUrl)
            val localHash = localMd5.getOrNull()
            return if (!localHash.isNullOrEmpty() && localHash.equals(md5, ignoreCase = true) == true) {
                Log.d(
                    "MediaPlayerCache",
                    "localMd5:$localHash,serviceMd5:$md5,相同，已缓存:$videoUrl"
                )
                return Result.success(getProxyUrl(videoUrl))
            } else {
                Log.d(
                    "MediaPlayerCache",
                    "localMd5:$localHash,serviceMd5:$md5,不相同，重新下载：$videoUrl"
                )
                // The stale file is removed first so that the isCached check at the start of
                // downloadVideo does not return the old copy.
                deleteCache(videoUrl)
                return downloadVideo(videoUrl)
            }
        } else {
            if (isCached(videoUrl)) {
                Log.d("MediaPlayerCache", "serviceMd5为null,$videoUrl 已缓存")
                return Result.success(getProxyUrl(videoUrl))
            } else {
                Log.d("MediaPlayerCache", "serviceMd5为null,$videoUrl 未缓存")
                // Any file the proxy holds for this url is removed before the download starts.
                deleteCache(videoUrl)
                return downloadVideo(videoUrl)
            }
        }
    }

    suspend fun downloadVideo(videoUrl: String): Result<String> {
        if (isCached(videoUrl)) {
            return Result.success(getProxyUrl(videoUrl))
        }
        // Blocking network reads run on the IO dispatcher. Errors come back as a failure Result
        // and are never thrown to the caller.
        return withContext(Dispatchers.IO) {
            try {
                val proxyUrl = getProxyUrl(videoUrl)
                // 使用 java.net 直接访问
                Log.d("MediaPlayerCache", "开始下载：$videoUrl")
                // The request goes through the local proxy url, not the original, so the proxy
                // fetches the bytes and writes its cache file as they pass.
                val connection = URL(proxyUrl).openConnection()
                // The connection may take at most 15 s to open, and each individual read may wait
                // at most 60 s.
                connection.connectTimeout = 15_000
                connection.readTimeout = 60_000

                connection.getInputStream().use { inputStream ->
                    val buffer = ByteArray(1024)
                    // The bytes are thrown away. Reading to end of stream is what makes the proxy
                    // store the whole file.
                    while (inputStream.read(buffer) != -1) { /* 仅读取，驱动缓存 */
                    }
                }
                val result = getProxyUrl(videoUrl)
                Log.d("MediaPlayerCache", "下载完成：$videoUrl")
                return@withContext Result.success(result)
            } catch (e: Exception) {
                return@withContext Result.failure(e)
            }
        }
    }

    /**
     * 预缓存多个视频（并行下载）
     * @param urlConfigs 需要预缓存的视频列表（URL -> MD5 映射）
     * @return List<Job> 下载任务列表
     */
    private suspend fun preCacheVideos(
        urlConfigs: List<Pair<String, String?>>,
    ): List<Job> = supervisorScope {
        // 并行下载，最多同时 5 个
        val semaphore = Semaphore(5)
        // The permit is taken inside each launched child, so every child starts at once but no
        // more than five run preCacheVideo together. supervisorScope returns only after all
        // children finish, and one failing child does not cancel the others.
        urlConfigs.map { (videoUrl, md5) ->
            launch {
                semaphore.withPermit {
                    preCacheVideo(videoUrl, md5)
                }
            }
        }
    }

    /**
     * 预缓存礼物特效视频
     * @param resInfos 待下载的礼物特效列表
     */
    fun preCacheGiftVideos(resInfos: Collection<ResInfo>) {
        // Runs in the process lifecycle scope, so the work is not tied to any screen.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            // 过滤出mp4视频
            val urlConfigs = resInfos.filter {
                // The url is animation, with effectUrl (empty when null) given to orDefault as the
                // fallback. Only urls ending in "mp4" in any case are kept, so "a.MP4" passes.
                it.animation.orDefault(it.effectUrl ?: "").endsWith("mp4", ignoreCase = true)
            }.map {
                Pair(it.animation.orDefault(it.effectUrl ?: ""), it.animationMd5)
            }
            Log.d("MediaPlayerCache", "需要缓存礼物特效(${urlConfigs.size})")
            preCacheVideos(urlConfigs)
            Log.d("MediaPlayerCache", "需要缓存礼物特效(${urlConfigs.size})：缓存完毕")
        }
    }

    /**
     * 预缓存入场特效
     */
    fun preCacheVehicleVideos(resInfos: Collection<CosInfo>) {
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            val urlConfigs = resInfos.filter {
                // A null animation counts as not mp4 and is dropped, so the !! in the next step
                // cannot throw.
                it.animation?.endsWith("mp4", ignoreCase = true) ?: false
            }.map {
                // No md5 is supplied, so preCacheVideo uses only its isCached branch for these
                // entries.
                Pair(it.animation!!, null)
            }
            Log.d("MediaPlayerCache", "需要缓存的入场特效(${urlConfigs.size})")
            preCacheVideos(urlConfigs)
            Log.d("MediaPlayerCache", "需要缓存的入场特效(${urlConfigs.size})：缓存完毕")
        }
    }
}
