/*
 * A consent panel that inflates its layout into itself and builds one text from four string
 * resources. In that text the second and fourth parts are coloured, un-underlined, clickable
 * links. Tapping a link calls privacyClickBlock with 1 or 2, and tapping the disagree or agree
 * button calls agreeClickBlock with false or true. Both callbacks are plain fields that the host
 * sets after construction, and each is skipped while it is null.
 */
package com.cyvenor.groot.ui.splash

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyvenor.groot.R

/**
 * @Description: 隐私提示和用户协议view
 */
class PrivacyUserView
constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : RelativeLayout(ctx, attrs, style) {

    private lateinit var tv_disagree: TextView
    private lateinit var tv_agree: TextView
    private lateinit var tv_content: TextView
    // Set by the host; receives true for agree and false for disagree.
    var agreeClickBlock: ((Boolean) -> Unit)? = null
    // Receives 1 for the link built from content_2 and 2 for the link built from content_4.
    var privacyClickBlock: ((Int) -> Unit)? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_user_privacy, this)
        // Must run after inflate, because its findViewById calls look up views from the inflated
        // layout.
        init()
    }

    private fun init() {
        tv_disagree = findViewById<TextView>(R.id.tv_disagree)!!
        tv_agree = findViewById<TextView>(R.id.tv_agree)!!
        tv_content = findViewById<TextView>(R.id.tv_content)!!

        val contentBuilder = SpannableStringBuilder()
        val content1 = context.getString(R.string.user_privacy_agreement_content_1)
        val noUnderlineSpan2 = NoUnderlineSpan(Color.parseColor("#0F93A2"))
        val content2 = SpannableString(context.getString(R.string.user_privacy_agreement_content_2))
        // The click span and the colour span both cover the whole string, so the entire part is
        // tappable and recoloured.
        content2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                privacyClickBlock?.invoke(1)
            }
        }, 0, content2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        content2.setSpan(noUnderlineSpan2, 0, content2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val noUnderlineSpan4 = NoUnderlineSpan(Color.parseColor("#0F93A2"))
        val content4 = SpannableString(context.getString(R.string.user_privacy_agreement_content_4))
        content4.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                privacyClickBlock?.invoke(2)
            }
        }, 0, content4.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        content4.setSpan(noUnderlineSpan4, 0, content4.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val content3 = context.getString(R.string.user_privacy_agreement_content_3)
        // The final order is content1, content2, content4, content3, so both links come before the
        // closing text of content3.
        contentBuilder.append(content1)
            .append(content2)
            .append(content4)
            .append(content3)
        tv_content.text = contentBuilder
        // Without a link movement method, taps on the ClickableSpans would not reach their
        // onClick.
        tv_content.movementMethod = LinkMovementMethod.getInstance()

        tv_disagree.setOnClickListener {
            agreeClickBlock?.invoke(false)
        }
        tv_agree.setOnClickListener {
            agreeClickBlock?.invoke(true)
        }
    }
}
