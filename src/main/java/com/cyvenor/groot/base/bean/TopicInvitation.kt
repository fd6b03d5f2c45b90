/*
 * Invite card type of a Topic share, sent as the cardType of the invite message.
 */
package com.cyvenor.groot.base.bean

object TopicInvitation : CardType {
    override val typeName: String = "TopicInvitation"
    override val displayName: String = "话题"
}
