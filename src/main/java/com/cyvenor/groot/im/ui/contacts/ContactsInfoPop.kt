/*
 * Shows another player's profile card as a dialog and lets the viewer chat with, follow, report,
 * copy the ID of, or open the web pages of that player. The companion creates one instance per
 * FragmentManager and hands it the friend bean and a ready callback. onViewCreated binds the
 * cached bean and wires the clicks, then calls the ready callback, where a caller can attach
 * extras and a dismiss callback. After that it applies the follow styling and self state, and
 * starts loadExtraInfo, whose coroutines fetch battle stats, fresh details and badges. Following
 * goes through sendFollowRequest and then applyFollowStyle, and the outcome of the host buttons
 * reaches the caller through dismissAction in the dismiss callback.
 */
package com.cyvenor.groot.im.ui.contacts

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.setup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.getColorRes
import com.cyvenor.groot.arch.base.getDrawableRes
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.throttledClick
import com.cyvenor.groot.base.databinding.VoiceSimpleImageviewLayoutBinding
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.groot.im.ui.DelSessionPop
import com.cyvenor.groot.im.vm.ContactsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Keeps every view reference in fields because the fetch coroutines and later restyling update the
 * views long after onViewCreated has returned.
 */
class ContactsInfoPop : DialogFragment() {
    private var followContainer: View? = null
    private var chatContainer: View? = null
    private var chatText: TextView? = null
    private var followText: TextView? = null
    private var genderText: TextView? = null
    private lateinit var levelView: TextView
    private var moreButton: View? = null
    private var tvNo: TextView? = null
    private var scoreContainer: View? = null
    private lateinit var gameNameView: TextView
    private var jumpContainer: View? = null
    private var buttonContainer: View? = null
    private var badgesRecycler: RecyclerView? = null
    private var avatarView: ImageView? = null
    private lateinit var avatarStroke: ImageView
    private var nicknameView: GradientTextView? = null
    private var idNumberView: TextView? = null

    /**
     * Set by showIn before the dialog is shown, replaced by the fetched detail in loadExtraInfo,
     * and changed in place by the follow toggle, so the handlers always read the latest instance.
     */
    private var friendBean: ImFriendBean? = null
    /**
     * Runs once per view creation, after the views are found and the clicks are wired, but before
     * the follow styling and loadExtraInfo, which makes it the point where the caller can still
     * pass extras in.
     */
    private var onReadyCallback: ((ContactsInfoPop) -> Unit)? = null
    private var dismissCallback: ((Boolean, String) -> Unit)? = null
    /**
     * When true, onViewCreated styles the card as mutually followed and ignores the bean's follow
     * and fan flags.
     */
    private var showAsFollowed: Boolean = false
    /**
     * Options read by key: reportSrc, profileSrc, battleSrc, removeMoreBtn, disablePrivateMsgBtn,
     * playerId, gameId, serialNumber and showHostButton. Click handlers read it at click time,
     * while loadExtraInfo reads it once.
     */
    private var extras: JSONObject? = null

    /**
     * Scoped to the host activity, so other screens that use the same activity share this view
     * model's friend events and requests.
     */
    private val viewModel: ContactsViewModel by activityViewModels()

    /**
     * Passed with every follow change to postFriendEvent.
     */
    private var source = ""
    /**
     * Makes the first applyFollowStyle call snap the button weights into place. Every later call
     * animates over 400 ms.
     */
    private var firstLayout = true

    /**
     * Stays empty unless a host button sets it to "kickOut" or "transformHost". onDismiss passes
     * it to the caller.
     */
    private var dismissAction = ""
    private var extraSource = ""
    /**
     * Filled from extras in loadExtraInfo. It chooses the battle URL over the profile URL in the
     * jump handler and chooses which stats request runs.
     */
    private var gameId = ""

