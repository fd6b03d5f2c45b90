/*
 * Opens the gift panel for chat messages that carry a gift extension (stp 1 or 2) and were sent by
 * someone other than the current user. Those messages are walked in reverse order. Each one newer
 * than its sender's last recorded time has its gift payload parsed and its resource looked up by
 * pid in the local database on the IO dispatcher, and then the panel is opened through the
 * mediator service. Afterwards the first message's sender and send time are stored as the new
 * mark, so a later call skips what was already shown.
 */
package com.cyvenor.groot.im.ui

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.base.IIMMediatorService
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.ext.StpSendGift
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * 播放礼物效果，只处理晚于该发送者上次记录时间的礼物消息
 */
suspend fun FragmentActivity.playGiftEffect(messages:List<MgImMessage>?,currentUid:String?){
    messages?.filter {
        // A missing or unparseable extension gives a null stp, which fails the type check below
        // and drops the message.
        val stp = it?.extension?.let { ext ->
            try {
                Gson().fromJson<ExtCustomTypeStp>(ext, object : TypeToken<ExtCustomTypeStp>() {}.type)
            }catch (e:Exception){
                null
            }
        }
        if(stp?.stp != ExtCustomTypeStp.STP_SEND_GIFT && stp?.stp != ExtCustomTypeStp.STP_SEND_BLIND_BOX){
            return@filter false
        }
        //非自己发送
        it.senderUid != currentUid
    }?.reversed()?.forEach {
        // The mark is saved only after the loop, so every message from one sender in this batch is
        // compared against the same earlier value.
        if (it.sendTime > IMSessionChatActivity.getUserLastMsgTime(it.senderUid)) {
            // The extension is parsed again because the filter kept only the message, not its
            // parsed result.
            val stp = it.extension?.let { extension ->
                try {
                    Gson().fromJson<ExtCustomTypeStp>(extension, object : TypeToken<ExtCustomTypeStp>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }
            val gift = stp?.data?.let { data ->
                try {
                    // data may be a JSON string, a JSONArray or some other object, and each form
                    // is turned into JSON text before it is mapped to StpSendGift.
                    when (data) {
                        is String -> {
                            Gson().fromJson<StpSendGift>(data, object : TypeToken<StpSendGift>() {}.type)
                        }

                        is JSONArray -> {
                            Gson().fromJson<StpSendGift>(
                                data.jsonArrayToString(),
                                object : TypeToken<StpSendGift>() {}.type
                            )
                        }

                        else -> {
                            Gson().fromJson<StpSendGift>(
                                Gson().toJson(data),
                                object : TypeToken<StpSendGift>() {}.type
                            )
                        }
                    }
                } catch (e: Exception) {
                    null
                }
            }
            // resInfo stays null when pid is empty or the stored row fails to parse; the panel is
            // then still opened, with a null propID.
            var resInfo: ResInfo? = null
            val pid = gift?.pid
            if (!pid.isNullOrEmpty()) {
                resInfo = withContext(Dispatchers.IO) {
                    val json = AppDatabase.getInstance(BaseApp.app).resourceInfoDao.getResourceByPid(pid)
                    try {
                        Gson().fromJson<ResInfo>(
                            json,
                            object : TypeToken<com.cyvenor.groot.arch.database.ResInfo>() {}.type
                        )
                    } catch (e: Exception) {
                        Log.e("siy", Log.getStackTraceString(e))
                        null
                    }
                }
            }
            // A resource of subPropType 403 is replaced by the one stored under ubpid, and resInfo
            // becomes null when ubpid is empty.
            if (resInfo?.subPropType == 403) {
                val ubpid = gift?.ubpid
                resInfo = if (!ubpid.isNullOrEmpty()) {
                    withContext(Dispatchers.IO) {
                        val json = AppDatabase.getInstance(BaseApp.app).resourceInfoDao.getResourceByPid(ubpid)
                        try {
                            Gson().fromJson<ResInfo>(
                                json,
                                object : TypeToken<com.cyvenor.groot.arch.database.ResInfo>() {}.type
                            )
                        } catch (e: Exception) {
                            Log.e("siy", Log.getStackTraceString(e))
                            null
                        }
                    }
                } else {
                    null
                }
            }

            // A null gift means the payload could not be parsed, so nothing is shown for this
            // message.
            if (gift != null) {
                Mediator.getService(IIMMediatorService::class.java)?.showGiftPanel(this,resInfo?.propID)
            }
        }
    }
    // The mark comes from the first message of the unfiltered list, whatever its type or sender;
    // with a null or empty list, an empty uid and the current time are saved.
    val first = messages?.getOrNull(0)
    IMSessionChatActivity.saveUserLastMsgTime(first?.senderUid ?: "", first?.sendTime ?: System.currentTimeMillis())
}
