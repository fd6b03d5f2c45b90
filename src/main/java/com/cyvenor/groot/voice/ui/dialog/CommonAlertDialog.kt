/*
 * Builds and shows a centered, title-less dialog with a transparent background, whose texts,
 * listeners, close ability and timeout are stored by chained setters. show2 creates the dialog,
 * lets the caller configure it, then calls safeShow. onCreate reads the stored values once, so the
 * setters must run before the first show. Button, close-icon and back-key events go through
 * companion helpers that notify the click listener and then dismiss. When a timeout is set and the
 * left button is visible, safeShow runs a countdown on the main thread that relabels the left
 * button and dismisses when the countdown ends.
 */
package com.cyvenor.groot.voice.ui.dialog

import com.cyvenor.groot.arch.base.dpToPx
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.cyvenor.groot.voice.databinding.VoiceSpatialDialogCenterFragmentAlertBinding
import com.cyvenor.groot.voice.ext.DeviceTools
import com.cyvenor.groot.voice.ext.countDown
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 通用弹窗view
 */
internal class CommonAlertDialog(ctx: Context) : Dialog(ctx) {

    /**
     * Runs at construction, before onCreate; requestFeature has to come before setContentView,
     * which only happens later in onCreate.
     */
    init {
        window?.apply {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    companion object {

        private val TAG = CommonAlertDialog::class.java.simpleName

        private fun getTimeoutSeconds(dialog: CommonAlertDialog) = dialog.timeoutSeconds

        private fun getLeftText(dialog: CommonAlertDialog) = dialog.leftText

        private fun getClickListener(dialog: CommonAlertDialog) = dialog.clickListener

        /**
         * Consumes only the back key's release, which skips the default back handling. It closes
         * only when canClose is set, so otherwise the press is swallowed; every other key event
         * returns false.
         */
        private fun onBackKey(
            dialog: CommonAlertDialog, dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent
        ): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (dialog.canClose) {
                    dialog.clickListener?.onCloseClick()
                    dialog.dismiss()
                }
                return true
            }
            return false
        }

        /**
         * The builder runs before safeShow because onCreate reads the configured values only once.
         */
        fun show(activity: FragmentActivity, builder: CommonAlertDialog.() -> Unit) = show2(activity, builder)

        fun show2(
            activity: FragmentActivity, builder: (CommonAlertDialog) -> Unit
        ) {
            CommonAlertDialog(
                activity
            ).also {
                builder.invoke(it)
                it.safeShow()
            }
        }

        /**
         * Inflates without a parent; the root gets attached later by setContentView in onCreate.
         */
        private fun createBinding(dialog: CommonAlertDialog) = VoiceSpatialDialogCenterFragmentAlertBinding.inflate(
            dialog.layoutInflater, null, false
        )

        private fun onCheckedChanged(
            dialog: CommonAlertDialog, buttonView: CompoundButton?, isChecked: Boolean
        ) {
            dialog.checkedChangeListener?.onCheckedChanged(buttonView, isChecked)
        }

        private fun onCloseClick(dialog: CommonAlertDialog, view: View) {
            if (dialog.canClose) {
                dialog.clickListener?.onCloseClick()
                dialog.dismiss()
            }
        }

        /**
         * Reports cancel and then always dismisses, whatever canClose is set to.
         */
        private fun onLeftClick(dialog: CommonAlertDialog, view: View) {
            dialog.clickListener?.onCancelClick()
            dialog.dismiss()
        }

        /**
         * Reports confirm and then always dismisses, whatever canClose is set to.
         */
        private fun onRightClick(dialog: CommonAlertDialog, view: View) {
            dialog.clickListener?.onConfirmClick()
            dialog.dismiss()
        }
    }

    private var clickListener: OnCommonAlertDialogClickListener? = null
    /**
     * Governs the close icon, setCancelable and the back key; all three are read in onCreate.
     */
    private var canClose: Boolean = true
    private var leftText: String = ""
    private var rightText: String = ""
    private var titleText: String = ""
    private var contentText: String = ""
    private var hintText: String = ""
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * Null means no countdown is started.
     */
    private var timeoutSeconds: Int? = null
    /**
     * Cancelled in dismiss; once cancelled, later launches in this scope do not run.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Inflated on the first getBinding call from onCreate or safeShow, and reused after that.
     */
    private val binding = lazy { createBinding(this) }

    fun setCheckedChangeListener(checkedChangeListener: CompoundButton.OnCheckedChangeListener): CommonAlertDialog {
        this.checkedChangeListener = checkedChangeListener
        return this
    }

    /**
     * The cast needs FrameLayout params from the dialog's content parent, which exist only after
     * setContentView.
     */
    private fun adjustWidth(view: View) {
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = 300.dpToPx()
        view.layoutParams = layoutParams
    }

