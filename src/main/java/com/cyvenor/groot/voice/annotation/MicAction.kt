/*
 * Defines the serializable contract for mic-seat menu actions and builds the list of actions
 * offered for one seat. buildActions reads the viewer's role from PartyRoomMsg (owner, admin,
 * seated) and the seat's state from RoomMic, then returns the matching action objects. Each action
 * keeps the mic and room it was built from. Items are appended in the order a menu would list
 * them, and an empty list means no action applies.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic
import java.io.Serializable

/**
 * Extends Serializable, so any non-transient field of an implementation, such as RoomMic or
 * PartyRoomMsg, must itself be serializable, or serialization fails with NotSerializableException.
 */
interface MicAction : Serializable {

    /**
     * Menu label for the action; every implementation built by buildActions returns a fixed
     * Chinese string.
     */
    fun getName(): String

    companion object {
        /**
         * Never returns null; the result is either an immutable empty list or a mutable ArrayList,
         * so callers should not mutate it.
         */
        fun buildActions(mic: RoomMic, roomInfo: PartyRoomMsg): List<MicAction> {
            // Only used in the micIndex -1 branch; every other branch builds and returns its own
            // list.
            val list = mutableListOf<MicAction>()
            // A viewer who is neither owner nor admin gets at most one action: a seat change when
            // seated, or taking the seat when not.
            if (!roomInfo.isOwner() && !roomInfo.isAdmin()) {
                if (roomInfo.isSitDown()) {
                    return if (mic.haveMember()) {
                        if (mic.isOwnerMic()) {
                            listOf()
                        } else {
                            listOf()
                        }
                    } else {
                        val actions = arrayListOf<MicAction>()
                        //麦位状态：20 已锁，10 开放
                        if (mic.micSlotState == RoomMic.SLOT_LOCK) {
                        } else if (mic.micSlotState == RoomMic.SLOT_UNLOCK) {
                            // A seated viewer on an open empty seat gets a TransMic from the owner
                            // mic to this seat; the !! throws NullPointerException if getOwnerMic
                            // returns null.
                            actions.add(TransMic(roomInfo.ownerMic!!, mic, roomInfo))
                        }
                        actions
                    }
                } else {
                    return if (mic.haveMember()) {
                        listOf()
                    } else {
                        val actions = arrayListOf<MicAction>()
                        // Any slot state other than 20, including unknown values, offers UpMic;
                        // for example, state 10 gives [UpMic] and state 20 gives [].
                        if (mic.micSlotState == RoomMic.SLOT_LOCK) {
                        } else {
                            actions.add(UpMic(mic, roomInfo))
                        }
                        actions
                    }
                }
            } else {
                // With micIndex -1, InviteMic always comes first and role-specific entries follow;
                // for example, an owner viewing an ordinary player gets [InviteMic, SetAdmin,
                // KickRoom].
                if (mic.micIndex == RoomMic.MIC_INDEX_NONE) {
                    //普通用户
                    list.add(InviteMic(mic, roomInfo))
                    // The admin check runs before the room-owner check, so a player who matches
                    // both is handled as an admin.
                    if (roomInfo.isOwner()) {
                        //房间主播
                        return if (roomInfo.isAdminByPlayerId(mic.playerId)) {
                            list.add(CancelAdmin(mic, roomInfo))
                            list
                        } else if (roomInfo.isRoomOwnerByPlayerId(mic.playerId)) {
                            list
                        } else {
                            list.add(SetAdmin(mic, roomInfo))
                            list.add(KickRoom(mic, roomInfo))
                            list
                        }
                    } else if (roomInfo.isAdmin()) {
                        //房间管理员
                        if (roomInfo.isAdminByPlayerId(mic.playerId)) {
                            return list
                        } else if (roomInfo.isRoomOwnerByPlayerId(mic.playerId)) {
                            return list
                        } else {
                            // An admin may only remove ordinary players from the room; SetAdmin
                            // and CancelAdmin are never offered here.
                            list.add(KickRoom(mic, roomInfo))
                            return list
                        }
                    } else {
                        return list
                    }
                } else {
                    // On an occupied seat, the owner's own seat never gets actions; every other
                    // seat depends on the viewer's role and on who is sitting there.
                    return if (mic.haveMember()) {
                        //麦上存在用户
                        if (mic.isOwnerMic()) {
                            //播主麦
                            return listOf()
                        } else {
                            val actions = arrayListOf<MicAction>()
                            if (roomInfo.isOwner()) {
                                //房间主播
                                if (roomInfo.isAdminByPlayerId(mic.playerId)) {
                                    actions.add(CancelAdmin(mic, roomInfo))
                                    return actions
                                } else if (roomInfo.isRoomOwnerByPlayerId(mic.playerId)) {
                                    //主播的麦位上也是主播
                                    actions
                                } else {
                                    // For an owner viewing an ordinary player's seat, the order is
                                    // KickOff, SetAdmin, mute toggle, KickRoom; for example,
                                    // micState 21 yields [KickOff, SetAdmin, ForceUnMute,
                                    // KickRoom].
                                    actions.add(KickOff(mic, roomInfo))
                                    actions.add(SetAdmin(mic, roomInfo))
                                    // A micState other than 21, 20 or 10 adds no mute toggle,
                                    // which leaves three items.
                                    if (mic.micState == RoomMic.MIC_FORCE_MUTE) {
                                        //麦上的用户被静默
                                        actions.add(ForceUnMute(mic, roomInfo))
                                    } else if (mic.micState == RoomMic.MIC_MUTE) {
                                        //麦上的用户未被静默
                                        actions.add(ForceMute(mic, roomInfo))
                                    } else if (mic.micState == RoomMic.MIC_OPEN) {
                                        //麦上的用户未被静默
                                        actions.add(ForceMute(mic, roomInfo))
                                    }
                                    actions.add(KickRoom(mic, roomInfo))
                                    return actions
                                }
                            } else if (roomInfo.isAdmin()) {
                                //房间管理
                                return if (roomInfo.isAdminByPlayerId(mic.playerId)) {
                                    //管理员的麦上也是管理员
                                    actions
                                } else if (roomInfo.isRoomOwnerByPlayerId(mic.playerId)) {
                                    //管理员的麦上是主播
                                    actions
                                } else {
                                    //管理员的麦上是普通用户
                                    actions.add(KickOff(mic, roomInfo))
                                    // This uses the same mute toggle as the owner branch but
                                    // without SetAdmin; for example, micState 20 yields [KickOff,
                                    // ForceMute, KickRoom].
                                    if (mic.micState == RoomMic.MIC_FORCE_MUTE) {
                                        //麦上的用户被静默
                                        actions.add(ForceUnMute(mic, roomInfo))
                                    } else if (mic.micState == RoomMic.MIC_MUTE) {
                                        //麦上的用户未被静默
                                        actions.add(ForceMute(mic, roomInfo))
                                    } else if (mic.micState == RoomMic.MIC_OPEN) {
                                        //麦上的用户未被静默
                                        actions.add(ForceMute(mic, roomInfo))
                                    }
                                    actions.add(KickRoom(mic, roomInfo))
                                    actions
                                }
                            } else {
                                //普通用户
                                return actions
                            }
                        }
                    } else {
                        //麦上没有用户
                        return if (roomInfo.isSitDown()) {
                            // For an empty seat and a seated owner or admin, the when has no else
                            // branch, so a slot state other than 20 or 10 returns an empty list.
                            val actions = arrayListOf<MicAction>()
                            when (mic.micSlotState) {
                                20 -> actions.add(
                                    UnLock(
                                        mic, roomInfo
                                    )
                                )

                                10 -> {
                                    actions.add(InviteMic(mic, roomInfo))
                                    actions.add(Lock(mic, roomInfo))
                                    // Only a seated admin gets TransMic here, giving [InviteMic,
                                    // Lock, TransMic], while a seated owner gets [InviteMic,
                                    // Lock]; getOwnerMic() must be non-null.
                                    if (roomInfo.isAdmin()) {
                                        actions.add(
                                            TransMic(roomInfo.ownerMic!!, mic, roomInfo)
                                        )

                                    }
                                }
                            }
                            actions
                        } else {
                            val actions = arrayListOf<MicAction>()
                            when (mic.micSlotState) {
                                20 -> actions.add(
                                    UnLock(
                                        mic,
                                        roomInfo
                                    )
                                )

                                10 -> {
                                    actions.add(
                                        Lock(mic, roomInfo)
                                    )
                                    // On an open seat, an owner who is not seated gets only
                                    // [Lock], while an admin who is not seated gets [Lock, UpMic].
                                    if (roomInfo.isOwner()) {
                                    } else if (roomInfo.isAdmin()) {
                                        //房间管理
                                        actions.add(UpMic(mic, roomInfo))
                                    }
                                }
                            }
                            actions
                        }
                    }
                }
            }
        }
    }
}
