/*
 * Shows a full-screen dialog where the user types a message, taps a preset phrase, or optionally
 * picks a player to @, and then reports the outcome as a JSONObject. `show` creates the fragment
 * and lets the caller call `setConfig` and `setCallback` before it is shown, because
 * `onViewCreated` reads `config` to build the views. Every exit path first stores a JSONObject in
 * `result` and then calls `dismissAllowingStateLoss`, and `onDismiss` passes that object to
 * `callback`. The selected player lives in `spinner.tag`, which the picker, the clear button, the
 * send button and the phrase list all share.
 */
package com.cyvenor.diana.sdk.api

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cyvenor.diana.R
import com.cyvenor.groot.arch.base.DrawableHelper

import org.json.JSONArray
import org.json.JSONObject

/**
 * 消息输入弹窗，支持常用语列表与@选手
 */
internal class MessageInputPop : DialogFragment() {

    private lateinit var container: View
    private var playerIdInput: EditText? = null
    private var searchPlayer: TextView? = null
    private var touchOutside: View? = null
    private lateinit var spinner: TextView
    private lateinit var spinnerAt: TextView
    private lateinit var ivClose: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewAt: RecyclerView
    private lateinit var atContainer: View
    private lateinit var containerAtLabel: View

    private var config: JSONObject? = null
    private var callback: ((JSONObject) -> Unit)? = null
    /**
     * Stays null until a send, a phrase tap or an outside tap sets it, so a dismissal by other
     * means, such as the back key, falls through to the cancel object in `onDismiss`.
     */
    private var result: JSONObject? = null

    fun setConfig(config: JSONObject?) {
        this.config = config
    }

    fun setCallback(callback: ((JSONObject) -> Unit)?) {
        this.callback = callback
    }

    companion object {

        /**
         * `block` runs on the new instance before `show`, so configuration set inside it is in
         * place before the view is built; a null activity returns without showing anything.
         */
        fun show(activity: FragmentActivity?, block: ((MessageInputPop) -> Unit)?) {
            activity ?: return
            val fragmentManager = activity.supportFragmentManager
            MessageInputPop().apply { block?.invoke(this) }.apply {
                val bundle = Bundle()
                arguments = bundle
            }
                .show(fragmentManager, "messageInput")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.cyvenor.groot.arch.R.style.GrootDialog_EditText)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.diana_message_input_pop, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs once per dismissal and is the only place `callback` is invoked, whichever path
        // closed the dialog.
        this.callback?.invoke(
            this.result ?: JSONObject().apply { put("cancel", true) }
        )
    }