    companion object {
        private const val TAG = "ContactsInfoPop"

        /**
         * Uses the activity's support FragmentManager. A null activity makes showIn return without
         * doing anything.
         */
        fun show(
            activity: FragmentActivity?,
            friendsBean: ImFriendBean?,
            block: ((ContactsInfoPop) -> Unit)?
        ) {
            showIn(activity?.supportFragmentManager, friendsBean, block)
        }

        fun showIn(
            fm: FragmentManager?,
            friendsBean: ImFriendBean?,
            block: ((ContactsInfoPop) -> Unit)?
        ) {
            // The tag check lets only one card exist per manager. A second call while one is
            // attached is dropped, and its bean and block are dropped with it.
            fm ?: return

            if (fm.findFragmentByTag(TAG) == null) {
                val pop = ContactsInfoPop()
                pop.arguments = Bundle()
                pop.friendBean = friendsBean
                pop.onReadyCallback = block
                pop.show(fm, TAG)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.im_pop_contacts_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        followContainer = view.findViewById(R.id.follow_container)
        levelView = view.findViewById(R.id.tv_level)

        chatText = view.findViewById(R.id.chat)
        followText = view.findViewById(R.id.follow)
        genderText = view.findViewById(R.id.gender)
        chatContainer = view.findViewById(R.id.chat_container)
        gameNameView = view.findViewById(R.id.tv_game_name)
        jumpContainer = view.findViewById(R.id.container_jump)
        badgesRecycler = view.findViewById(R.id.badgesRv)
        tvNo = view.findViewById(R.id.tv_no)
        moreButton = view.findViewById(R.id.iv_more)
        scoreContainer = view.findViewById(R.id.container_score)
        buttonContainer = view.findViewById(R.id.btn_container)
        avatarView = view.findViewById(R.id.avatar)
        nicknameView = view.findViewById(R.id.nickname)
        idNumberView = view.findViewById(R.id.id_number)
        avatarStroke = view.findViewById(R.id.avatar_stroke)

        // Binds the cached bean at once so the card is not blank. The detail fetch in
        // loadExtraInfo overwrites these fields later.
        friendBean?.let { contact ->
            avatarView?.loadUrl(contact.avatar)
            nicknameView?.text = contact.nickName
            idNumberView?.text = "ID: ${contact.playerId}"
            bindFriend(contact)
        }

        // The reportSrc extra becomes the report target ID of the more-actions dialog. A missing
        // extra gives an empty string, and anything the setter throws is ignored.
        moreButton?.setOnClickListener {
            ContactsMoreActionPop.show(childFragmentManager) {
                player = friendBean
                try {
                    val reportTarget = extras?.optString("reportSrc") ?: ""
                    targetId = reportTarget
                } catch (ex: Throwable) {
                }
            }
        }

        // Dismisses the card even when there is no bean or activity and so no chat was opened.
        chatText?.throttledClick {
            friendBean?.let { contact ->
                activity?.let { act -> GrootIMHelper.jumpToSessionChat(act, contact) }
            }
            dismissAllowingStateLoss()
        }

        // The profileSrc extra wins. Otherwise the URL comes from the profile URL template filled
        // with the player ID. With neither an extra nor a bean, an empty string is sent.
        avatarView?.throttledClick {
            var profileUrl = extras?.optString("profileSrc") ?: ""

            if (TextUtils.isEmpty(profileUrl)) {
                friendBean?.let { contact ->
                    profileUrl = IMCacheData.profileUrl.format(contact.playerId)
                }
            }

            GrootIMHelper.sendOpenWebViewEventToChannel(profileUrl)
            dismissAllowingStateLoss()
        }

        // Unfollowing asks for confirmation first: the dialog hides its content view, so only the
        // title shows, and the negative choice does nothing. Following runs at once.
        followText?.setOnClickListener {
            friendBean?.let { contact ->
                if (contact.isFollow == 1) {
                    DelSessionPop.show(childFragmentManager) {
                        contentView?.visibility = View.INVISIBLE

                        titleView?.text = "确定要取消关注吗？"
                        setPositiveCallback {
                            sendFollowRequest()
                        }
                        setNegativeCallback {

                        }
                    }
                } else {
                    sendFollowRequest()
                }
            }
        }

        // Copies the player ID as plain text and shows a toast. With no bean the click does
        // nothing.
        view.findViewById<View>(R.id.copy).setOnClickListener {
            friendBean?.let {
                val clipboard =
                    context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clip = ClipData.newPlainText("text", it.playerId)
                clipboard?.setPrimaryClip(clip)

                context?.let {
                    it.showToast("已复制")
                }
            }

        }

        onReadyCallback?.invoke(this)

        // Dismisses first and then builds the URL. A gameId gives the battle URL template filled
        // with the player ID and gameId, and no gameId gives the profile template. For example,
        // gameId "12" formats the battle template with the ID and "12". A non-empty battleSrc
        // extra replaces both.
        view.findViewById<View>(R.id.container_jump).throttledClick {
            dismissAllowingStateLoss()

            var url: String
            if (!TextUtils.isEmpty(gameId)) {
                url = IMCacheData.battleUrl.format(friendBean?.playerId, gameId)
            } else {
                url = IMCacheData.profileUrl.format(friendBean?.playerId)
            }

            val battleUrl = extras?.optString("battleSrc") ?: ""
            if (!TextUtils.isEmpty(battleUrl)) {
                url = battleUrl
            }
            GrootIMHelper.sendOpenWebViewEventToChannel(url)

        }

        // Runs after the ready callback, so updateExtraButtons, which this reaches, can already
        // see any extras the callback set.
        if (showAsFollowed) {
            applyFollowStyle(true, true)
        } else {
            friendBean?.let {
                applyFollowStyle(it.isFollow == 1, it.isFan == 1)
            }
        }

        // updateSelfState runs after applyFollowStyle so that, on one's own card, the greyed-out
        // look overwrites the follow colours.
        updateSelfState()
        loadExtraInfo()
    }

    /**
     * Lays badge image URLs out in rows that wrap and are centred. Each string is loaded into an
     * image-view item. An empty list leaves the list empty, and a missing RecyclerView makes this
     * return early.
     */
    private fun renderBadges(badges: List<String>) {
        val recyclerView = badgesRecycler ?: return

        val layoutManager = FlexboxLayoutManager(activity)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.CENTER

        recyclerView.layoutManager = layoutManager
        recyclerView.divider {
            orientation = DividerOrientation.HORIZONTAL
            setColor(0)
            setDivider(4, true)
        }?.setup {
            addType<String>(com.cyvenor.groot.base.R.layout.voice_simple_imageview_layout)
            onBind {
                val url = getModel<String>()
                getBinding<VoiceSimpleImageviewLayoutBinding>().backgroundIv.loadUrl(url)
            }
        }?.models = badges
    }

    override fun onStart() {
        super.onStart()
        // Applied in every onStart so the fixed 320 dp width, wrap-content height and 0.85 dim
        // hold whenever the dialog window is shown again.
        dialog?.window?.let { window ->
            window.attributes = window.attributes.apply {
                width = 320.dpToPx()
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                dimAmount = 0.85f
            }
        }
    }

    /**
     * Only takes effect on the stats, the host buttons and the serial number if it is called
     * before loadExtraInfo runs, which means in the ready callback or earlier.
     */
    fun setExtras(extras: JSONObject?) {
        this.extras = extras
    }

    /**
     * Chooses unfollow or follow from the bean's current flag. Errors show the server message as a
     * toast and leave the styling as it was.
     */
    private fun sendFollowRequest() {
        val f = friendBean ?: return
        launchAndCollectWithFlow({
            if (f.isFollow == 1) {
                viewModel.cancelFollow(f.playerId)
            } else {
                viewModel.followUser(f.playerId)
            }
        }, {
            onStart { }
            onError { _, msg ->
                activity?.let { it.showToast(msg) }
            }

            onCancel { }
            onSuccess {
                // Flips the flag only after the server succeeds. For example, isFollow 1 becomes
                // 0, the friend event carries false, and the buttons are restyled as not followed.
                f.isFollow = if (f.isFollow == 1) 0 else 1
                viewModel.postFriendEvents(f, f.isFollow == 1, source)

                applyFollowStyle(f.isFollow == 1, f.isFan == 1)
            }
        })
    }

    /**
     * Only ever hides or disables and never restores. Because updateSelfState and applyFollowStyle
     * both end here, any restyling keeps the choices from the extras in force.
     */
    fun updateExtraButtons() {
        val removeMoreBtn = extras?.optBoolean("removeMoreBtn", false) ?: false
        val disablePrivateMsgBtn = extras?.optBoolean("disablePrivateMsgBtn", false) ?: false

        if (removeMoreBtn) {
            moreButton?.visibility = View.INVISIBLE
        }

        if (disablePrivateMsgBtn) {
            chatContainer?.visibility = View.GONE
            // A no-op listener keeps the avatar clickable but swallows the click
            avatarView?.setOnClickListener { }
        }
    }

    /**
     * Only acts when the shown player ID equals the signed-in user's ID. It then disables both
     * buttons, greys their text and left icons, swaps their backgrounds and hides the more button.
     */
    fun updateSelfState() {
        if (friendBean?.playerId == GrootIMHelper.getCurrentUserInfo()?.playerId) {
            followText?.isEnabled = false
            chatText?.isEnabled = false
            followText?.setTextColor(resources.getColor(com.cyvenor.groot.arch.R.color.white_50))
            chatText?.setTextColor(resources.getColor(com.cyvenor.groot.arch.R.color.white_50))
            // Slot 0 of compoundDrawables is the left icon. Wrapping and mutating it gives the
            // tint its own drawable state instead of sharing it with other users of the resource.
            // Anything that fails here is swallowed, so the background and visibility changes
            // below still run.
            runCatching {
                val compoundDrawables = chatText!!.compoundDrawables
                compoundDrawables[0]?.let { drawable ->
                    val wrap = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTint(
                        wrap.mutate(),
                        ContextCompat.getColor(requireContext(), com.cyvenor.groot.arch.R.color.white_50)
                    )
                    chatText!!.setCompoundDrawablesWithIntrinsicBounds(
                        wrap,
                        compoundDrawables[1],
                        compoundDrawables[2],
                        compoundDrawables[3]
                    )
                }

                val compoundDrawables2 = followText!!.compoundDrawables
                compoundDrawables2[0]?.let { drawable ->
                    val wrap2 = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTint(
                        drawable.mutate(),
                        ContextCompat.getColor(requireContext(), com.cyvenor.groot.arch.R.color.white_50)
                    )
                    followText!!.setCompoundDrawablesWithIntrinsicBounds(
                        wrap2,
                        compoundDrawables2[1],
                        compoundDrawables2[2],
                        compoundDrawables2[3]
                    )
                }
            }
            followContainer?.setBackgroundResource(R.drawable.im_shape_contacts_info_pop_followed_bg)
            chatContainer?.setBackgroundResource(R.drawable.im_shape_contacts_info_pop_followed_bg)
            moreButton?.visibility = View.INVISIBLE
        }

        // Runs for every player, not only for oneself, so the options from the extras are applied
        // each time the self state is refreshed.
        updateExtraButtons()
    }


    /**
     * follow means the viewer follows the player and followed means the player follows back, taken
     * from isFan. Following yields one of two labels, and the follow button takes the secondary
     * style while chat becomes the main one. Not following reverses those two styles and shows the
     * plain follow label.
     */
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    fun applyFollowStyle(
        follow: Boolean,
        followed: Boolean
    ) {
        if (follow) {
            if (followed) {
                followText?.text = "互相关注"
            } else {
                followText?.text = "已关注"
            }
            val followDrawable = getDrawableRes(R.drawable.im_followed)
            followDrawable.setBounds(
                2.dpToPx(), 0, followDrawable.intrinsicWidth, followDrawable.intrinsicHeight
            )
            followText?.setTextColor(getColorRes(com.cyvenor.groot.base.R.color.main_color))
            followText?.setCompoundDrawablesWithIntrinsicBounds(
                followDrawable, null, null, null
            )
            followContainer?.setBackgroundResource(com.cyvenor.groot.base.R.drawable.main_btn_bg2)

            val chatDrawable = getDrawableRes(R.drawable.im_chat).apply {
                setTint(getColorRes(com.cyvenor.groot.base.R.color.black_111))
                setBounds(
                    2.dpToPx(), 0, followDrawable.intrinsicWidth, followDrawable.intrinsicHeight
                )
            }
            chatText?.setTextColor(getColorRes(com.cyvenor.groot.base.R.color.black_111))
            chatText?.setCompoundDrawablesWithIntrinsicBounds(
                chatDrawable, null, null, null
            )
            chatContainer?.setBackgroundResource(com.cyvenor.groot.base.R.drawable.main_btn_bg)
        } else {
            val followDrawable = getDrawableRes(R.drawable.im_follow).apply {
                setTint(getColorRes(com.cyvenor.groot.base.R.color.black_111))
                setBounds(
                    2.dpToPx(), 0, intrinsicWidth, intrinsicHeight
                )
            }

            followText?.text = "关注"
            followText?.setTextColor(getColorRes(com.cyvenor.groot.base.R.color.black_111))
            followText?.setCompoundDrawablesWithIntrinsicBounds(
                followDrawable, null, null, null
            )
            followContainer?.setBackgroundResource(com.cyvenor.groot.base.R.drawable.main_btn_bg)

            val chatDrawable = getDrawableRes(R.drawable.im_chat).apply {
                setTint(getColorRes(com.cyvenor.groot.base.R.color.main_color))
                setBounds(
                    2.dpToPx(), 0, followDrawable.intrinsicWidth, followDrawable.intrinsicHeight
                )
            }

            chatText?.setTextColor(getColorRes(com.cyvenor.groot.base.R.color.main_color))
            chatText?.setCompoundDrawablesWithIntrinsicBounds(
                chatDrawable, null, null, null
            )
            chatContainer?.setBackgroundResource(com.cyvenor.groot.base.R.drawable.main_btn_bg2)
        }

        // Read before it is cleared, so only the very first call on this instance has a duration
        // of 0.
        val duration = if (firstLayout) 0 else 400
        firstLayout = false

        // Both containers must exist, and their parent must be a LinearLayout, or the !! or the
        // cast throws. The emphasised button is chat when following and follow otherwise.
        val showView = (if (follow) chatContainer else followContainer)!!
        val hiddenView = (if (follow) followContainer else chatContainer)!!

        val newShowLp = showView.layoutParams as LinearLayout.LayoutParams
        val newHiddenLp = hiddenView.layoutParams as LinearLayout.LayoutParams

        // Each animation starts from the current weight, so toggling again mid-animation continues
        // from where it is. Setting layoutParams on each frame makes the row lay out again. For
        // example, follow=true grows the chat container to 1.8 and shrinks the follow container to
        // 1.2.
        val showAnimator = ValueAnimator.ofFloat(newShowLp.weight, 1.8f).apply {
            addUpdateListener {
                newShowLp.weight = it.animatedValue as Float
                showView.layoutParams = newShowLp
            }
        }

        val hiddenAnimator = ValueAnimator.ofFloat(newHiddenLp.weight, 1.2f).apply {
            addUpdateListener {
                newHiddenLp.weight = it.animatedValue as Float
                hiddenView.layoutParams = newHiddenLp
            }
        }

        AnimatorSet().apply {
            playTogether(showAnimator, hiddenAnimator)
            setDuration(duration.toLong())
            start()
        }

        // Runs after restyling, so the options from the extras still hold after a follow toggle.
        updateExtraButtons()
    }

    /**
     * The nickname's selected state follows the VIP flag, and the gender view shows memberIcons().
     * A negative level leaves the level view as the layout defines it.
     */
    private fun bindFriend(bean: ImFriendBean) {
        nicknameView?.isSelected = bean.isVip()
        genderText?.text = bean.memberIcons()

        bean.level.run {
            if (this >= 0) {
                levelView.visibility = View.VISIBLE
                levelView.text = "Lv.${this}"
            }
        }
    }

    /**
     * optString returns an empty string for a missing key, so once extras exist the bean's ID is
     * not a fallback. An empty playerId then skips the detail and badge requests, and only the
     * stats request runs.
     */
    @SuppressLint("SetTextI18n")
    fun loadExtraInfo() {
        try {
            var playerId = friendBean?.playerId ?: ""

            var serialNumber: CharSequence = ""
            var showHostButton = false
            extras?.let { ext ->
                playerId = ext.optString("playerId") ?: ""
                gameId = ext.optString("gameId") ?: ""
                serialNumber = ext.optString("serialNumber") ?: ""
                showHostButton = ext.optBoolean("showHostButton", false)

                //设置房管编号
                if (serialNumber.isNotEmpty()) {
                    tvNo?.text = serialNumber
                }
                //设置房管底部显示
                if (showHostButton) {
                    buttonContainer?.visibility = View.VISIBLE
                    buttonContainer?.findViewById<View>(R.id.kick)?.setOnClickListener {
                        dismissAction = "kickOut"
                        dismissAllowingStateLoss()
                    }

                    buttonContainer?.findViewById<View>(R.id.transfer)?.setOnClickListener {
                        dismissAction = "transformHost"
                        dismissAllowingStateLoss()
                    }
                } else {
                    buttonContainer?.visibility = View.GONE
                }

            } ?: kotlin.run {
                // Without extras, only the game-name label is set to its default. Host buttons and
                // serial number keep their layout defaults.
                gameNameView.text = "全部战绩"
            }

            // The three child coroutines run concurrently in the fragment's lifecycleScope and are
            // cancelled with it.
            lifecycleScope.launch {
                launch {
                    var matchNum = ""
                    var winNum = ""
                    var combatValue = ""
                    var hookNum = 0
                    var gameName = "全部战绩"
                    val data = playerId
                    // An empty or one-character gameId uses the general battle request. A longer
                    // one uses the per-game settings. For example, "7" takes the general path and
                    // "12" takes the per-game one.
                    if (TextUtils.isEmpty(gameId) || gameId.length <= 1) {
                        val response = viewModel.getAppSettings(data, gameId)
                        if (response.isSuccess() && response.data != null) {
                            val settings = response.data!!
                            matchNum = settings["matchNum"] as String? ?: ""
                            winNum = settings["winNum"] as String? ?: ""
                            combatValue = settings["combatValue"] as String? ?: ""
                            // hookNum arrives as a string and is parsed to Int. A missing value
                            // gives 0.
                            hookNum = (settings["hookNum"] as String?)?.toInt() ?: 0
                            gameName = settings["gameName"] as String? ?: "全部战绩"
                        }
                    } else {
                        val response = viewModel.getAppSettings(data, gameId)
                        if (response.isSuccess() && response.data != null) {
                            try {
                                val settings = response.data!!
                                // battleInfo holds a JSON string that is parsed again. Without it,
                                // the score and jump areas are hidden, and the game name falls
                                // back to an empty string instead of the default label.
                                if (settings.containsKey("battleInfo")) {
                                    val battleInfo = settings["battleInfo"].toString()
                                    val json = JSONObject(battleInfo)
                                    matchNum = json.optString("matchNum")
                                    winNum = json.optString("winNum")
                                    combatValue = json.optString("combatValue")
                                    hookNum = json.optInt("hookNum", 0)
                                } else {
                                    scoreContainer?.visibility = View.GONE
                                    jumpContainer?.visibility = View.GONE
                                }
                                gameName = settings["gameName"]?.toString() ?: ""
                            } catch (e: Throwable) {
                            }
                        }
                    }
                    // Writes even after a failed request, showing empty strings and a hook count
                    // of 0.
                    scoreContainer?.findViewById<TextView>(R.id.value1)?.text= matchNum
                    scoreContainer?.findViewById<TextView>(R.id.value2)?.text= winNum
                    scoreContainer?.findViewById<TextView>(R.id.value2_2)?.text= combatValue
                    scoreContainer?.findViewById<TextView>(R.id.value3)?.run {
                        text = hookNum.toString()
                         // Three colour bands: 5 or more, 1 to 4, and 0 or below.
                         if (hookNum >= 5) {
                            setTextColor(Color.parseColor("#FF5457"))
                        } else if (hookNum > 0) {
                            setTextColor(Color.parseColor("#FF8500"))
                        } else {
                            setTextColor(Color.parseColor("#27A95E"))
                        }
                    }
                    gameNameView.text = gameName
                }
                // Both fetches depend on a player ID, so they are skipped together when it is
                // empty.
                if (!TextUtils.isEmpty(playerId)) {
                    //加载头像信息
                    launch {
                        // A successful detail replaces friendBean and reruns the styling, the self
                        // check and bindFriend in the same order as onViewCreated. The avatar mark
                        // overlay is shown only when its URL is non-empty.
                        val response = viewModel.searchFriend(playerId)
                        if (response.isSuccess() && response.data != null) {
                            val detail = response.data
                            detail?.let {
                                avatarView?.loadUrl(it.avatar)
                                nicknameView?.text = it.nickName
                                idNumberView?.text = "ID: ${it.playerId}"

                                friendBean = it
                                applyFollowStyle(it.isFollow == 1, it.isFan == 1)
                                updateSelfState()

                                bindFriend(it)

                                if (!TextUtils.isEmpty(it.avatarMark)) {
                                    avatarStroke.visibility = View.VISIBLE
                                    avatarStroke.loadUrl(it.avatarMark)
                                } else {
                                    avatarStroke.visibility = View.INVISIBLE
                                }
                            }

                        } else {
                            // A failure that has a message shows a toast, waits 200 ms and
                            // dismisses. A failure without a message keeps the card open with the
                            // cached data.
                            val errorMessage = response.msg
                            if (errorMessage != null) {
                                context?.let {
                                    it.showToast(errorMessage)
                                }
                                delay(200)
                                dismissAllowingStateLoss()
                            }
                        }
                    }
                    //加载徽章信息
                    launch{
                        // Each badge entry is a resource key. It is looked up in the local
                        // database on the IO dispatcher, parsed as ResInfo, and reduced to its
                        // icon. Null keys, parse failures and empty icons become "" and are
                        // filtered out. For example, keys [a, null, b] where b fails to parse
                        // leave only a's icon. A null result clears the list.
                        val badgeResult = viewModel.getEquippedBadgeList(3, playerId).getOrNull()
                        if (badgeResult == null) {
                            renderBadges(emptyList())
                        } else {
                            val badges = badgeResult.map {
                                if (!it.isNullOrEmpty()) {
                                    withContext(Dispatchers.IO) {
                                        val json = AppDatabase.getInstance(BaseApp.getApp())
                                            .getResourceInfoDao()
                                            .getByPid(it)
                                        try {
                                            Gson().fromJson<ResInfo>(
                                                json,
                                                object : TypeToken<ResInfo>() {}.type
                                            )
                                        } catch (e: Exception) {
                                            Log.e("siy", Log.getStackTraceString(e))
                                            null
                                        }
                                    }
                                } else {
                                    null
                                }?.icon ?: ""
                            }.filter { it.isNotEmpty() }
                            renderBadges(badges)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Reports false with the stored action, which is empty unless a host button was used.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke(false, dismissAction)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be chosen before the dialog is built.
        setStyle(STYLE_NO_TITLE, com.cyvenor.groot.arch.R.style.GrootDialog)
    }

    fun setDismissCallback(callback: ((Boolean, String) -> Unit)?) {
        dismissCallback = callback
    }

    /**
     * A dialog cancel, such as back or an outside touch, goes on to dismiss, so the callback first
     * gets true with an empty action and then onDismiss sends false with dismissAction.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissCallback?.invoke(true, "")
    }
}
