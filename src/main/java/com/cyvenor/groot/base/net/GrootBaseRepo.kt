/*
 * Calls the backend through one shared Retrofit client and reshapes each reply for its caller.
 * Every request goes through executeHttp from BaseRepository, which yields an ApiResponse. Some
 * methods turn that into a Flow or LiveData of Resource, one into a Result, and the rest return
 * the raw ApiResponse. uploadEvent sends a log request in the background on an app scope.
 * uploadFileUseIMAsFlow turns the callback-based bucket uploader into a flow of progress and final
 * events.
 */
package com.cyvenor.groot.base.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cyvenor.bucket.bean.MGBucketUploadModel
import com.cyvenor.bucket.bean.MGBucketUploaderResult
import com.cyvenor.bucket.interfaces.MgBucketTransferCallback
import com.cyvenor.bucket.manager.MgBucketUpload
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.database.NewestMailInfo
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.BaseRepository
import com.cyvenor.groot.arch.net.HttpError
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.bean.GiftGoodsSku
import com.cyvenor.groot.base.bean.GiftInfo
import com.cyvenor.groot.base.bean.PageWrapper
import com.cyvenor.groot.base.bean.SendGiftReq
import com.cyvenor.groot.base.utils.CodeException
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.http.GET

@InstallIn(SingletonComponent::class)
@Module
class GrootBaseRepo @Inject constructor() : BaseRepository() {

    /**
     * Refers to the GrootBaseRetrofitClient object, so every repo instance shares the same
     * OkHttpClient and service factory.
     */
    private val retrofitClient: GrootBaseRetrofitClient = GrootBaseRetrofitClient

    /**
     * Exposes the shared OkHttpClient so other code can reuse its configuration.
     */
    fun getHttpClient(): OkHttpClient = retrofitClient.okHttpClient


    /**
     * Only TOKEN_EXPIRE leads to a user-visible toast; every other code, PARAMS_ERROR included,
     * causes nothing here.
     */
    override fun onApiError(code: Int?, errorMsg: String?) {
        when (code) {
            HttpError.TOKEN_EXPIRE.code -> {
                BaseApp.app.showToast("登录凭证已过期，请重新登录")
            }

            HttpError.PARAMS_ERROR.code -> {
            }
        }
    }

    /**
     * Built lazily, so the service is created on the first API call rather than when the repo is
     * constructed.
     */
    private val api by lazy { retrofitClient.getService(GrootBaseNetApi::class.java) }

    /**
     * The flow is cold, so the request runs again on every collection. A failed reply with a null
     * code is emitted as error code -1, with data null.
     */
    fun giftGoodsList(page: Int, size: Int): Flow<Resource<PageWrapper<GiftGoodsSku>>> =
        flow {
            val rsp = executeHttp { api.listGoods(page, size) }
            if (rsp.isSuccess()) {
                emit(Resource.success(rsp.data))
            } else {
                emit(Resource.errorWithMessage(rsp.code ?: -1, rsp.msg, null))
            }
        }

    /**
     * Uses the same success/error mapping as giftGoodsList, for the gift list endpoint.
     */
    fun giftList(page: Int, size: Int): Flow<Resource<PageWrapper<GiftInfo>>> = flow {
        val rsp = executeHttp { api.listGifts(page, size) }
        if (rsp.isSuccess()) {
            emit(Resource.success(rsp.data))
        } else {
            emit(Resource.errorWithMessage(rsp.code ?: -1, rsp.msg, null))
        }
    }

    /**
     * The liveData block runs when the LiveData gets an active observer. On success it emits the
     * request object the caller passed in, not the response body.
     */
    fun hallSendGift(sendReq: SendGiftReq): LiveData<Resource<SendGiftReq>> = liveData {
        val rsp = executeHttp { api.sendGift(sendReq.toMap()) }
        if (rsp.isSuccess()) {
            emit(Resource.success(sendReq))
        } else {
            emit(Resource.errorWithMessage(rsp.code ?: -1, rsp.msg, null))
        }
    }


    /**
     * A successful reply with null data becomes an empty list. A failure is wrapped in a
     * CodeException carrying the code, or -1 when the code is null.
     */
    suspend fun badgeList(badgeType: Int, playerId: String): Result<List<String>> {
        val rsp = executeHttp { api.getEquippedBadgeList(badgeType, playerId) }
        if (rsp.isSuccess()) {
            return Result.success(rsp.data ?: emptyList())
        }
        return Result.failure(CodeException(rsp.code ?: -1, rsp.msg))
    }

    suspend fun equippedBadgeList(badgeType: Int, playerId: String): Result<List<String>> = badgeList(badgeType, playerId)

    /**
     * Returns the raw response, so callers must check isSuccess themselves.
     */
    suspend fun getAppSwitchConfig(): ApiResponse<Map<String, String?>> {
        return executeHttp { api.getSwitchConfig() }
    }

    suspend fun fetchNewestInfo(): ApiResponse<NewestMailInfo> {
        return executeHttp { api.getNewestMailInfo() }
    }

    /**
     * Return type is whatever the api method returns inside ApiResponse, inferred through
     * executeHttp.
     */
    suspend fun fetchEmojiResource() = executeHttp { api.getEmojiResource() }

    /**
     * Returns the raw response, with each emoji pack as an untyped map.
     */
    @GET("ums/emoji/listPlayerEmojiPack")
    suspend fun fetchPlayerEmojiPack(): ApiResponse<List<Map<String, *>>> =
        executeHttp { api.listPlayerEmojiPacks() }

