/*
 * Wraps the Agora RTC engine for the party room: joins the room's channel with the token the
 * server issues (TokenServiceHttpManager), leaves it, switches the local mic and remote audio,
 * and holds the sound-card, ear-back and background-music managers of the joined channel.
 */
package com.cyvenor.groot.voice.rtckit

import android.content.Context
import android.util.Log
import com.cyvenor.groot.arch.thread.ThreadManager
import com.cyvenor.groot.voice.global.TokenServiceHttpManager
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.rtckit.listener.RtcMicVolumeListener
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds no instance state: every member sits in the companion, so one engine, one channel record
 * and one set of managers serve the whole process.
 */
class AgoraRtcEngineController private constructor() {

    companion object {
        private const val TAG = "AgoraRtcEngine"

        private var rtcEngine: RtcEngine? = null
        /**
         * Read anew on each access, so every use sees whatever object
         * VoiceBuddyFactory.defaultChannel holds at that moment.
         */
        private val channel get() = VoiceBuddyFactory.defaultChannel
        private val volumeListeners = CopyOnWriteArrayList<RtcMicVolumeListener>()
        /**
         * Set just before the engine join and cleared once it is invoked, so a callback fires at
         * most once per join.
         */
        private var joinCallback: ((Boolean) -> Unit)? = null
        private var leaveCallback: (() -> Unit)? = null
        /** Counts joins and leaves: a token that comes back after a later join or leave joins nothing. */
        private var joinTurn = 0
        /**
         * Changed only by setEarphoneMute; muteAllRemoteAudio makes the same engine call but
         * leaves this flag, and isEarphoneOn, as they were.
         */
        private var earphoneMuted = false

        /** The joined channel id, sent with the room's IM messages. */
        val roomNo: String? get() = channel.channelId

        var soundCardManager: AgoraSoundCardManager? = null
            private set
        var earBackManager: AgoraEarBackManager? = null
            private set
        var bgmManager: AgoraBGMManager? = null
            private set

        fun bgmManager(): AgoraBGMManager? = bgmManager

        fun getMusicPlayer(): AgoraBGMManager? = bgmManager

        private val eventHandler = object : IRtcEngineEventHandler() {
            override fun onJoinChannelSuccess(channelId: String, uid: Int, elapsed: Int) {
                Log.d(TAG, "onJoinChannelSuccess $channelId $uid")
                channel.localUid = uid
                // Engine events are queued through ThreadManager's post before the stored callback
                // is invoked and cleared.
                ThreadManager.getInstance().post {
                    joinCallback?.invoke(true)
                    joinCallback = null
                }
            }

            override fun onLeaveChannel() {
                ThreadManager.getInstance().post {
                    leaveCallback?.invoke()
                    leaveCallback = null
                }
            }

            override fun onError(err: Int) {
                Log.e(TAG, "onError $err")
            }

            override fun onAudioVolumeIndication(speakers: Array<AudioVolumeInfo>?, totalVolume: Int) {
                speakers?.forEach { info ->
                    val uid = if (info.uid == 0) getRtcUid() else info.uid
                    volumeListeners.forEach { it.onMicVolumeChanged(uid, info.volume) }
                }
            }
        }

        /**
         * The engine is created once and cached; if creation throws, null is returned and the next
         * call tries again.
         */
        private fun engine(context: Context): RtcEngine? {
            if (rtcEngine == null) {
                try {
                    rtcEngine = RtcEngine.create(RtcEngineConfig().apply {
                        mContext = context.applicationContext
                        mAppId = VoiceBuddyFactory.getBuddy().getAppId()
                        mEventHandler = eventHandler
                    })
                    // The live-broadcasting profile is what gives setClientRole its broadcaster
                    // and audience roles.
                    rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
                    // Volume is reported every 500 ms with a smoothing factor of 3; the listeners
                    // above receive these reports.
                    rtcEngine?.enableAudioVolumeIndication(500, 3, false)
                } catch (e: Exception) {
                    Log.e(TAG, "create engine failed", e)
                }
            }
            return rtcEngine
        }

        /**
         * Joins [channelId]: fetches the token for it first; [callback] gets true once the engine
         * reports the join, false when there is no token or the engine refuses.
         */
        fun joinChannel(context: Context, channelId: String, role: Int, isOwner: Boolean, callback: ((Boolean) -> Unit)? = null) {
            // Example: join A takes turn 1, then join B takes turn 2 before A's token arrives. A's
            // token callback sees 1 != 2 and does nothing, so only B is joined. leaveChannel also
            // advances the turn.
            val turn = ++joinTurn
            TokenServiceHttpManager.getToken(channelId) { token, error ->
                ThreadManager.getInstance().post {
                    if (turn != joinTurn) return@post
                    val engine = engine(context)
                    if (token.isNullOrEmpty() || engine == null) {
                        Log.e(TAG, "joinChannel $channelId no token", error)
                        callback?.invoke(false)
                        return@post
                    }
                    // Switching rooms leaves the old channel before this record is overwritten.
                    if (channel.channelId != null) engine.leaveChannel()
                    channel.channelId = channelId
                    channel.token = token
                    channel.isOwner = isOwner
                    VoiceBuddyFactory.getBuddy().rtcToken = token
                    // Each join gets fresh managers on the engine; the old music manager is
                    // released first so its content center handler is unregistered.
                    soundCardManager = AgoraSoundCardManager(engine)
                    earBackManager = AgoraEarBackManager(engine)
                    bgmManager?.release()
                    bgmManager = AgoraBGMManager(engine)
                    // Stored before the engine call so onJoinChannelSuccess can find it; with uid
                    // 0 the engine assigns the uid reported there.
                    joinCallback = callback
                    engine.setClientRole(if (isOwner) Constants.CLIENT_ROLE_BROADCASTER else Constants.CLIENT_ROLE_AUDIENCE)
                    engine.enableLocalAudio(isOwner)
                    val ret = engine.joinChannel(token, channelId, null, 0)
                    // A non-zero return means the engine refused, so the channel record is cleared
                    // and the caller gets false at once.
                    if (ret != 0) {
                        joinCallback = null
                        channel.reset()
                        callback?.invoke(false)
                    }
                }
            }
        }

        /**
         * State is cleared at once, before the engine confirms; the callback runs immediately when
         * no engine exists, otherwise after onLeaveChannel.
         */
        fun leaveChannel(callback: (() -> Unit)? = null) {
            joinTurn++
            val engine = rtcEngine
            bgmManager?.release()
            soundCardManager = null
            earBackManager = null
            bgmManager = null
            channel.reset()
            if (engine == null) {
                callback?.invoke()
                return
            }
            leaveCallback = callback
            engine.leaveChannel()
        }

        /**
         * Returns 0 while no uid has been assigned, where getLocalUid returns null.
         */
        fun getRtcUid(): Int = channel.localUid ?: 0

        fun getLocalUid(): Int? = channel.localUid

        /** On a seat the user broadcasts; off it the user only listens. */
        fun setOnMic(onMic: Boolean) {
            channel.onMic = onMic
            rtcEngine?.setClientRole(if (onMic) Constants.CLIENT_ROLE_BROADCASTER else Constants.CLIENT_ROLE_AUDIENCE)
            // Audience members also stop local capture, so off a seat nothing is recorded.
            rtcEngine?.enableLocalAudio(onMic)
        }

        fun setMicEnabled(enabled: Boolean) {
            // Mutes only the published stream; capture continues, unlike enableLocalAudio below.
            rtcEngine?.muteLocalAudioStream(!enabled)
        }

        fun enableLocalAudio(enabled: Boolean) {
            rtcEngine?.enableLocalAudio(enabled)
        }

        fun muteAllRemoteAudio(muted: Boolean) {
            rtcEngine?.muteAllRemoteAudioStreams(muted)
        }

        fun setEarphoneMute(mute: Boolean) {
            earphoneMuted = mute
            rtcEngine?.muteAllRemoteAudioStreams(mute)
        }

        fun isEarphoneOn(): Boolean = !earphoneMuted

        /** The player id of the mic user with this RTC uid; the local user for its own uid. */
        fun micUserIdOf(rtcUid: Int): String? =
            if (rtcUid == getRtcUid()) VoiceBuddyFactory.getBuddy().playerId else rtcUid.toString()

        fun addVolumeListener(listener: RtcMicVolumeListener) {
            if (!volumeListeners.contains(listener)) volumeListeners.add(listener)
        }

        fun removeVolumeListener(listener: RtcMicVolumeListener) {
            volumeListeners.remove(listener)
        }

        fun setSoundCardEffect(type: Int) {
            // setEffect returns Unit, which is never null, so the engine preset is set directly
            // only when no sound card manager exists, that is, outside a joined channel.
            soundCardManager?.setEffect(type) ?: rtcEngine?.setAudioEffectPreset(type)
        }
    }
}
