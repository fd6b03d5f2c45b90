/*
 * Invite card type of a VoiceRoom share, sent as the cardType of the invite message.
 */
package com.cyvenor.groot.base.bean

object VoiceRoomInvitation : CardType {
    override val typeName: String = "VoiceRoomInvitation"
    override val displayName: String = "派对邀请"
}
