/*
 * Keeps shared in-memory caches and local database tables in step with resources that the server
 * lists and that are downloaded into the app's cache directory. The entry point loadCacheData runs
 * only in the main process. It works through three stages in order: typed prop files, the emoji
 * pack list, and the peerage level table. Each stage compares a file already on disk, named after
 * the last segment of its URL, against the database, and reuses it or downloads it again. After a
 * download, the callback parses the JSON into memory or into Room-style DAOs. Emoji expiry times
 * pass from loadUserEmojiPackExpired through expireTimes into the packs written by
 * loadEmojiResource.
 */
package com.cyvenor.groot.base

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.GsonHelper
import com.cyvenor.groot.arch.base.appendLog
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.deleteChildren
import com.cyvenor.groot.arch.base.getCurrentProcessName
import com.cyvenor.groot.arch.base.isMainProcess
import com.cyvenor.groot.arch.bean.AvaDecorationFrame
import com.cyvenor.groot.arch.bean.ChatBubble
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.CosInfo
import com.cyvenor.groot.arch.database.EachMemberLevelInfo
import com.cyvenor.groot.arch.database.EmojiPack
import com.cyvenor.groot.arch.database.EtcConfigInfo
import com.cyvenor.groot.arch.database.NewestMailInfo
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.database.ResourceInfo
import com.cyvenor.groot.arch.database.TypeAndConfig
import com.cyvenor.groot.arch.net.BaseOkHttpDownloadHelper
import com.cyvenor.groot.base.giftplayer.MediaPlayerCache
import com.cyvenor.groot.base.net.GrootBaseRepo
import java.io.File
import kotlinx.coroutines.launch

object GrootBaseCacheData {

    /**
     * Filled only by parseCacheByType for the "bubble" type. Each load replaces the whole map, not
     * just some entries.
     */
    val chatBubbles = mutableMapOf<String, ChatBubble>()
    val decorationFrames = mutableMapOf<String, AvaDecorationFrame>()
    var newestMailInfo: NewestMailInfo? = null
        private set
    val emojiPacks: MutableList<EmojiPack> = mutableListOf()
    /**
     * Maps a pack code to its expiry value, with -1 when the server gives none. It is read when
     * freshly downloaded emoji packs are stored, so it must be loaded first for real values to
     * appear.
     */
    val expireTimes = mutableMapOf<String, Long>()

    /** The voice room's names for emojiPacks and expireTimes. */
    val allEmojis: MutableList<EmojiPack> get() = emojiPacks
    val allPackCodes: MutableMap<String, Long> get() = expireTimes

    /**
     * One repository instance is shared by every fetch here, and its httpClient is also used for
     * the file downloads.
     */
    private val repo = GrootBaseRepo()

    // 按资源类型把本地文件解析进内存缓存
    @JvmStatic
    private fun parseCacheByType(filePath: String, type: String) {
        // Any type other than the four handled ones is ignored. Read or JSON errors are only
        // logged, so callers always go on.
        try {
            if ("bubble" == type) {
                // The map is cleared before parsing, so a file that fails to parse leaves no
                // bubbles cached rather than the old ones.
                chatBubbles.clear()
                val process = getCurrentProcessName(BaseApp.app)
                val cbItem: Map<String, ChatBubble> =
                    Gson().fromJson(File(filePath).readText(), object : TypeToken<Map<String, ChatBubble>>() {}.type)

                chatBubbles.putAll(cbItem)
                return
            }
            if ("decoration" == type) {
                decorationFrames.clear()
                val item: Map<String, AvaDecorationFrame> =
                    Gson().fromJson(File(filePath).readText(), object : TypeToken<Map<String, AvaDecorationFrame>>() {}.type)
                decorationFrames.putAll(item)
                return
            }

            if ("gift" == type) {

                val tmpGifts: Map<String, ResInfo> =
                    Gson().fromJson(File(filePath).readText(), object : TypeToken<Map<String, ResInfo>>() {}.type)
                // Gift and vehicle files are not kept here; their entries are handed on for video
                // pre-caching.
                MediaPlayerCache.preCacheGiftVideos(tmpGifts.values)
                return
            }

            if ("vehicle" == type) {

                val tmpVehicles: Map<String, CosInfo> =
                    Gson().fromJson(File(filePath).readText(), object : TypeToken<Map<String, CosInfo>>() {}.type)
                MediaPlayerCache.preCacheVehicleVideos(tmpVehicles.values)
                return
            }

        } catch (e: Exception) {
            Log.e("cacheData", e.toString())
        }
    }

