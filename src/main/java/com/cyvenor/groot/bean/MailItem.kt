/*
 * Holds a mail's header for list display. The read and claim flags are mutable integers where only
 * 1 counts as true; setRead and setTake set them to 1 and nothing resets them. Attachment presence
 * comes from the extAttachmentState flag, and dateStr is null whenever mailDate is null.
 */
package com.cyvenor.groot.bean

import androidx.annotation.Keep
import com.cyvenor.groot.arch.base.formatRelativeDay

/**
 * 用户邮件的头信息
 * @param extAttachmentState 是否存在附件（0表示没有，1表示有）
 * @param mailContent 邮件内容
 * @param mailTitle 邮件标题
 * @param takeState 是否已领取(0:未领取;1:已领取)
 * @param viewState 0表示未读，1表示已读
 */
@Keep
data class MailItem(
	val extAttachmentState: Int = 0,
	val mailDate: String?,
	val mailId: Int?,
	val mailContent: String?,
	val mailTitle: String?,
	var takeState: Int = 0,
	var viewState: Int = 0
) {

	/**
	 * 是否已读
	 */
	val isRead: Boolean
		get() = viewState == 1

	/**
	 * 设置已读
	 */
	fun setRead() {
		viewState = 1
	}

	/**
	 * 获取日期字符串
	 */
	val dateStr: String?
		get() = mailDate?.formatRelativeDay()

	/**
	 * 是否已领取
	 */
	val isTake: Boolean
		get() = takeState == 1

	/**
	 * 设置已领取
	 */
	fun setTake() {
		takeState = 1
	}

	/**
	 * 是否存在附件
	 */
	fun hasAttachment() = extAttachmentState == 1
}
