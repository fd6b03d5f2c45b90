/*
 * Sends voice-room analytics: IM and RTC lifecycle events go straight to the base repository's
 * track call, while mic, gift and heartbeat records are sent through the report repository inside
 * coroutines on the process lifecycle scope. The mic heartbeat is one coroutine stored in
 * heartBeatJob, and the latest beat lives in that job's JobData context element.
 * startHeartBeatOnMic and stopHeartBeat both read that element. Starting a heartbeat for a new mic
 * always stops the previous one first, so each session ends with a closing record before the next
 * one begins.
 */
package com.cyvenor.groot.voice.utils

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.util.JobData
import com.cyvenor.groot.arch.util.intervalFlowWithState
import com.cyvenor.groot.arch.util.launchWithData
import com.cyvenor.groot.base.getBaseRepo
import com.cyvenor.groot.base.getReportRepo
import com.cyvenor.groot.base.giftplayer.toStringMap
import com.cyvenor.groot.voice.bean.pai.BaseEvent
import com.cyvenor.groot.voice.bean.pai.ExitImEvent
import com.cyvenor.groot.voice.bean.pai.ExitRtcEvent
import com.cyvenor.groot.voice.bean.pai.GiftReport
import com.cyvenor.groot.voice.bean.pai.JoinImEvent
import com.cyvenor.groot.voice.bean.pai.JoinRtcEvent
import com.cyvenor.groot.voice.bean.pai.MicReport
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.ReceivedCusMsgEvent
import com.cyvenor.groot.voice.bean.pai.ReqJoinImEvent
import com.cyvenor.groot.voice.bean.pai.ReqJoinRtcEvent
import com.cyvenor.groot.voice.bean.pai.RtcConnectionStateChangedEvent
import com.cyvenor.groot.voice.bean.pai.TokenWillExpireEvent
import com.cyvenor.groot.voice.bean.pai.VoiceHeatBreak
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.UUID

@OptIn(InternalCoroutinesApi::class)
object TrackEventHelper {
    /**
     * Tied to the whole process rather than a screen, so reports launched here are not cancelled
     * when an activity or fragment goes away.
     */
    private val lifecycleScope: LifecycleCoroutineScope = ProcessLifecycleOwner.get().lifecycleScope
    val instance: TrackEventHelper get() = this

    fun report(report: MicReport) = reportMic(report)

    /** The user took a seat: the on-mic heartbeat starts for that seat. */
    fun reportOnMic(roomDetail: PartyRoomMsg?) = startHeartBeatOnMic(roomDetail)

    fun reportOffMic() = stopHeartBeat()

    fun reportMic(report: MicReport) {
        trackReport(report.toStringMap())
    }

    /**
     * These IM/RTC reports run synchronously on the caller's thread, unlike trackReport, which
     * launches a coroutine.
     */
    fun reportReqJoinIm(event: BaseEvent<ReqJoinImEvent>) {
        getBaseRepo(BaseApp.getApp()).uploadEvent(event.toStringMap())
    }

    fun reportJoinIm(event: BaseEvent<JoinImEvent>) {
        getBaseRepo(BaseApp.getApp()).uploadEvent(event.toStringMap())
    }

    fun reportExitIm(event: BaseEvent<ExitImEvent>) {
        getBaseRepo(BaseApp.getApp()).uploadEvent(event.toStringMap())
    }

    fun reportReqJoinRtc(event: BaseEvent<ReqJoinRtcEvent>) {
        getBaseRepo(BaseApp.getApp()).uploadEvent(event.toStringMap())
    }

    fun reportJoinRtc(event: BaseEvent<JoinRtcEvent>) {
        getBaseRepo(BaseApp.getApp()).uploadEvent(event.toStringMap())
    }

    fun reportExitRtc(event: BaseEvent<ExitRtcEvent>) {
        getBaseRepo(BaseApp.getApp()).uploadEvent(event.toStringMap())
    }

    fun reportTokenWillExpire(event: BaseEvent<TokenWillExpireEvent>) {
        getBaseRepo(BaseApp.getApp()).uploadEvent(event.toStringMap())
    }

    fun reportRtcConnectionStateChanged(event: BaseEvent<RtcConnectionStateChangedEvent>) {
        getBaseRepo(BaseApp.getApp()).uploadEvent(event.toStringMap())
    }