    /**
     * Starts in the app scope and returns at once. The stages inside run one after another, but
     * the downloads they start complete through callbacks that are not awaited.
     */
    fun loadCacheData() {
        val mainScope = BaseApp.app.createAppScope()
        mainScope.launch {
            launch {
                // In any other process nothing is loaded, so these caches stay empty there.
                if (!BaseApp.app.isMainProcess()) return@launch

                loadResource(repo, true)
                loadEmojiResource()
                loadEachMemberLevelResource(repo)
                finishLoad()
            }
        }
    }

    /**
     * Overwrites the cached value with whatever the response carries, which may be null.
     */
    suspend fun getNewestMailInfo() {
        newestMailInfo = repo.fetchNewestInfo().data
    }

    /**
     * First seeds expireTimes from the last saved copy on disk, then replaces it with server data
     * when the fetch succeeds, and writes those expiries into the packs already stored. A failed or
     * empty fetch therefore keeps the disk values.
     */
    suspend fun loadUserEmojiPackExpired() {
        emojiPacks.clear()
        val userEmojiPackExpiredFilePath = BaseApp.app.cacheDir.path + "/groot/emoji/user_emoji_pack.json"
        val userEmojiPackFile = File(userEmojiPackExpiredFilePath)
        if (userEmojiPackFile.exists()) {
            val byteMsg = userEmojiPackFile.readText()
            val gson = GsonHelper.instance.getGson()
            val item: Map<String, Long>? = gson.fromJson(byteMsg, object : TypeToken<Map<String, Long>>() {}.type)
            expireTimes.clear()
            expireTimes.putAll(item!!)
        }
        val result = repo.fetchPlayerEmojiPack()
        // When this returns early, the file is not rewritten, so the last good server answer is
        // kept.
        if (result.isSuccess().not() || result.data.isNullOrEmpty()) return
        expireTimes.clear()
        val emojiZipDao = AppDatabase.getDatabase(BaseApp.app).emojiPackDao()
        result.data?.forEach { data ->
            val packCode = data["packCode"]?.toString().orEmpty()
            val expireAt = (data["expireAt"] as? Number)?.toLong()
            // An entry without a numeric expireAt is stored as -1. For example, a pack "p1" with no
            // expiry becomes p1 → -1. Packs already stored take the same value.
            expireTimes[packCode] = expireAt ?: -1L
            emojiZipDao.updateExpireAt(packCode, expireAt ?: -1L)
        }
        val jsonInfo = GsonHelper.instance.getGson().toJson(expireTimes)
        // Saves the merged map so a later offline start can seed expireTimes from it.
        userEmojiPackFile.appendLog(jsonInfo, false, false)
    }


    /**
     * The pack list file is named after the last URL segment. For example, a URL ending in
     * /emoji_v3.json is saved as <cache>/groot/emoji/emoji_v3.json.
     */
    suspend fun loadEmojiResource() {
        val result = repo.fetchEmojiResource()
        result.apply {
            val cachePath = BaseApp.app.cacheDir.path + "/groot/emoji/"
            // On a failed fetch the name is empty, and nothing is read or downloaded.
            val fileName = if (this.isSuccess() && this.data != null) {
                this.data!!.substringAfterLast("/")
            } else {
                ""
            }
            if (fileName.isEmpty()) return
            val downFilePath = cachePath + fileName
            val f1 = File(downFilePath)
            val emojiZipDao = AppDatabase.getDatabase(BaseApp.app).emojiPackDao()
            // A file of two bytes or fewer (such as "[]") counts as absent and leads to a new
            // download.
            if (f1.exists() && (f1.length() > 2)) {
                val json = f1.readText()
                val emojiPackList: List<EmojiPack>? =
                    GsonHelper.instance.getGson().fromJson(json, object : TypeToken<List<EmojiPack>>() {}.type)
                if (emojiPackList.isNullOrEmpty()) {
                    f1.delete()
                    return
                }
                // Only the first pack is checked. If its code is already in the database, the
                // stored packs are taken as current and nothing is downloaded.
                emojiPackList[0]?.let { item ->
                    val localEmojiZip = emojiZipDao.queryPack(item.packCode)
                    if (localEmojiZip != null) {
                        return
                    }
                }
                // The stale file is deleted without downloading, so the next call finds no file
                // and takes the download path.
                f1.delete()
                return
            }
            try {
                File(cachePath).listFiles { f -> f.name != "user_emoji_pack.json" }?.forEach { it.delete() } // 加载新资源时就把之前的文件删除
                // The callback replaces every stored pack with the downloaded list, and an empty
                // or unparsable list changes nothing.
                BaseOkHttpDownloadHelper.withClient(repo.getHttpClient()).download(data, downFilePath, object : BaseOkHttpDownloadHelper.DownloadCallbackAdapter() {
                    override fun onSuccess(filePath: String?, fileName: String?, url: String?, fileSize: Int) {
                        filePath?.let {
                            val process = getCurrentProcessName(BaseApp.app)

                            val cbItem: List<EmojiPack>? = GsonHelper.instance.getGson().fromJson(
                                File(it).readText(),
                                object : TypeToken<List<EmojiPack>>() {}.type
                            )
                            if (cbItem.isNullOrEmpty()) return@let
                            // A pack whose code is not in expireTimes gets -1, which is what every
                            // pack gets when loadUserEmojiPackExpired has not filled the map.
                            cbItem.forEach { pack ->
                                pack.expireAt = (expireTimes[pack.packCode] as? Long) ?: -1L
                            }
                            emojiZipDao.replaceAllPacks(cbItem)
                        }
                    }
                })
            } catch (e: Exception) {

            }

        }
    }

