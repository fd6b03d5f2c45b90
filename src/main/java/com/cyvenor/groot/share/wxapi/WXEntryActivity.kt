/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent hand the intent to the current
 * WechatWorker's api, which calls back onReq or onResp. A message shown from WeChat opens
 * SchemeParserActivity with the message's extInfo as its URI. Login responses become
 * EventWxAuthCode events on the app-wide AppViewModel, and share responses go to the worker's
 * onResponse. Every path ends in finish, which clears wechatWorker and releases the current
 * worker, so each callback is handled with fresh shared state.
 */
package com.cyvenor.groot.share.wxapi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.AppViewModel
import com.cyvenor.groot.arch.base.appViewModels
import com.cyvenor.groot.base.evt.EventWxAuthCode
import com.cyvenor.groot.base.share.ShareProcesser
import com.cyvenor.groot.base.share.WechatWorker
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    val viewModel by BaseApp.instance.appViewModels()

    override fun finish() {
        super.finish()
        ShareProcesser.instance.wechatWorker = null
        ShareProcesser.instance.worker?.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A WechatWorker is created only when none is stored. The callback below still goes
        // through ShareProcesser.instance.worker, and the safe cast and calls skip handling when
        // that is null.
        if (ShareProcesser.instance.wechatWorker == null) {
            ShareProcesser.instance.wechatWorker = WechatWorker(application)
        }
        //微信回调
        (ShareProcesser.instance.worker as WechatWorker?)?.mApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the latest callback intent.
        setIntent(intent)
        (ShareProcesser.instance.worker as WechatWorker?)?.mApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        if (req == null) return
        // runCatching absorbs a failed cast or a null message, so finish below still runs for any
        // request.
        runCatching {
            if (req.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                val extraInfo = (
                        (req as ShowMessageFromWX.Req).message.mediaObject as WXAppExtendObject
                        )?.extInfo ?: ""
                startActivity(Intent(this, SchemeParserActivity::class.java).apply {
                    data = Uri.parse(extraInfo)
                })
            }
        }
        finish()
    }

    //微信sdk回调
    override fun onResp(baseResp: BaseResp) {
        when (baseResp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
                when (baseResp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        val resp = baseResp as SendAuth.Resp
                        // Only a successful auth carries a code. Cancel and other errors post a
                        // null code with false and a message instead.
                        viewModel.postEvent(EventWxAuthCode(authCode = resp.code))
                    }

                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        viewModel.postEvent(EventWxAuthCode(null, false, "用户取消授权"))
                    }

                    else -> {
                        val errMsg = baseResp.errStr
                        viewModel.postEvent(
                            EventWxAuthCode(
                                null,
                                false,
                                "授权失败" + if (errMsg.isNullOrEmpty()) "" else errMsg
                            )
                        )
                    }
                }
            }

            // Share results are forwarded to the worker. Other response types are ignored, but the
            // activity still finishes.
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                (ShareProcesser.instance.worker as WechatWorker?)?.onResponse(baseResp)
            }
        }
        finish()
    }
}