    fun reportReceivedCusMsg(event: BaseEvent<ReceivedCusMsgEvent>) {
        getBaseRepo(BaseApp.getApp()).uploadEvent(event.toStringMap())
    }


    /**
     * The running heartbeat coroutine; its JobData element holds the most recent VoiceHeatBreak,
     * which start and stop read.
     */
    private var heartBeatJob: AbstractCoroutine<Unit>? = null
    fun startHeartBeatOnMic(roomDetail: PartyRoomMsg?) {
        // If the stored beat has the same mic index, the call returns and keeps the current
        // session id and counter. A null room or ownerMic gives -1, so two such calls in a row
        // also match.
        val lastJobData = heartBeatJob?.coroutineContext?.get(JobData) as? JobData<VoiceHeatBreak>
        val lastVhb = lastJobData?.getValue()
        val newMicIndex = roomDetail?.ownerMic?.micIndex ?: -1
        if (lastVhb != null && newMicIndex == lastVhb.micIndex) {
            Log.e("TrackEventHelper", "同一个上麦的同一个麦位")
            return
        }
        Log.e("TrackEventHelper", "不是同一个麦位")
        // Ends the previous session, sending its closing record, before a new session id is
        // created.
        stopHeartBeat()
        val initData = VoiceHeatBreak(
            room_id = roomDetail?.roomId ?: "",
            live_id = roomDetail?.rtcRoomId ?: "",
            idx = 1,
            suuid = UUID.randomUUID().toString(),
            `$play_time` = 0L,
            guildId = roomDetail?.guildId,
            timeStamp = System.currentTimeMillis() / 1000,
            micIndex = newMicIndex
        )
        heartBeatJob = lifecycleScope.launchWithData(initData, true) { jobData ->
            jobData.getValue()?.let { first ->
                intervalFlowWithState(first, 120_000L) { last ->
                    val now = System.currentTimeMillis() / 1000
                    Log.e(
                        "TrackEventHelper",
                        "timestampSecond:$now,last:${last.timeStamp},initData:${first.timeStamp}"
                    )
                    // Example: last beat at 1000 s and now 1120 s gives duration 120 and idx + 1,
                    // so duration is the time since the previous beat, not since the session
                    // began.
                    val next = last.copy(
                        idx = last.idx + 1,
                        timeStamp = now,
                        `$play_time` = now - last.timeStamp,
                    )
                    // keep the latest heartbeat in the job's context
                    (coroutineContext[JobData] as? JobData<VoiceHeatBreak>)?.setValue(next)
                    next
                }.onEach {
                    Log.e("TrackEventHelper", "heartbeat:${it.idx}")
                    getReportRepo(BaseApp.getApp()).sendEventMap(
                        BaseApp.getApp().applicationContext,
                        it.toStringMap()
                    )
                }
                    .catch {
                        // heartbeat errors are ignored
                    }
                    .launchIn(this)
            }
        }

    }

    fun stopHeartBeat() {
        // With no job or no stored beat, no closing record is sent, but the cancel below still
        // runs.
        val jobData = heartBeatJob?.coroutineContext?.get(JobData) as? JobData<VoiceHeatBreak>
        val vhb = jobData?.getValue()
        if (vhb != null) {
            Log.e("TrackEventHelper", "stop heartbeat:${vhb.idx}")
            // Launched on lifecycleScope rather than inside heartBeatJob, so cancelling the
            // heartbeat below does not cancel this final send.
            lifecycleScope.launch {
                val now = System.currentTimeMillis() / 1000
                val data = vhb.let {
                    // idx 0 marks the closing record. Example: last beat at 1240 s and stop at
                    // 1300 s gives duration 60.
                    it.copy(
                        idx = 0,
                        timeStamp = now,
                        `$play_time` = now - it.timeStamp,
                    )
                }
                getReportRepo(BaseApp.getApp()).sendEventMap(
                    BaseApp.getApp().applicationContext,
                    data.toStringMap()
                )
            }
        }

        heartBeatJob?.cancel()
        heartBeatJob = null
    }

    /**
     * Fire-and-forget: the caller does not wait for the send and sees no result or error.
     * reportMic and reportGift go through here.
     */
    fun trackReport(map: Map<String, String>) {
        lifecycleScope.launch {
            getReportRepo(BaseApp.getApp()).sendEventMap(
                BaseApp.getApp().applicationContext,
                map
            )
        }
    }

    fun reportGift(report: GiftReport) {
        trackReport(report.toStringMap())
    }
}
