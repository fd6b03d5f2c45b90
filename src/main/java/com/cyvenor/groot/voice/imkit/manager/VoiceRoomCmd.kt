/*
 * An immutable value record whose only required fields are an Int code and a String, while every
 * other field is optional. A companion object holds named Int codes from 1001 to 1028, but nothing
 * in the class checks the code field against them.
 */
package com.cyvenor.groot.voice.imkit.manager

import androidx.annotation.Keep

@Keep
data class VoiceRoomCmd(val ope: Int, val rid: String, val t: Long? = null, val midx: Int? = null, val uid: String? = null,
                        val nn: String? = null, val ava: String? = null, val oidx: Int? = null, val nidx: Int? = null,
                        val ms: Int? = null, val isid: String? = null, val rl: Int? = null, val lr: Int? = null, val tpid: String? = null,
                        val omic: MicIndex? = null, val nmic: MicIndex? = null, val scd: String? = null, val sne: String? = null,
                        val sat: String? = null, val sst: Int? = null, val pe: Int? = null, val tips: String? = null, val suid: String? = null,
                        val snn: String? = null, val ruid: String? = null, val sav: String? = null, val spe: Int? = null, val rnn: String? = null,
                        val pid: String? = null, val sn: Int? = null, val pnm: Int? = null, val st: Int? = null, val afm: String? = null, val data: Any? = null,
                        val ve: String? = null, val vfx: String? = null, val ubpid: String? = null,val ag: Int? = 0,val sh :Long? = 0) {
    /**
     * The codes are distinct, consecutive compile-time constants that are inlined where they are
     * used. A new code must take an unused value, because two equal codes could not be told apart.
     */
    companion object {
        const val INVITE_MIC_OPE = 1001
        const val LOCK_MIC_OPE = 1002
        const val UNLOCK_MIC_OPE = 1003
        const val UP_MIC_OPE = 1004
        const val DOWN_MIC_OPE = 1005
        const val CHANGE_MIC_OPE = 1006
        const val ROOM_OVER = 1007
        const val UPDATE_ANNOUNCEMENT = 1008
        const val PLAYER_JON = 1009
        const val PALYER_FLOW = 1010
        const val MUTE_MIC = 1011
        const val UN_MUE_MIC = 1012
        const val KICK_ROOM = 1013
        const val PLAY_BMG = 1014
        const val APPLY_MIC = 1015
        const val SEND_GIFT = 1016
        const val PARTY_PEOPLE_NUM = 1017
        const val ROOM_MODE_UPDATE = 1018
        const val ROOM_NAME_UPDATE = 1019
        const val ROOM_BACKGROUND_UPDATE = 1020  // 房间背景更新
        const val ROOM_GAME_CHANGED = 1021 // 游戏模式变更
        const val ROOM_MIC_MODE_CHANGED = 1022 // 语聊房麦位变更通知
        const val ROOM_ALARM_MSG = 1023
        const val ROOM_ADMIN_UPDATE = 1024 // 房间管理变化消息
        const val ROOM_REFUSE_MIC = 1025 // 拒接上麦
        const val ROOM_RANK_TOP_UPDATE = 1026 //榜单数据更新
        const val ROOM_SHINE_VALUE_UPDATE = 1027 //房间闪光值数据更新
        const val ROOM_RANK_VALUE_CLEAR = 1028
    }
}
