/*
 * Shows a dialog that the user cannot cancel by tapping outside or pressing back. It collects a
 * name and an ID card number, submits them through the activity-scoped GoodsViewModel and reports
 * the outcome to an optional callback. Callers use show, which adds the dialog only once under a
 * fixed tag and stores a configuration block. onViewCreated runs that block after the views are
 * bound, so a callback set there is in place before any click. The confirm button is enabled only
 * while both fields hold non-blank text, and it is disabled while a submission runs.
 */
package com.cyvenor.groot.base.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.base.R
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.ui.web.WebActivity
import com.cyvenor.groot.base.vm.GoodsViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.json.JSONObject

class RealNameVerificationDialog : DialogFragment() {


    companion object {

        /**
         * Creates nothing if a fragment tagged RealNameDialog already exists, so repeated calls
         * never stack dialogs. The block is kept in a plain field, not in the arguments Bundle, so
         * an instance rebuilt by the system (after a rotation or a process restore) has none; it
         * takes the passed one, which runs once its views are made.
         */
        fun show(activity: AppCompatActivity, block: RealNameVerificationDialog.() -> Unit) {
            activity.supportFragmentManager.let {
                val existing = it.findFragmentByTag("RealNameDialog")
                if (existing == null) {
                    val dialog = RealNameVerificationDialog()
                    dialog.arguments = Bundle()
                    dialog.initBlock = block
                    dialog.show(it, "RealNameDialog")
                } else if (existing is RealNameVerificationDialog && existing.initBlock == null) {
                    existing.initBlock = block
                }
            }
        }
    }


    private lateinit var nameEditText: EditText
    private lateinit var cardEditText: EditText
    private lateinit var detailText: TextView
    private lateinit var confirmButton: View
    private lateinit var cancelText: TextView
    private lateinit var progressBar: ProgressBar

    /**
     * Receives a JSON object with isCancel set to true on cancel, and an empty JSON object on
     * success or on code 1102; other failures never call it.
     */
    var callback: ((JSONObject) -> Unit)? = null

    var result: JSONObject? = null
    /**
     * Scoped to the host activity, so the submission goes through the activity's GoodsViewModel
     * instance, not one owned by this dialog.
     */
    private val goodsViewModel by activityViewModels<GoodsViewModel>()
    private var initBlock: (RealNameVerificationDialog.() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.cyvenor.groot.arch.R.style.GrootDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.groot_base_realname_verification_dialog,
            container,
            false
        )
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists by then; the width is fixed at 320 dp
        // converted to pixels and the height follows the content.
        dialog?.window?.apply {
            attributes = attributes.also {
                it.width = 320.dpToPx()
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.dimAmount = 0.85f
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        confirmButton = view.requireViewById(R.id.tv_ok)
        nameEditText = view.requireViewById(R.id.et_name)
        cardEditText = view.requireViewById(R.id.et_card)
        detailText = view.requireViewById(R.id.tv_detail2)
        progressBar = view.requireViewById(android.R.id.progress)
        cancelText = view.requireViewById(R.id.tv_cancel)

        cardEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Both watchers apply the same rule to both fields, since an edit in either one can
            // change it; text made only of whitespace counts as empty.
            override fun afterTextChanged(s: Editable?) {
                confirmButton.isEnabled =
                    nameEditText.text.toString().trim().isNotEmpty() && s.toString().trim()
                        .isNotEmpty()
            }
        })
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                confirmButton.isEnabled =
                    cardEditText.text.toString().trim().isNotEmpty() && s.toString().trim()
                        .isNotEmpty()
            }
        })
        cancelText.setOnClickListener(this::onCancelClick)
        // With this false, only the cancel text, a success or code 1102 close the dialog.
        this.isCancelable = false
        // Runs after the views are bound but before the detail text and the confirm listener are
        // set, so the block can set callback, but its changes to detailText or the confirm click
        // listener are overwritten below.
        initBlock?.invoke(this)
        val contentText = SpannableString("提示: 实名认证系统已升级，因接入防沉迷系统，未成年玩家将受游戏时长和充值限制。升级后，部分用户需重新认证，带来不便敬请谅解！任何疑问请联系客服 >")
        // Both spans cover from start to start plus the phrase length, so the phrase must appear
        // literally in contentText; otherwise indexOf returns -1 and setSpan throws.
        val start = contentText.indexOf("任何疑问请联系客服 >")
        val target = "任何疑问请联系客服 >".length
        contentText.setSpan(
            ForegroundColorSpan(Color.parseColor("#FDDC2A")),
            start,
            start + target,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        contentText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Does nothing if the fragment has no context. If getUserInfo returns null, the
                // player id and token are inserted into the query as the text null.
                this@RealNameVerificationDialog.context?.let {
                    val intent = Intent(
                        this@RealNameVerificationDialog.context,
                        WebActivity::class.java
                    )
                    intent.putExtra(
                        "url",
                        "https://h5-support.example?app_id=YOUR_APP_ID&uuid=${GrootBaseModule.getUserInfo()?.playerId}&ticket=${GrootBaseModule.getUserInfo()?.token}"
                    )
                    it.startActivity(intent)
                }
            }

            // Replaces the default link styling so the phrase keeps the same highlight color as
            // the color span and has no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FDDC2A")
                ds.isUnderlineText = false
            }
        }, start, start + target, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        detailText.text = contentText
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        detailText.movementMethod = LinkMovementMethod.getInstance()
        confirmButton.setOnClickListener(this::onConfirmClick)
    }

    private fun onCancelClick(v: View) {
        callback?.run {
            this(JSONObject().apply {
                put("isCancel", true)
            })
        }
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(v: View) {
        // The inputs are trimmed once here; the button disabled below is enabled again by
        // handleResponse or, after an exception, by catch.
        val name = nameEditText.text.toString().trim()
        val card = cardEditText.text.toString().trim()

        lifecycleScope.launch {
            progressBar.visibility = View.VISIBLE
            confirmButton.isEnabled = false
            // The flow emits once and wraps the suspend call. catch logs and enables the button
            // again, so after an exception no response reaches collect, while onCompletion still
            // hides the progress bar.
            flow {
                emit(goodsViewModel.submitCard(card, name))
            }.catch {
                Log.e("better", "upset data has err.$it")
                confirmButton.isEnabled = true
            }.onStart {
            }.onCompletion {
                progressBar.visibility = View.INVISIBLE
            }.collect { handleResponse(it) }
        }
    }

    /**
     * Success and code 1102 both pass an empty JSON object to callback and dismiss the dialog,
     * differing only in the toast text. Any other failure shows the server message, or a default
     * text when msg is null, and keeps the dialog open for a retry.
     */
    private suspend fun handleResponse(response: ApiResponse<Any>) {
        if (response.isSuccess()) {
            callback?.run {
                this(JSONObject())
            }
            context?.run {
                showToast(this, "认证成功")
            }
            dismissAllowingStateLoss()
        } else if (response.code == 1102) {
            context?.run {
                response.msg?.let { showToast(this, it) }
            }
            callback?.run {
                this(JSONObject())
            }
            dismissAllowingStateLoss()
        } else {
            context?.run {
                showToast(this, response.msg ?: "验证失败，请重试")
            }
        }
        // Runs on every path, even after the dialog has been dismissed.
        confirmButton.isEnabled = true
    }

}
