/*
 * Drives two QNRTC clients through one room in the same process. The steps are join,
 * auto-subscribe, unsubscribe, a music mixer on the microphone track, a custom message, and leave.
 * Each Member is its own QNClientEventListener and records callbacks as strings. It publishes its
 * microphone when it reaches CONNECTED, so "published" follows the connection events. After each
 * join or leave the main looper is idled so queued callbacks run before the event lists are
 * checked. QNRTC is initialised through static calls, so deinit runs before init and again at the
 * end.
 */
package com.qiniu.droid.rtc

import android.app.Application
import android.os.Looper
import android.util.Base64
import com.qiniu.droid.rtc.model.QNAudioDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QNRTCClientTest {
    /**
     * Builds "ak:sign:" plus URL-safe, unwrapped Base64 of a JSON object holding roomName and
     * userId, for example {"roomName":"room1","userId":"alice"}.
     */
    private fun token(room: String, user: String) =
        "ak:sign:" + Base64.encodeToString("{\"roomName\":\"$room\",\"userId\":\"$user\"}".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Records events; publishes its microphone on CONNECTED, as the mini app's RTC bridge does. */
    private inner class Member(name: String) : QNClientEventListener {
        // Entries such as "state CONNECTED" or "joined bob", in callback order.
        val events = mutableListOf<String>()
        val mic: QNMicrophoneAudioTrack = QNRTC.createMicrophoneAudioTrack(
            QNMicrophoneAudioTrackConfig("mic").setAudioQuality(QNAudioQualityPreset.STANDARD))
        // With auto-subscribe on, remote tracks are subscribed without explicit calls, which the
        // "subscribed" events below depend on.
        val client: QNRTCClient = QNRTC.createClient(this).apply {
            setAutoSubscribe(true)
            setNetworkQualityListener { }
        }
        // Both members join "room1", so they see each other.
        val token = token("room1", name)

        override fun onConnectionStateChanged(state: QNConnectionState, info: QNConnectionDisconnectedInfo?) {
            // A disconnect reason is appended when present, giving for example "state DISCONNECTED
            // LEAVE".
            events += "state $state" + (info?.let { " ${it.reason}" } ?: "")
            if (state == QNConnectionState.CONNECTED) {
                client.publish(object : QNPublishResultCallback {
                    override fun onPublished() { events += "published" }
                    override fun onError(errorCode: Int, errorMessage: String) { events += "publish error $errorCode" }
                }, listOf<QNLocalTrack>(mic))
            }
        }
        override fun onUserJoined(remoteUserID: String, userData: String) { events += "joined $remoteUserID" }
        override fun onUserReconnecting(remoteUserID: String) {}
        override fun onUserReconnected(remoteUserID: String) {}
        override fun onUserLeft(remoteUserID: String) { events += "left $remoteUserID" }
        // Appends the number of published tracks, which is 1 for a single microphone.
        override fun onUserPublished(remoteUserID: String, trackList: List<QNRemoteTrack>) { events += "user published $remoteUserID ${trackList.size}" }
        override fun onUserUnpublished(remoteUserID: String, trackList: List<QNRemoteTrack>) { events += "user unpublished $remoteUserID" }
        override fun onSubscribed(remoteUserID: String, remoteAudioTracks: List<QNRemoteAudioTrack>, remoteVideoTracks: List<QNRemoteVideoTrack>) {
            events += "subscribed $remoteUserID ${remoteAudioTracks.size}"
        }
        override fun onMessageReceived(message: QNCustomMessage) { events += "message ${message.userID} ${message.content}" }
        override fun onMediaRelayStateChanged(relayRoom: String, state: QNMediaRelayState) {}
        override fun onUserVolumeIndication(volumeList: List<QNAudioVolumeInfo>) {}
    }

    @Test
    fun joinsPublishesSeesTheOtherMemberMixesMusicAndLeaves() {
        // Set up as the mini app's RTC helper does.
        QNRTC.deinit()
        val setting = QNRTCSetting().setHWCodecEnabled(false).setMaintainResolution(false)
            .setTransportPolicy(QNRTCSetting.TransportPolicy.PREFER_UDP).setAudioScene(QNAudioScene.SOUND_EQUALIZE)
        QNRTC.init(RuntimeEnvironment.getApplication(), setting, object : QNRTCEventListener {
            override fun onAudioRouteChanged(device: QNAudioDevice) {}
        })
        QNRTC.setLogFileEnabled(false)

        val alice = Member("alice")
        alice.mic.setMuted(false)
        QNRTC.setSpeakerphoneMuted(false)
        alice.client.join(alice.token)
        idle()
        // Exactly these three events, in this order.
        assertEquals(listOf("state CONNECTING", "state CONNECTED", "published"), alice.events)
        assertEquals(QNConnectionState.CONNECTED, alice.client.connectionState)

        val bob = Member("bob")
        bob.client.join(bob.token)
        idle()
        // Bob finds Alice's microphone and subscribes to it; Alice gets Bob's once he publishes.
        assertTrue(bob.events.containsAll(listOf("joined alice", "user published alice 1", "subscribed alice 1", "published")))
        assertTrue(alice.events.containsAll(listOf("joined bob", "user published bob 1", "subscribed bob 1")))
        val aliceSeen = bob.client.getRemoteUser("alice")
        assertEquals("alice", aliceSeen.userID)
        assertTrue(aliceSeen.audioTracks.single().isSubscribed)
        // Alice lists only bob as a remote user.
        assertEquals(listOf("bob"), alice.client.remoteUsers.map { it.userID })

        // Unsubscribing is what the page's member list drives.
        bob.client.unsubscribe(listOf<QNRemoteTrack>(aliceSeen.audioTracks.single()))
        // The same remote track now reports that it is not subscribed.
        assertTrue(!bob.client.getRemoteUser("alice").audioTracks.single().isSubscribed)

        // Music goes into Alice's microphone track.
        val music = QNRTC.createAudioMusicMixer("/data/music.mp3", object : QNAudioMusicMixerListener {
            override fun onStateChanged(state: QNAudioMusicMixerState) {}
            override fun onMixing(currentPosition: Long) {}
            override fun onError(errorCode: Int, errorMessage: String) {}
        })
        alice.mic.addAudioFilter(music)
        music.setPublishEnabled(false)
        music.setMusicVolume(0.5f)
        // start has to report success for the mixer attached to alice's track.
        assertTrue(music.start(-1))

        // Sent before bob leaves, so it is delivered in the same idle.
        alice.client.sendMessage(listOf("bob"), "m1", "hello")
        // Cleared so that only the events caused by bob leaving remain.
        alice.events.clear()
        bob.client.leave()
        idle()
        assertTrue(bob.events.contains("message alice hello"))
        assertEquals("state DISCONNECTED LEAVE", bob.events.last())
        // Alice sees bob's unpublish before his leave.
        assertEquals(listOf("user unpublished bob", "left bob"), alice.events)
        assertEquals(emptyList<QNRemoteUser>(), alice.client.remoteUsers)

        alice.client.leave()
        idle()
        // Clients are destroyed only after both have left.
        alice.client.destroy()
        bob.client.destroy()
        alice.mic.destroy()
        QNRTC.deinit()
    }
}