    suspend fun fetchResourceLevelDownload(level: String) = executeHttp { api.getLevelResource(level) }

    suspend fun fetchResource() = executeHttp { api.getPropsResource() }

    /**
     * Like the methods below, this passes the arguments straight to the api and returns the raw
     * response.
     */
    suspend fun getSyncFriendsSeq(playerId: String, seq: Int) = executeHttp { api.checkFriendSeq(playerId, seq) }

    suspend fun getSyncFriends(playerId: String, page: Int, pageSize: Int, seq: Int) = executeHttp { api.pullFriendsV2(playerId, page, pageSize, seq) }

   /**
    * Runs in the background and returns at once. Each call creates a new app scope, and any
    * exception is caught and dropped, so the caller never sees a failure.
    */
   fun uploadEvent(paramsMap: Map<String, String>) {
        val scope = BaseApp.app.createAppScope()
        scope.launch {
            try {
                // Public parameters are filled first. The caller's map is then put over them, so
                // caller keys with the same name win, for example a caller "time" replaces the
                // generated timestamp.
                val publicParams = mutableMapOf(
                    "logtype" to "gamelog",
                    "bid" to "29.1.5",
                    "termid" to "18",
                    "did" to GrootBaseModule.did,
                    "time" to "${System.currentTimeMillis()}"
                )
                publicParams.putAll(paramsMap.toMutableMap().apply {
                    // playerId is always overwritten with the current user's id, or an empty
                    // string when no user is set.
                    this["playerId"] = GrootBaseModule.userInfo?.playerId ?: ""
                })
                // execute() is a blocking Retrofit call, made inside the coroutine; its response
                // is ignored.
                val call = api.dispatchRequest(publicParams)
                call.execute()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * One type carries both progress and final events. isProgress is false only for the success
     * and failure callbacks, and isSuccess is true only on success.
     */
    data class UploadFileResult(
        val isSuccess: Boolean = false,
        val isProgress: Boolean = true,
        val msg: String? = null,
        val result: MGBucketUploaderResult? = null,

        val bytesSent: Long = 0,
        val totalBytesSent: Long = 0,
        val totalBytesExpectedToSend: Long = 0,
    ) {
        override fun toString(): String {
            return "UploadFileResult(isSuccess=$isSuccess, isProgress=$isProgress, msg=$msg, result=$result, bytesSent=$bytesSent, totalBytesSent=$totalBytesSent, totalBytesExpectedToSend=$totalBytesExpectedToSend)"
        }
    }

    /**
     * Each collection creates a new uploader. Callbacks are relayed into the channel through
     * coroutines on an app scope. The flow is never closed after success or failure, so the
     * collector must cancel it once it sees isProgress false.
     */
    suspend fun uploadFileUseIMAsFlow(filePath: String): Flow<UploadFileResult> =
        channelFlow {
            val scope = BaseApp.app.createAppScope()
            val mgBucketUpload = MgBucketUpload()
            mgBucketUpload.setMgBucketTransferCallback(object :
                MgBucketTransferCallback {
                override fun onSuccessCallback(result: MGBucketUploaderResult) {
                    scope.launch {
                        // trySend does not suspend; if the channel is closed or full, the event is
                        // dropped.
                        trySend(
                            UploadFileResult(
                                isSuccess = true,
                                isProgress = false,
                                msg = "",
                                result = result
                            )
                        )
                    }
                }

                override fun onFailureCallback(result: MGBucketUploaderResult, errMsg: String?) {
                    scope.launch {
                        trySend(
                            UploadFileResult(
                                isSuccess = false,
                                isProgress = false,
                                msg = errMsg,
                                result = null
                            )
                        )
                    }
                }
            })
            // Progress events carry the byte counts from the uploader, and the uploader result goes
            // into result.
            mgBucketUpload.setMgBucketProgressCallback { uploaderResult, bytesSent, totalBytesSent, totalBytesExpectedToSend ->
                scope.launch {
                    trySend(
                        UploadFileResult(
                            isSuccess = false,
                            isProgress = true,
                            msg = "ing",
                            result = uploaderResult,
                            bytesSent = bytesSent,
                            totalBytesSent = totalBytesSent,
                            totalBytesExpectedToSend = totalBytesExpectedToSend
                        )
                    )
                }
            }
            // Uploader and token come from the current user and are null when no user is set.
            val mgBucketUploadModel = MGBucketUploadModel().apply {
                this.platName = "senlin_jubao"
                this.uploader = GrootBaseModule.userInfo?.playerId
                this.token = GrootBaseModule.userInfo?.token
            }
            // The file path is set before startUpload is called with the model.
            mgBucketUpload.uploadFile(filePath, null)
            mgBucketUpload.startUpload(mgBucketUploadModel)
            // Emits an initial progress event with zero byte counts, so collectors see a state
            // before any callback arrives.
            trySend(
                UploadFileResult(
                    isSuccess = false,
                    isProgress = true,
                    msg = "ing",
                    result = null
                )
            )
            // Suspends the producer until the collector cancels or the channel closes. Then it
            // cancels the upload and ignores any exception that throws.
            awaitClose {
                try {
                    mgBucketUpload.cancelUploadTask()
                } catch (ex : Exception) {}
            }
        }
}