    /**
     * An empty title hides the title view, and empty left or right text hides that button. An
     * empty hint hides the hint row, while empty content keeps the layout's own text.
     */
    private fun bindViews(mBinding: VoiceSpatialDialogCenterFragmentAlertBinding) {
        mBinding.apply {
            adjustWidth(root)
            if (!TextUtils.isEmpty(titleText)) {
                mtTitle.text = this@CommonAlertDialog.titleText
            } else {
                mtTitle.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(this@CommonAlertDialog.contentText)) {
                mtContent.text = this@CommonAlertDialog.contentText
            }
            if (!TextUtils.isEmpty(leftText)) {
                mbLeft.text = this@CommonAlertDialog.leftText
                mbLeft.visibility = View.VISIBLE
            } else {
                mbLeft.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(rightText)) {
                mbRight.text = this@CommonAlertDialog.rightText
                mbRight.visibility = View.VISIBLE
            } else {
                mbRight.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(this@CommonAlertDialog.hintText)) {
                llHint.visibility = View.VISIBLE
                tvHint.text = this@CommonAlertDialog.hintText
            } else {
                llHint.visibility = View.GONE
            }
            mbLeft.setOnClickListener {
                onLeftClick(this@CommonAlertDialog, it)
            }
            mbRight.setOnClickListener {
                onRightClick(this@CommonAlertDialog, it)
            }
            cbCheck.setOnCheckedChangeListener { button, b ->
                onCheckedChanged(this@CommonAlertDialog, button, b)
            }
            ivClose.visibility = if (canClose) View.VISIBLE else View.GONE
            ivClose.setOnClickListener {
                onCloseClick(this@CommonAlertDialog, it)
            }
        }
    }

    fun setClickListener(clickListener: OnCommonAlertDialogClickListener): CommonAlertDialog {
        this.clickListener = clickListener
        return this
    }

    override fun dismiss() {
        try {
            super.dismiss()
            scope.cancel()
        } catch (e: Exception) {
            //do nothing
        }
    }

    /**
     * Unlike the other setters it returns nothing, so it cannot be chained.
     */
    fun setCanClose(canClose: Boolean) {
        this.canClose = canClose
    }

    fun setCanCancel(canCancel: Boolean) = setCanClose(canCancel)

    fun setCancelText(text: String) = setLeftText(text)

    fun setConfirmText(text: String) = setRightText(text)

    fun setCheckBoxText(text: String) = setHintText(text)

    fun setOnCheckedChange(listener: CompoundButton.OnCheckedChangeListener) = setCheckedChangeListener(listener)

    fun setOnConfirmClick(action: () -> Unit) = setClickListener(object : OnCommonAlertDialogClickListener {
        override fun onConfirmClick() = action()
    })

    fun setHintText(hint: String): CommonAlertDialog {
        this.hintText = hint
        return this
    }

    fun setTitleText(titleText: String): CommonAlertDialog {
        this.titleText = titleText
        return this
    }

    fun setContentText(contentText: String): CommonAlertDialog {
        this.contentText = contentText
        return this
    }

    /**
     * setContentView must come before bindViews so that adjustWidth finds the root's layout
     * params. Touches outside the dialog never close it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getBinding().root)
        bindViews(getBinding())
        setCanceledOnTouchOutside(false)
        setCancelable(canClose)
        setOnKeyListener { dialogInterface, keyCode, event ->
            onBackKey(this, dialogInterface, keyCode,event)
        }
    }

    fun setLeftText(leftText: String): CommonAlertDialog {
        this.leftText = leftText
        return this
    }

    fun setTimeoutSeconds(timeout: Int): CommonAlertDialog {
        timeoutSeconds = timeout
        return this
    }

    fun setRightText(rightText: String): CommonAlertDialog {
        this.rightText = rightText
        return this
    }

    private fun getBinding() = binding.value

    /**
     * Exceptions from show() are swallowed, yet the countdown coroutine still launches afterwards.
     */
    internal fun safeShow() {
        try {
            show()
        } catch (e: Exception) {
            //do nothing
        }
        scope.launch(Dispatchers.Main) {
            // Without left text, or with a null timeout, nothing is launched.
            if (getBinding().mbLeft.visibility == View.VISIBLE) {
                // For example, with leftText "Cancel" and an emitted 5, the button reads
                // "Cancel(5)". A negative value only reports cancel, and onCompletion does the
                // dismissing when the flow ends, is cancelled, or fails with an error swallowed by
                // catch.
                getTimeoutSeconds(this@CommonAlertDialog)?.countDown()?.onEach {
                    getBinding().mbLeft.text = getLeftText(this@CommonAlertDialog) + "($it)"
                    if (it < 0) {
                        getClickListener(this@CommonAlertDialog)?.onCancelClick()
                    }
                }?.catch { /*nothing*/ }?.onCompletion {
                    this@CommonAlertDialog.dismiss()
                }?.launchIn(this)
            }
        }
    }
}
