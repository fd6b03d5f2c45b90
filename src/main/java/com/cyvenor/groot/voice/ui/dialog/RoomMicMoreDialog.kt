/*
 * Passes the player id and report source to the IM service found through Mediator so it can show
 * the contacts more-action pop; if no service is registered, nothing is shown.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.base.IIMMediatorService

class RoomMicMoreDialog {
    companion object {
        fun show(activity: FragmentActivity, playerId: String, reportSrc: String) {
            val imMediatorService = Mediator.getService(IIMMediatorService::class.java)
            imMediatorService?.showContactsMoreActionPop(
                activity.supportFragmentManager,
                playerId,
                reportSrc,
            )
        }
    }
}
