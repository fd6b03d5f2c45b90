/*
 * Holds one room's state as immutable, Serializable data and answers questions about it from those
 * fields. Seat lookups search micList, admin checks read the managers map, and status checks
 * compare raw integer codes. Queries about the current player take the id from
 * VoiceBuddyFactory.buddy, so that must be available before they are called.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import java.io.Serializable

/**
 * 房间消息
 *
 */
@Keep
data class PartyRoomMsg(

    val roomId: String,
    val rtcRoomId: String,
    val imRoomId: String,

    val roomName: String?,
    val roomMode: Int?,
    val coverId: String?,
    val visibilityStatus: Int?, //房间可见状态 0:私密
    val background: String?,
    val ownerAvatar: String?,
    val role: Int?,
    val openStatus: Int?,       //房间的活动状态 1:活动中
    val isFollow: Int?,
    val announcement: String?,
    val totalPlayerNum: Int, //所有人数量
    val ownerId: String?,
    val micList: List<RoomMic>?,
    val icon: String?,
    val bgSongInfo: BgSongInfo?,
    val gameInfo: GameInfo?,
    val micMode: Int?,

    val managers: Map<String, Int>?,

    val ve: String? = null,

    val vfx: String? = null,

    val guildId: Long? = null,
) : Serializable {

    val announcementOrDefault: String get() {
        // A null or empty announcement both fall back to the fixed welcome text.
        return if (announcement.isNullOrEmpty()) "欢迎来到星河小屋，一起拥抱开心～" else announcement
    }


    //所有麦上用户
    fun getAllMicMembers(): List<RoomMic> = micList?.filter { it.haveMember() } ?: emptyList()

    val ownerMic: RoomMic? get() {
        // Matches the current player's id rather than ownerId, so this finds the caller's own
        // seat.
        return micList?.firstOrNull { it.playerId == VoiceBuddyFactory.buddy.playerId }
    }

    fun getPlayerByPlayerId(playerId: String?, nickName: String? = null, avatar: String? = null): RoomMic {

        val isOwner = isRoomOwnerByPlayerId(playerId)
        val isAdmin = isAdminByPlayerId(playerId)

        // An id found in micList returns that seat. Otherwise a seatIndex of -1 entry is built,
        // with role 1 for ownerId, role 2 when managers maps the id to 2 and role 10 otherwise.
        return micList?.firstOrNull { it.playerId == playerId } ?:
                //麦列表中没有这个用户时，给他一个不在麦上的默认麦位信息
                RoomMic(playerId = playerId, nickName = nickName, avatar = avatar,
                    role = if (isOwner) RoomMic.ROLE_HOST else if (isAdmin) RoomMic.ROLE_ADMIN else RoomMic.ROLE_USER, micIndex = RoomMic.MIC_INDEX_NONE, micState = RoomMic.MIC_MUTE,
                    afm = "", micSlotState = RoomMic.SLOT_UNLOCK
                )
    }

    fun isAdmin(): Boolean {
        return isAdminByPlayerId(VoiceBuddyFactory.buddy.playerId)
    }

    fun isAdminByPlayerId(playerId: String?): Boolean {
        val finnalManager = managers ?: mapOf()
        // This is true only when managers maps this exact id to 2. A null map gives false.
        return finnalManager.filter { it.key == playerId }.filter { it.value == RoomMic.ROLE_ADMIN }.isNotEmpty()
    }

    //是否关注房间
    fun isFollowRoom() = isFollow == 1


    //是否自己是房主
    fun isOwner() = role == RoomMic.ROLE_HOST

    //是否是未公开房间
    fun isPrivate() = visibilityStatus == 0


    /**
     * Uses ownerId, unlike isOwner, which reads role.
     */
    fun isRoomOwnerByPlayerId(playerId: String?) = playerId == ownerId

    fun isSitDown(): Boolean {
        return ownerMic != null
    }

    fun roomIsPlaying(): Boolean {
        return openStatus == 1
    }

    fun shouldCreateRoom(): Boolean {
        // A null openStatus gives false.
        return isOwner() && openStatus == 0
    }
}