    /**
     * Fetches the URL of the "peerage_level" file and rebuilds the peerage rows from it when the
     * file is new or the table has no rows of that type.
     */
    private suspend fun loadEachMemberLevelResource(service: GrootBaseRepo) {
        val resultLevel = service.fetchResourceLevelDownload("peerage_level")
        if (resultLevel.isSuccess().not() || resultLevel.data == null) {
            return
        }
        val cachePath = BaseApp.app.cacheDir.path + "/level_resource/"

        val url = resultLevel.data

        try {
            url ?: return

            val len = url.length
            if (len > 0) {

                val eachMemberLevelInfoDao = AppDatabase.getDatabase(BaseApp.app).eachMemberLevelInfoDao()

                // The "peerage_" prefix lets deleteFilesWithPrefix find old copies. For example,
                // …/lv_7.json is saved as peerage_lv_7.json.
                val fileName = "peerage_" + url.substringAfterLast("/")

                val downFilePath = cachePath + fileName
                val f1 = File(downFilePath)
                // The download is skipped only when both the file and at least one database row of
                // this type exist. If either is missing, the data is fetched again.
                if (f1.exists() && f1.length() > 2) {
                    val result = eachMemberLevelInfoDao.countByType(TypeAndConfig.MEMBER_star_peerage.value)
                    if (result > 0) {
                        return
                    }
                }
                deleteFilesWithPrefix(cachePath, "peerage")
                BaseOkHttpDownloadHelper.withClient(service.getHttpClient()).download(url, downFilePath, object : BaseOkHttpDownloadHelper.DownloadCallbackAdapter() {
                    override fun onSuccess(filePath: String?, fileName: String?, url: String?, fileSize: Int) {
                        filePath?.let {
                            // Old rows of this type are removed before the inserts, so the table
                            // holds exactly the downloaded array.
                            eachMemberLevelInfoDao.deleteByType(TypeAndConfig.MEMBER_star_peerage.value)
                            val json = File(it).readText()
                            val gson = GsonHelper.instance.getGson()
                            val peerageList = gson.fromJson(json, JsonArray::class.java)
                            peerageList.forEach {
                                val peerageJsonObj = it.asJsonObject
                                val id = peerageJsonObj.get("id").asInt
                                val star = peerageJsonObj.get("star").asInt
                                // award is kept as raw JSON text, so a string value keeps its
                                // quotes. A missing field is stored as null.
                                val award = peerageJsonObj.get("award")?.toString()
                                eachMemberLevelInfoDao.insertInfo(
                                    EachMemberLevelInfo(
                                        0,
                                        TypeAndConfig.MEMBER_star_peerage.value,
                                        id,
                                        star,
                                        award
                                    )
                                )
                            }
                        }
                    }
                })

            }
        } catch (e1: Exception) {

        }
    }

    /**
     * Runs in its own coroutine, so callers continue before the database is updated. It deletes
     * the old rows, then inserts one row per top-level JSON key. The config row comes last and
     * records which file the rows came from.
     */
    private fun refreshLocalProps(type: String, propFilePath: String, downFileSimpleName: String) {
        val mainScope = BaseApp.app.createAppScope()
        mainScope.launch {
            try {
                val resourceInfoDao = AppDatabase.getDatabase(BaseApp.app).resourceInfoDao()
                val configDao = AppDatabase.getDatabase(BaseApp.app).etcConfigInfoDao()
                // Clearing by type first keeps keys from an older file from mixing with the new
                // ones.
                resourceInfoDao.deleteByPropType(type)
                configDao.deleteByConfigKey(type)
                val json = File(propFilePath).readText()
                val jsonMap: Map<String, JsonElement> =
                    Gson().fromJson(json, object : TypeToken<Map<String, JsonElement>>() {}.type)

                jsonMap.entries.forEach { entry ->
                    resourceInfoDao.insertResource(
                        ResourceInfo(propId = entry.key, propType = type, propValue = entry.value)
                    )
                }
                // This row is the marker isResourceMissing checks. Because it is written after the
                // resource rows, a failure partway leaves no marker, and the next load refreshes
                // again.
                configDao.insertConfig(
                    EtcConfigInfo(
                        configKey = type,
                        configValue = downFileSimpleName
                    )
                )

            } catch (e: Exception) {
                Log.e("TAG", e.toString())
            }
        }
    }

