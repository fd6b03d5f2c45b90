/*
 * Holds a shared composable lambda that draws the 15×12 dp diamond image and ignores its string
 * argument. Its setter is internal, so only this module can replace it.
 */
package com.cyvenor.groot.im.ui.flash.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.cyvenor.groot.im.R

object ComposableSingletonsFlashChatOverBottomDialogKt {
    /** 钻石图标 */
    var lambda: @Composable (String) -> Unit = { _: String ->
        Image(
            painter = painterResource(R.drawable.im_diamond_icon),
            contentDescription = "",
            modifier = Modifier.size(15.dp, 12.dp)
        )
    }
        internal set
}
