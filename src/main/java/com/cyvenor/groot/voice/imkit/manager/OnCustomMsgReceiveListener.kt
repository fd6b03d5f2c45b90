/*
 * Callback contract that receives MgImMessage values and VoiceRoomCmd commands.
 */
package com.cyvenor.groot.voice.imkit.manager

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

interface OnCustomMsgReceiveListener {
    /**
     * The empty default body lets implementers skip overriding this method.
     */
    fun onReceiveEmojiMsg(message: MgImMessage) {}
    fun onReceiveSystemMsg(cmd: VoiceRoomCmd)
    fun onReceiveNormalMsg(message: MgImMessage?) {}
}
