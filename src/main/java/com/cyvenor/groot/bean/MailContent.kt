/*
 * Holds one mail's full body and attached props; the claim flag is a mutable integer where only 1
 * counts as claimed.
 */
package com.cyvenor.groot.bean

import androidx.annotation.Keep
import com.cyvenor.groot.base.bean.Props

/**
 * 用户邮件的信息内容
 * @param mailContent 邮件内容
 * @param mailTitle 邮件标题
 * @param takeState 是否已领取(0:未领取;1:已领取)
 */
@Keep
data class MailContent(
	val mailDate: String?,
	val mailId: Int?,
	val mailContent: String?,
	val mailTitle: String?,
	var takeState: Int = 0,
	var props: List<Props>? = null
) {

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
	fun hasAttachment(): Boolean {
		// A null list and an empty list both mean no attachment.
		return props?.isNotEmpty() == true
	}
}
