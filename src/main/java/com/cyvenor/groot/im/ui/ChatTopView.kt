/*
 * Shows a Compose banner above a chat for a RelationDetail, rendered only once setupView is
 * called. The banner's callbacks send profile or space links as chat text through GrootIMHelper,
 * open a relationship dialog, or hide the banner. When a relation exists, setupView also shows the
 * intimacy float view straight away.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import com.cyvenor.groot.arch.util.getFragmentActivity
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.cache.IMCacheData

class ChatTopView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(ctx, attrs, defStyleAttr) {

    val contentView: ComposeView

    init {
        // The ComposeView reuses this layout's attrs and style and is the only child added.
        contentView = ComposeView(ctx, attrs, defStyleAttr)
        this.addView(contentView)

    }

    private fun initView(info: RelationDetail) {
        // This visibility state is created fresh on each initView call, so calling setupView again
        // shows the banner again even after it was dismissed.
        val isVisible = mutableStateOf(true)
        contentView.setContent {
            if (isVisible.value) {
                if (info.haveRelation()) {
                    RelationshipView(info, {
                        // The profile link is built by filling IMCacheData.profileUrl with the
                        // value the view passes to this callback.
                        GrootIMHelper
                            .sendOpenWebViewEventToChannel(String.format(IMCacheData.profileUrl, it))
                    }, {
                        GrootIMHelper
                            .sendOpenWebViewEventToChannel(String.format(IMCacheData.spaceUrl, info.relationId))
                    }, {
                        isVisible.value = false
                    })
                } else {
                    PersonalLabelView(info, {
                        GrootIMHelper
                            .sendOpenWebViewEventToChannel(String.format(IMCacheData.profileUrl, it))
                    }, {
                        // If the context does not resolve to a FragmentActivity, the tap does
                        // nothing.
                        this.context.getFragmentActivity()?.let { activity ->
                            RelationshipBottomDialog.show(
                                activity,
                                GrootBaseModule.getUserInfo()?.playerId ?: "",
                                it
                            )
                        }
                    }, {
                        // The banner is hidden first, then the intimacy float view is shown in its
                        // place.
                        isVisible.value = false
                        this.context.getFragmentActivity()?.let { activity ->
                            showIntimacyFloatView(activity, info)
                        }
                    })
                }

            }
        }
    }

    fun setupView(relation: RelationDetail) {
        initView(relation)
        //如果有恋爱关系，默认显示恋爱浮层
        if (relation.haveRelation()) {
            this.context.getFragmentActivity()?.let { activity ->
                showIntimacyFloatView(activity, relation)
            }
        }
    }
}
