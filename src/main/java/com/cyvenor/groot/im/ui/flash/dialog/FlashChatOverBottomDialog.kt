/*
 * Shows a bottom sheet, drawn with Compose, that the user cannot cancel; from it the user sends
 * one gift from a paged list, or a greeting, to a single target player. The companion show()
 * creates or reuses the dialog and puts the VIP flag and the target id in its arguments, which the
 * lazy fields read. Gift sends go through FlashChatOverViewModel, and its sendGiftState LiveData
 * either dismisses the sheet or shows a toast. Greetings go through the activity-scoped
 * SessionChatViewModel, and one failure code opens a diamond page whose result can finish the host
 * activity.
 */
package com.cyvenor.groot.im.ui.flash.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.ComposeBaseSheetDialog
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.SendSource
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.bean.SendGiftReq
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.ui.DiamondDisplayActivity
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.im.ui.flash.vm.FlashChatOverViewModel
import com.cyvenor.groot.im.vm.SessionChatViewModel

class FlashChatOverBottomDialog : ComposeBaseSheetDialog() {
    /**
     * Registered at construction because result launchers must be registered before the fragment
     * is created.
     */
    private val diamondLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onGiftResult(it)
        }

    /**
     * Read once on first access, so a missing bundle or key gives false.
     */
    private val paiVip: Boolean by lazy { arguments?.getBoolean("isPaiVip") ?: false }
    private val targetPlayerId: String by lazy { arguments?.getString("targetPlayerId") ?: "" }

    private val flashViewModel by viewModels<FlashChatOverViewModel>()
    /**
     * Shared with the host activity, so greeting state is not tied to this dialog's lifetime.
     */
    private val sessionViewModel by activityViewModels<SessionChatViewModel>()

    /**
     * Closing the sheet also ends the host activity, unlike a gift or greeting success, which only
     * dismisses the sheet.
     */
    private fun dismissAndFinish() {
        dismissAllowingStateLoss()
        activity?.finish()
    }

    private fun onGiftResult(activityResult: ActivityResult) {
        // Success needs RESULT_OK and a returned intent; if that intent has no "code" extra, the
        // default of 0 still counts as success, while a null intent compares null to 0 and fails.
        if (activityResult.resultCode == Activity.RESULT_OK && activityResult.data?.getIntExtra("code", 0) == 0) {
            dismissAllowingStateLoss()
            activity?.finish()
        }
    }

    /**
     * Outside taps, the back key and dragging are all disabled, so only the callbacks in Render
     * can close the sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
        }
        isCancelable = false
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            isDraggable = false
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeResources()
    }

    private fun observeResources() {
        // The fragment itself is the lifecycle owner, so updates only arrive while the dialog is
        // started.
        flashViewModel.sendGiftState.observe(this) { res ->
            handleResource(res)
        }
    }

    private fun handleResource(res: Resource<*>) {
        if (res.isSuccess()) {
            dismissAllowingStateLoss()
        } else {
            showToast(res.message)
        }
    }

    @Composable
    override fun Render() {
        val items = flashViewModel.giftPagingData.collectAsLazyPagingItems()
        val remainingCount by flashViewModel.remainingCount.collectAsStateWithLifecycle()
        // The selected gift index, which FlashChatContent receives as shared state; it also
        // indexes items when sending.
        val sendCount = remember { mutableIntStateOf(0) }
        FlashChatContent(
            giftUiModelList = items,
            remainingCount = remainingCount,
            isDiamondUnlock = paiVip,
            selectedIndex = sendCount,
            onCloseClick = { dismissAndFinish() },
            onSendGiftClick = {
                val remaining = remainingCount
                if (sendCount.intValue == 0 && remaining != null && remaining <= 0) {
                    showToast("剩余次数为0")
                } else {
                    // The block applies only when sendCount is 0, remaining is known and remaining
                    // <= 0; with remaining 0 and sendCount 2, the gift at index 2 is still sent,
                    // and a null remaining never blocks.
                    val original = items[sendCount.intValue]?.original
                    // Only the first SKU is used; a gift with no SKUs sends a null sku id.
                    val sku = original?.skus?.getOrNull(0)
                    flashViewModel.sendGift(
                        SendGiftReq(
                            1,
                            null,
                            null,
                            original?.id,
                            sku?.id,
                            original?.propId,
                            1,
                            listOf(targetPlayerId),
                            null,
                            SendSource.GREETING_SOURCE.sourceType
                        )
                    )
                }
            },
            onPaiClick = { onGreetClick() }
        )
    }

    /**
     * Only VIP users greet directly; others are sent to the rights page through the mediator
     * service, if it is available.
     */
    private fun onGreetClick() {
        if (paiVip) {
            greet()
        } else {
            activity?.also { context ->
                Mediator.getService(IGrootBaseMediatorService::class.java)
                    ?.openH5OrScheme(context, WebViewHandlerHelper.rightsUrl)
            }
        }
    }

    private fun greet() {
        activity?.let { host ->
            host.lifecycleScope.launchWhenCreated {
                val res = sessionViewModel.sendGreet(targetPlayerId, true)
                if (res.isSuccess()) {
                    res.data?.apply {
                        // A successful reply closes the sheet only when reduceSuc is true;
                        // otherwise the sheet stays open.
                        if (reduceSuc) {
                            dismissAllowingStateLoss()
                        }
                    }
                } else {
                    // Code 18905 opens the diamond page
                    if (res.code == 18905) {
                        diamondLauncher.launch(Intent(host, DiamondDisplayActivity::class.java))
                    }
                    // The toast is shown for every failure, including the one that also opens the
                    // diamond page.
                    showToast(res.msg)
                }
            }
        }
    }

    companion object {
        private val TAG = FlashChatOverBottomDialog::class.java.simpleName
        fun getDialogTag(): String = TAG
        /**
         * Reuses a dialog already registered under the tag and replaces its arguments; it is only
         * shown when not already added, so repeated calls do not stack sheets.
         */
        fun show(activity: FragmentActivity, isPaiVip: Boolean, targetPlayerId: String): FlashChatOverBottomDialog =
            (activity.supportFragmentManager.findFragmentByTag(getDialogTag())
                    as? FlashChatOverBottomDialog ?: FlashChatOverBottomDialog()).apply {
                arguments = bundleOf(
                    "isPaiVip" to isPaiVip,
                    "targetPlayerId" to targetPlayerId
                )
                if (!isAdded)
                    showDialogSafely(activity.supportFragmentManager, getDialogTag())
            }
    }
}
