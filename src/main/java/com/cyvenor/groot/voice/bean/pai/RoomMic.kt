/*
 * Describes one mic seat in a voice room as a serializable value: occupant, role, seat index, mic
 * and slot states, plus two mutable display fields for the volume wave and emoji. The helper
 * methods read only the seat's own fields, except isOwnerMic, which also asks the global
 * VoiceBuddyFactory buddy for the current player.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import java.io.Serializable

@Keep
data class RoomMic(
    val playerId: String? = null,
    val nickName: String? = null,
    val avatar: String? = null,
    val role: Int,
    val micIndex: Int,
    val afm: String?,
    val micState: Int,
    val micSlotState: Int,
    var audioVolumeType: Int = 0, //这玩意展示音量波浪
    var micEmoji: String? = null, // 表情
    val shine: Long? = 0,
    var playEnable: Int = 0,
) : Serializable {
    // 有人在麦上：playerId 非空且不是 npc
    fun haveMember(): Boolean = playerId?.isNotEmpty() == true && !playerId.equals("npc", true)

    fun isHostMic() = role == ROLE_HOST

    /**
     * Plain equality on nullable strings, so a seat with a null playerId counts as the owner's
     * only when currentPlayerId() is also null.
     */
    fun isOwnerMic() = playerId == VoiceBuddyFactory.buddy().currentPlayerId()

    companion object {
        const val ROLE_HOST = 1 //房主
        const val ROLE_ADMIN = 2 //管理员
        const val ROLE_USER = 10; //普通用户
        const val MIC_INDEX_NONE = -1 //麦序没坑位

        const val SLOT_UNLOCK = 10; //坑位--开启的
        const val SLOT_LOCK = 20 //坑位--锁着的
        const val MIC_FORCE_MUTE = 21 //坑位--强制静音

        const val MIC_OPEN = 10; //麦状态--开麦
        const val MIC_MUTE = 20 //麦状态--静音

        const val LEAVE_USER = 10 //用户正常退出
        const val LEAVE_KICK = 11 //用户被踢下线
    }
}
