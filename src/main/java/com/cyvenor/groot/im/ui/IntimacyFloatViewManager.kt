/*
 * Shows a floating intimacy badge over an activity's content view. The float control is built
 * once, cached as a tag on the content view, and reused so that later calls only show it. The
 * badge is a ComposeView rendering FloatView with the RelationDetail from the call that built it;
 * later calls do not change that detail.
 */
package com.cyvenor.groot.im.ui

import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.getContentView
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.im.R
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.helper.FxScopeHelper
import com.petterp.floatingx.listener.control.IFxControl
import com.petterp.floatingx.listener.control.IFxScopeControl

@Preview
@Composable
private fun FloatView(detail: RelationDetail? = null) {
    Box {
        Image(
            painter = painterResource(id = R.drawable.im_relationship_num), contentDescription = ""
        )
        // Below level 1 the raw value is shown, otherwise "Lv." plus the level: level 0 with value
        // 35 gives "35", level 3 gives "Lv.3", and a null detail gives "null".
        val text = if ((detail?.intimacyLevel ?: 0) < 1) detail?.intimacyValue.toString()
        else "Lv." + detail?.intimacyLevel
        Text(
            text = text, modifier = Modifier.align(Alignment.Center), color = Color.White,
            fontSize = 15.sp, fontWeight = FontWeight.Medium
        )
    }
}

fun showIntimacyFloatView(act: FragmentActivity, info: RelationDetail) {
    val contentView = act.getContentView()
    // Reuse the float control cached on the content view, if any
    var floatX: IFxControl? = contentView?.getTag(R.id.intimacy_float_view_tag) as? IFxScopeControl
    if (floatX == null) {
        // The builder chain runs when the lazy value is first read, at the setTag call below.
        val tempActFx by lazy(LazyThreadSafetyMode.NONE) {
            FxScopeHelper.Builder().apply {
                val composeView = ComposeView(act).apply {
                    setContent { FloatView(info) }
                    layoutParams = ViewGroup.LayoutParams(50.dpToPx(), 50.dpToPx())
                }
                setLayoutView(composeView)
                setGravity(FxGravity.RIGHT_OR_BOTTOM)
                setOffsetXY(0f, -500f)
                setDisplayMode(FxDisplayMode.Normal)
                setOnClickListener {
                    // Nothing opens when info has no other user, and a missing current user falls
                    // back to an empty player id.
                    val toUser = info.otherUser()
                    if (toUser != null) {
                        RelationshipBottomDialog.show(
                            act, GrootBaseModule.getUserInfo()?.playerId ?: "", toUser.playerId
                        )
                    }
                }
            }.build().toControl(act)
        }

        // With a null content view nothing is cached, so every call builds a new control.
        contentView?.setTag(R.id.intimacy_float_view_tag, tempActFx)
        floatX = tempActFx
    }
    floatX.show()
}