    override fun onResume() {
        super.onResume()
        // If `activity` is null, the `!!` throws, and `runCatching` swallows that, so the keyboard
        // simply is not shown.
        runCatching {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm!!.showSoftInput(playerIdInput, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onStart() {
        super.onStart()
        // Filling the whole window lets the `touch_outside` view sit behind the sheet and catch
        // taps; dimAmount 0.28 lightly darkens what lies underneath.
        dialog?.window?.let { w ->
            val attr = w.attributes
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
            attr.dimAmount = 0.28f
            w.attributes = attr
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container = view.findViewById(R.id.container)!!
        playerIdInput = view.findViewById(R.id.player_id_input)
        searchPlayer = view.findViewById(R.id.search_player)!!
        touchOutside = view.findViewById(R.id.touch_outside)!!
        spinner = view.findViewById(R.id.spinner)!!
        spinnerAt = view.findViewById(R.id.spinnerAt)!!
        ivClose = view.findViewById(R.id.iv_close)!!
        recyclerView = view.findViewById(R.id.recyclerView)!!
        recyclerViewAt = view.findViewById(R.id.recyclerViewAt)!!
        atContainer = view.findViewById(R.id.at_container)!!
        containerAtLabel = view.findViewById(R.id.container_at_label)!!

        // Focus is requested here so that `showSoftInput` in `onResume` has the input field as its
        // target.
        playerIdInput?.requestFocus()

        container.background = DrawableHelper.createStateDrawable(
            context,
            leftTop = 8, rightTop = 8,
            normalSolidColor = Color.parseColor("#ffffff")
        )

        spinnerAt.background = DrawableHelper.createStateDrawable(
            context,
            cornerRadius = 15,
            normalSolidColor = Color.parseColor("#ffffff")
        )

        // When `config` is null, the layout's default visibilities, hint and text stay as they
        // are, and no length filter is applied.
        this.config?.let { config ->
            config.optJSONObject("phrase")?.takeIf { phrase ->
                phrase.optBoolean("hide", false).not()
            }?.apply {
                val text = this.optJSONArray("text")
                recyclerView.visibility = View.VISIBLE
                setupPhraseList(text!!)
            } ?: run {
                recyclerView.visibility = View.GONE
            }

            // Without a visible "at" section, the picker toggle, the popup list and its label are
            // all hidden, so `spinner.tag` stays null and no player is sent.
            config.optJSONObject("at")?.takeIf { at ->
                at.optBoolean("hide", false).not()
            }?.apply {
                spinner.visibility = View.VISIBLE
                val players = optJSONArray("players")
                setupSpinnerList(players!!)
            } ?: run {
                spinner.visibility = View.GONE
                atContainer.visibility = View.INVISIBLE
                containerAtLabel.visibility = View.GONE
            }

            // `optString` yields an empty string for a missing key, so the hint and button text
            // then become empty.
            val placeholder = config.optString("placeholder")
            val confirmText = config.optString("confirmText")
            playerIdInput?.hint = placeholder
            searchPlayer?.text = confirmText

            // Limits typing to "maxLength" characters, or 30 when that key is missing.
            val maxLengthFilter = InputFilter.LengthFilter(config.optInt("maxLength", 30))
            playerIdInput?.filters = arrayOf(maxLengthFilter)
        }

        touchOutside?.apply {
            this.setOnClickListener {
                this@MessageInputPop.result = JSONObject().apply {
                    put("cancel", true)
                }
                dismissAllowingStateLoss()
            }
        }

        playerIdInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                this@MessageInputPop.searchPlayer?.apply {
                    // Enabled as soon as any character is present; whitespace counts here even
                    // though the click handler trims it.
                    isEnabled = s.isNullOrEmpty().not()
                }
            }
        })

        searchPlayer?.apply {
            this.setOnClickListener {
                // Trimming happens only now, so an input of "   " passes the enabled check and is
                // sent as an empty "text".
                val playerId = playerIdInput?.text?.trim() ?: return@setOnClickListener
                this@MessageInputPop.result = JSONObject().apply {
                    put("cancel", false)
                    put("text", playerId.toString())
                    // `spinner.tag` holds the chosen player JSONObject or null; `JSONObject.put`
                    // with a null value removes the key, so no "player" field is present when
                    // nobody is selected.
                    put("player", spinner.tag)
                }
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Copies each array entry into a list for the adapter; `optJSONObject` gives null for entries
     * that are not objects.
     */
    private fun setupSpinnerList(players: JSONArray) {
        val list = ArrayList<JSONObject>()
        val n = players.length()
        for (i in 0 until n) {
            val player = players.optJSONObject(i)
            list.add(player)
        }
        // The popup list starts hidden and opens only through the `spinner` toggle below.
        this.atContainer.visibility = View.INVISIBLE
        // With no context, the method returns before the adapter and the click listeners on
        // `ivClose` and `spinner` are set up.
        val context = context ?: return
        recyclerViewAt.linear().divider {
        }.setup {
            models = list
            addType<JSONObject>(R.layout.diana_message_input_pop_item)
            onBind {
                val data = getModel<JSONObject>()
                itemView.findViewById<TextView>(R.id.title)?.apply {
                    text = data.optString("serialNumber")
                    background = ColorDrawable(Color.TRANSPARENT)
                }
            }
            // Picking a row stores the whole player object as the tag, shows it as an
            // "@serialNumber" chip with a close icon, and collapses the list.
            onClick(R.id.title) {
                val data = getModel<JSONObject>()
                spinnerAt.text = "@${data.optString("serialNumber")}"
                spinnerAt.visibility = View.VISIBLE
                ivClose.visibility = View.VISIBLE
                spinner.tag = data
                this@MessageInputPop.atContainer.visibility = View.INVISIBLE
            }
        }

        // Clearing hides the chip and drops the tag, so later sends omit "player".
        ivClose.setOnClickListener {
            ivClose.visibility = View.INVISIBLE
            spinnerAt.visibility = View.INVISIBLE
            spinner.setTag(null)
        }

        spinner.setOnClickListener {
            // Opens the list only when it is currently hidden and the adapter has at least one
            // row; every other tap, including one on an empty list, keeps it or sets it INVISIBLE.
            if (atContainer.visibility == View.INVISIBLE && (recyclerViewAt.adapter?.itemCount ?: 0) > 0) {
                atContainer.visibility = View.VISIBLE
            } else {
                atContainer.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * `optString` turns each entry into text, so non-string values such as numbers still appear as
     * phrases.
     */
    private fun setupPhraseList(phrases: JSONArray) {
        val list = ArrayList<String>()
        val n = phrases.length()
        for (i in 0 until n) {
            val phrase = phrases.optString(i)
            list.add(phrase)
        }
        recyclerView.linear(RecyclerView.HORIZONTAL).divider {
            setDivider(4, true)
            setMargin(4, 4, true, false)
        }.setup {
            models = list
            addType<String>(R.layout.diana_message_input_pop_item)
            onBind {
                val data = getModel<String>()
                itemView.findViewById<TextView>(R.id.title)?.text = data
            }
            // A phrase tap sends that phrase as "text" at once, ignoring anything typed in the
            // field, but still attaches the currently selected player.
            onClick(R.id.title) {
                val data = getModel<String>()
                this@MessageInputPop.result = JSONObject().apply {
                    put("cancel", false)
                    put("text", data)
                    put("player", spinner.tag)
                }
                dismissAllowingStateLoss()
            }
        }
    }
}
