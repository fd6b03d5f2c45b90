/*
 * Hosts the flash chat screen inside a Compose navigation graph that starts at the route the
 * caller passes in. The nav controller is shared through LocalNavController so nested screens can
 * navigate. The optional session bean and relation detail are kept as updated State, so the screen
 * always reads the values from the latest call.
 */
package com.cyvenor.groot.im.ui.flash

import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.im.ui.flash.navigation.FlashChat
import com.cyvenor.groot.im.ui.flash.navigation.LocalNavController
import com.cyvenor.groot.im.ui.flash.screen.FlashChatScreen

@Composable
fun FlashChatContent(dest: String, bean: SessionMsgWrapperBean? = null, detail:RelationDetail? = null) {

    val navController = rememberNavController()
    // Reading these State objects inside the destination lambda lets a new bean or detail from the
    // caller reach the screen on recomposition, rather than the value captured when the graph was
    // first built.
    val savedBean = rememberUpdatedState(bean)
    val savedDetail = rememberUpdatedState(detail)

    CompositionLocalProvider(LocalNavController provides navController) {
        NavHost(
            navController = navController,
            startDestination = dest,
            enterTransition = {

                slideInHorizontally {
                    // Forward navigation slides the new screen in from the right. The offset is
                    // the full width, so on a 1080 px screen it starts at x = 1080 while the old
                    // one leaves to -1080; pop transitions mirror this.
                    it
                }
            },
            exitTransition = {

                slideOutHorizontally {
                    -it
                }
            },
            popEnterTransition = {

                slideInHorizontally {
                    -it
                }
            },
            popExitTransition = {

                slideOutHorizontally {

                    it
                }
            }) {
            composable<FlashChat> {
                FlashChatScreen(detail= savedDetail.unwrapDetail(),session =savedBean.unwrapBean())
            }
        }
    }
}

fun State<SessionMsgWrapperBean?>.unwrapBean() = this.value

fun State<RelationDetail?>.unwrapDetail() = this.value