    /**
     * True when no rows exist for the type or the recorded file name differs. For example, a
     * stored "gift_a.json" against a current "gift_b.json" gives true.
     */
    private fun isResourceMissing(propType: String, resourceFileName: String): Boolean {
        val resourceInfoDao = AppDatabase.getDatabase(BaseApp.app).resourceInfoDao()
        val isResInfoMissing = resourceInfoDao.countByPropType(propType) <= 0

        val etcConfigInfoDao = AppDatabase.getDatabase(BaseApp.app).etcConfigInfoDao()
        val isEtcMissing = etcConfigInfoDao.queryByKeyAndValue(propType, resourceFileName) == null

        return isResInfoMissing || isEtcMissing
    }

    /**
     * For each type-to-URL entry from the server, it either reuses the file on disk or downloads a
     * new one, then parses it into memory and stores it in the database.
     */
    private suspend fun loadResource(service: GrootBaseRepo, isMainProcess: Boolean) {
        val cachePath = BaseApp.app.cacheDir.path + "/prop_resource/"
        val process = getCurrentProcessName(BaseApp.app)

        val result = service.fetchResource()
        if (result.isSuccess().not() || result.data.isNullOrEmpty()) {
            return
        }

        try {
            result.data?.let { item ->
                val len = item.size
                if (len <= 0) return
                for (entry in item.entries) {
                    val process = getCurrentProcessName(BaseApp.app)

                    val url = entry.value.toString()
                    if (TextUtils.isEmpty(url)) continue

                    // The key prefix keeps types apart in one folder. For example, key "bubble"
                    // with URL …/b12.json gives bubble_b12.json.
                    val fileName = entry.key + "_" + url.substringAfterLast("/")

                    val downFilePath = cachePath + fileName
                    val f1 = File(downFilePath)
                    // A file that is already present is always parsed into memory again, because
                    // the in-memory caches are empty at startup.
                    if (f1.exists() && f1.length() > 2) {
                        val process = getCurrentProcessName(BaseApp.app)
                        parseCacheByType(downFilePath, entry.key)

                        // The database is rebuilt only when its rows or its file marker do not
                        // match this file.
                        val isResourceMissing = isResourceMissing(entry.key, fileName)

                        if (isResourceMissing) {
                            refreshLocalProps(entry.key, downFilePath, fileName)
                        }

                        continue
                    }
                    // Matching is by prefix, so the files of any other key that starts with this
                    // key's text are deleted too.
                    try {
                        deleteFilesWithPrefix(cachePath, entry.key) // 加载新资源时就把之前的文件删除
                        BaseOkHttpDownloadHelper.withClient(service.getHttpClient()).download(url, downFilePath, object : BaseOkHttpDownloadHelper.DownloadCallbackAdapter() {
                            override fun onSuccess(filePath: String?, downloadName: String?, url: String?, fileSize: Int) {
                                filePath?.let {
                                    val process = getCurrentProcessName(BaseApp.app)
                                    parseCacheByType(filePath, entry.key)
                                    // After a download, the database is always rebuilt, with no
                                    // check of isResourceMissing.
                                    refreshLocalProps(entry.key, filePath, fileName)
                                }
                            }
                        })
                    } catch (e: Exception) {

                    }
                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Does nothing if the folder is missing or is not a directory. Delete failures are not
     * checked.
     */
    private fun deleteFilesWithPrefix(folderPath: String, prefix: String) {
        val folder = File(folderPath)
        if (!folder.exists() || !folder.isDirectory) return

        val files = folder.listFiles { _, name ->
            name.startsWith(prefix)
        }

        if (files.isNullOrEmpty()) return
        for (file in files) {
            file.delete()
        }
    }


    /**
     * It is called last in loadCacheData but has no body, so it does nothing.
     */
    suspend fun finishLoad() {
    }

    /**
     * Updates the expiry of packs already stored, without downloading anything. On a failed or
     * empty fetch it changes nothing.
     */
    fun updateEmojiUserPacks() {
        val mainScope = BaseApp.app.createAppScope()
        mainScope.launch {
            val result = repo.fetchPlayerEmojiPack()
            if (result.isSuccess().not() || result.data.isNullOrEmpty()) return@launch
            val emojiZipDao = AppDatabase.getDatabase(BaseApp.app).emojiPackDao()

            result.data?.forEach { data ->
                val packCode = data["packCode"]?.toString().orEmpty()
                val expireAt = (data["expireAt"] as? Number)?.toLong()
                // A missing expiry is written as -1, as in loadEmojiResource.
                emojiZipDao.updateExpireAt(packCode, expireAt ?: -1L)
            }
        }

    }
}
