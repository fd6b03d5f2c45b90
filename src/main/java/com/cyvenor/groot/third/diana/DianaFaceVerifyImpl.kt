/*
 * Runs a face-verification flow: it reads device meta info from the ZIM SDK, asks the backend to
 * start a certification, then runs SDK face verification with the returned certify id. When
 * verification reports code 1000, it submits the certification back to the backend. The caller
 * only learns the outcome through the callback, where every network or verification failure ends
 * in onFail.
 */
package com.cyvenor.groot.third.diana

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alipay.face.api.ZIMCallback
import com.alipay.face.api.ZIMFacade
import com.alipay.face.api.ZIMFacadeBuilder
import com.alipay.face.api.ZIMResponse
import com.cyvenor.diana.remote.open.IDianaAiService
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.showToastOnMain
import com.cyvenor.groot.net.RetrofitClient
import kotlinx.coroutines.launch

/**
 * 刷脸认证实现
 */
class DianaFaceVerifyImpl : IDianaAiService {

    override fun doVerifyScanFace(activity: Activity, bundle: Bundle, callback: IDianaAiService.IDianaAiCallback) {
        bundle.getInt("step", 1)
        // Installs the SDK before its meta info is read, and repeats this on every verification
        // request.
        ZIMFacade.install(BaseApp.app)
        val inputContent = ZIMFacade.getMetaInfos(BaseApp.app)
        (activity as AppCompatActivity).lifecycleScope.launch {
            val result = RetrofitClient.executeHttpWithTryCatch {
                RetrofitClient.fevoApiService.initCertificate(mapOf("metaInfo" to inputContent))
            }
            if (result.isSuccess() && result.data != null) {
                // A missing id or order number is passed on as an empty string rather than failing
                // here.
                doVerifyScanFace(result.data?.get("aliCertifyId") ?: "", result.data?.get("aliOuterOrderNo") ?: "", callback)
            } else {
                callback.onFail(Exception("net api err."))
            }
        }
    }

    private fun doVerifyScanFace(aliCertifyId: String, aliOuterOrderNo: String, callback: IDianaAiService.IDianaAiCallback) {
        val map = hashMapOf<String, String>()
        map["ext_params_key_use_video"] = "false" // 不启用视频采集
        ZIMFacadeBuilder.create(BaseApp.app).verify(aliCertifyId, true, map, object : ZIMCallback {
            override fun response(response: ZIMResponse?): Boolean {
                if (response?.code == 1000) {
                    // Submission runs in an app-wide scope, not the activity's, so it can finish
                    // after the activity is gone.
                    BaseApp.app.createAppScope().launch {
                        val body = RetrofitClient.executeHttpWithTryCatch {
                            RetrofitClient.fevoApiService.submitCertificate(mapOf("aliCertifyId" to aliCertifyId, "aliOuterOrderNo" to aliOuterOrderNo))
                        }
                        if (body.isSuccess()) {
                            callback.onSuccess(null)
                        } else {
                            callback.onFail(Exception("net api err."))
                        }
                    }
                } else {
                    BaseApp.app.applicationContext.showToastOnMain("认证失败")
                    // The exception message is the SDK response code, or "null" when no response
                    // object arrived.
                    callback.onFail(Exception("${response?.code}"))
                }
                return true
            }
        })
    }

}
