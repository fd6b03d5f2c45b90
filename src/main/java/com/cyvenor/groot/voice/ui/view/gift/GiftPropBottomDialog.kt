/*
 * Shows a bottom sheet for sending gifts and backpack props to people in a voice party room. The
 * companion's entry points put the recipient, send source and gift id into the fragment arguments,
 * and put the result callback on the instance. When the view is created, onViewCreated sizes the
 * pager, then initView wires the recipient avatar row, the tab titles and the two-page pager.
 * After that, setupObserver fills the recipients from the room's mic seats and subscribes to the
 * gift view model's send, wealth, blind-box and banner streams. Send outcomes go back through
 * resultCallBack and may close or reopen the dialog.
 */
package com.cyvenor.groot.voice.ui.view.gift

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.spannable.addSpan
import com.drake.spannable.span.ColorSpan
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.base.loadBlurred
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.getScreenLocation
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.bean.SendGiftReq
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.ui.DiamondDisplayActivity
import com.cyvenor.groot.base.utils.getStarlightLevelDrawable
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.annotation.MicAction
import com.cyvenor.groot.voice.bean.pai.Banner
import com.cyvenor.groot.voice.bean.pai.CheckModel
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.bean.pai.Wealth
import com.cyvenor.groot.voice.databinding.VoiceDialogGiftLayoutBinding
import com.cyvenor.groot.voice.databinding.VoiceGiftPersonalItemBinding
import com.cyvenor.groot.voice.ext.DeviceTools
import com.cyvenor.groot.voice.ext.bindToViewPager
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.ext.screenBottomCenterPoint
import com.cyvenor.groot.voice.ext.setRecyclerCheckedModels
import com.cyvenor.groot.voice.global.PartyRoomManager
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.ui.dialog.RoomMicManagerSheetDialog
import com.cyvenor.groot.voice.ui.popup.QPopuUpWindow
import com.cyvenor.groot.voice.vm.GiftPropBottomViewModel
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * The recipient, send source and gift id live in the arguments bundle, but resultCallBack is a
 * plain property that only this instance holds.
 */
class GiftPropBottomDialog : ViewBindingBaseSheetDialog<VoiceDialogGiftLayoutBinding>() {

    companion object {
        private val TAG = GiftPropBottomDialog::class.java.simpleName

        fun dialogTag(): String {
            return TAG
        }

        /**
         * Reopens the dialog from scratch. Any instance registered under the tag is removed first.
         * The new one is shown only from runOnCommit, after that removal has taken effect.
         */
        fun show(
            activity: FragmentActivity,
            user: SimpleUser? = null,
            sendSource: Int,
            giftId: String? = null,
            resultCallBack: ((Result<Map<String, Any?>?>) -> Unit)? = null
        ) {
            try {
                val fragmentManager = activity.supportFragmentManager
                val dialogFragment = fragmentManager.findFragmentByTag(dialogTag())
                if (dialogFragment is GiftPropBottomDialog) {
                    val transaction = fragmentManager.beginTransaction()
                    transaction.remove(dialogFragment)
                    // Deferring to runOnCommit matters here. If showDialog ran before the removal
                    // committed, it could find the old, still-added fragment under the tag and
                    // return without showing anything.
                    transaction.runOnCommit {
                        showDialog(activity, user, sendSource, giftId,  resultCallBack)
                    }
                    transaction.commit()
                } else {
                    showDialog(activity, user, sendSource, giftId, resultCallBack)
                }
            } catch (_: Exception) {
            }
        }

        /**
         * Reuses whatever fragment is registered under the tag, or creates a new one. If that
         * fragment is already added, the call does nothing at all: the arguments and the callback
         * stay as they were, so calling twice never stacks two sheets.
         */
        fun showDialog(
            activity: FragmentActivity,
            user: SimpleUser? = null,
            sendSource: Int,
            giftId: String? = null,
            resultCallBack: ((Result<Map<String, Any?>?>) -> Unit)? = null
        ) {
            val fragment =
                activity.supportFragmentManager.findFragmentByTag(dialogTag()) as? GiftPropBottomDialog
                    ?: GiftPropBottomDialog()

            if (!fragment.isAdded) {
                // These keys must match the lazy reads below exactly, including their casing. With
                // no send source, the read falls back to -1.
                val bundle = bundleOf("send_Source_key" to sendSource)
                user?.let {
                    bundle.putSerializable("default_user", it)
                }
                // A null or empty gift id is not stored, so defaultGiftKey reads back as null. The
                // id is stored with putSerializable but is still a String, which the getString
                // read below returns.
                if (!giftId.isNullOrEmpty()) {
                    bundle.putSerializable("DEFAUlt_gift_key", giftId)
                }
                fragment.arguments = bundle
                fragment.resultCallBack = resultCallBack
                fragment.showDialogSafely(
                    activity.supportFragmentManager,
                    dialogTag(),
                )
            }
        }
    }

    // 绑定 ViewModel
    private val voiceRoomViewModel: VoiceRoomLivingViewModel by activityViewModels()
    /**
     * This view model is scoped to the dialog and is recreated with each new instance.
     * voiceRoomViewModel above is shared with the hosting activity.
     */
    private val giftPropViewModel: GiftPropBottomViewModel by viewModels()

    private val defaultUser: SimpleUser? by lazy {
        arguments?.getSerializable("default_user") as? SimpleUser
    }
    private val defaultGiftKey: String? by lazy {
        arguments?.getString("DEFAUlt_gift_key")
    }

    private val sendSource: Int by lazy { arguments?.getInt("send_Source_key", -1) ?: -1 }

    /**
     * mutableMapOf keeps insertion order. The key at index i therefore labels the tab, and the
     * value at the same index is the pager page; both the navigator and the pager rely on that
     * alignment.
     */
    private val tabFragments: Map<String, Fragment> by lazy {
        mutableMapOf(
            "礼物" to GiftItemFragment.newInstance(),
            "背包" to PropItemFragment.newInstance()
        )
    }
    /**
     * Registered as a field initializer so that registration happens before the fragment is
     * created. The activity result itself is ignored; the balance is refreshed in onResume when
     * the dialog comes back.
     */
    private val diamondLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        }
    /**
     * Receives a success holding the send response as a map, or a failure carrying the server
     * message. It is invoked from onSendResult.
     */
    var resultCallBack: (((Result<Map<String, Any?>?>) -> Unit))? = null

    // 初始化视图
    private fun initView() {
        binding?.let { binding ->

            binding.giftPersonal.linear(RecyclerView.HORIZONTAL).divider {
                setColor(0)
                setDivider(3, true)
            }.setup {
                this.addType<CheckModel<SimpleUser>>(R.layout.voice_gift_personal_item)
                onBind {
                    bindPersonalItem(this)
                }
                // Stores the new check state on the model and rebinds that row, so that
                // bindPersonalItem redraws the stroke and labels. The select-all button style
                // depends on whether every row is now checked. The view model then receives
                // the checked users.
                onChecked { index, isChecked, isChangedByCheckedAll ->
                    this.getModel<CheckModel<SimpleUser>>(index).isChecked = isChecked
                    this.notifyItemChanged(index)
                    if (isCheckedAll()) {
                        binding.giftAllPersonal.setBackgroundResource(R.drawable.voice_like_button_background_shap)
                        binding.giftAllPersonal.setTextColor(Color.BLACK)
                    } else {
                        binding.giftAllPersonal.setBackgroundResource(R.drawable.voice_negtive_btn_background_shap)
                        binding.giftAllPersonal.setTextColor(Color.WHITE)
                    }
                    giftPropViewModel.updateSelected(getCheckedModels<CheckModel<SimpleUser>>().map { it.data })

                }
                if (this.toggleMode.not()) {
                    this.toggle()
                }
                // Tapping an avatar toggles it only in multi-select mode. Otherwise this handler
                // leaves the selection alone.
                onClick(R.id.gift_mic_item) {
                    if (giftPropViewModel.isMultiSelectEnabled()) {
                        val data = this.getModel<CheckModel<SimpleUser>>()
                        this@setup.setChecked(this.layoutPosition, !data.isChecked)
                    }
                }
            }

            // The select-all button only makes sense in multi-select mode, so it is hidden
            // otherwise.
            binding.giftAllPersonal.visibility =
                if (giftPropViewModel.isMultiSelectEnabled()) View.VISIBLE else View.GONE
            // Acts as a toggle. If every row is checked, all are unchecked; otherwise all are
            // checked, so with 2 of 3 checked one tap checks all 3.
            binding.giftAllPersonal.setThrottledClickListener {
                binding.giftPersonal.getBindingAdapterOrNull()?.run {
                    if (this.isCheckedAll()) {
                        this.checkedAll(false)
                    } else {
                        this.checkedAll(true)
                    }
                }
            }

            //配置Indicator
            val navigator = CommonNavigator(context)//导航
            val titles = tabFragments.keys
            // Adjust mode spreads the titles across the full width instead of letting them scroll.
            navigator.isAdjustMode = true
            navigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titles.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val pagerTitleView = ColorTransitionPagerTitleView(context)
                    // The selected title is opaque white. Unselected titles use the same white
                    // with alpha 0x66, about 40% opacity.
                    pagerTitleView.selectedColor = Color.parseColor("#FFFFFF")
                    pagerTitleView.normalColor = Color.parseColor("#66FFFFFF")
                    pagerTitleView.text = titles.elementAt(index)
                    // Tapping a title jumps the pager to the page at the same index in
                    // tabFragments.
                    pagerTitleView.setThrottledClickListener {
                        binding.giftPager.currentItem = index
                    }
                    return pagerTitleView
                }

                // Returning null means no indicator is drawn under the titles; only the color
                // change marks the current tab.
                override fun getIndicator(context: Context): IPagerIndicator? {
                    return null
                }
            }

            binding.pagerIndicator.navigator = navigator
            binding.pagerIndicator.bindToViewPager(binding.giftPager)

            // The adapter is tied to this dialog's fragment manager and lifecycle. It creates a
            // new page of the same type as the entry in tabFragments, and an out-of-range
            // position gets an empty Fragment instead.
            binding.giftPager.adapter = object : FragmentStateAdapter(this) {
                private val fragments = tabFragments.values
                override fun createFragment(position: Int): Fragment =
                    when (fragments.elementAtOrNull(position)) {
                        is GiftItemFragment -> GiftItemFragment.newInstance()
                        is PropItemFragment -> PropItemFragment.newInstance()
                        else -> Fragment()
                    }

                override fun getItemCount(): Int = fragments.size
            }
            binding.giftPager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                private val fragments = tabFragments.values
                // Runs on every scroll frame and clears the selection inside the current page.
                // Both casts are attempted because only the one that matches the page type takes
                // effect.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    (childFragmentManager.findFragmentByTag("f${binding.giftPager.currentItem}") as? GiftItemFragment)?.resetSelection()
                    (childFragmentManager.findFragmentByTag("f${binding.giftPager.currentItem}") as? PropItemFragment)?.resetSelection()
                }

                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })

            binding.giftCoin.setThrottledClickListener {
                diamondLauncher.launch(
                    Intent(
                        context,
                        DiamondDisplayActivity::class.java
                    )
                )
            }
            // The level area opens the starlight web page through WebViewHandlerHelper.
            binding.giftLevel.setThrottledClickListener {
                WebViewHandlerHelper.openUrl(WebViewHandlerHelper.starUrl)
            }
        }
    }

    /**
     * Draws one recipient. The avatar is blurred with a 20dp radius when blurAvatar is set, and
     * not at all otherwise.
     */
    private fun bindPersonalItem(holder: BindingAdapter.BindingViewHolder) {
        val data = holder.getModel<CheckModel<SimpleUser>>()
        val model = data.data
        val itemBinding = holder.getBindingOrNull<VoiceGiftPersonalItemBinding>() ?: return
        itemBinding.ivMicIcon.loadBlurred(
            model.avatar, com.cyvenor.groot.arch.R.drawable.base_default_user_icon,
            if (model.blurAvatar) DeviceTools.dpToPx(20).toInt() else 0
        )

        // A checked row shows the check mark and a 2dp main-color ring, and hides both text
        // labels.
        if (data.isChecked) {
            itemBinding.ivCheckedIcon.visibility = View.VISIBLE
            itemBinding.tvMicSpecialLabel.visibility = View.GONE
            itemBinding.tvMicLabel.visibility = View.GONE
            itemBinding.ivMicIcon.setStrokeColorResource(com.cyvenor.groot.base.R.color.main_color)
            itemBinding.ivMicIcon.strokeWidth = DeviceTools.dpToPx(2).toFloat()
        } else {
            itemBinding.ivMicIcon.setStrokeColorResource(R.color.voice_transparent)
            itemBinding.ivMicIcon.strokeWidth = 0f
            itemBinding.ivCheckedIcon.visibility = View.GONE
            val currentRoomMerged = voiceRoomViewModel.partyRoomMerged.value
            // Among unchecked rows, the room owner gets the special label, which replaces the seat
            // number.
            if (currentRoomMerged?.isRoomOwnerByPlayerId(model.playerId) == true) {
                itemBinding.tvMicSpecialLabel.visibility = View.VISIBLE
                itemBinding.tvMicLabel.visibility = View.GONE
                itemBinding.tvMicSpecialLabel.text = "房主"
            } else {
                itemBinding.tvMicSpecialLabel.visibility = View.GONE
                itemBinding.tvMicLabel.visibility = View.VISIBLE
                // Shows the position that setupObserver assigned: micIndex - 1 for seated users,
                // or the list size for an appended default user.
                itemBinding.tvMicLabel.text = model.position.toString()
            }
        }


    }

    /**
     * Builds the recipient list and starts the subscriptions. It must run after initView, because
     * it fills and checks rows in the adapter that initView creates.
     */
    private fun setupObserver() {
        // The room is read once here, so later seat changes do not rebuild this list while the
        // dialog stays open.
        val micList = voiceRoomViewModel.partyRoomMerged.value?.micList ?: emptyList()
        val list = micList
            .filter { it.haveMember() }
            .map { mic ->
                SimpleUser(mic.playerId, mic.avatar).apply {
                    // Seat numbers start at zero for display, so a user on micIndex 3 gets
                    // position 2.
                    position = mic.micIndex - 1
                    if (playerId == defaultUser?.playerId){
                        isOnlyUser = defaultUser?.isOnlyUser == true
                    }
                }
            }
            .toMutableList()
        // A default user who sits on no mic is appended at the end. With 4 seated members, that
        // user gets position 4. This mutates the object read from the arguments.
        if (!defaultUser?.playerId.isNullOrEmpty() && list.firstOrNull { it.playerId == defaultUser?.playerId } == null) {
            defaultUser?.let { user ->
                user.position = list.size
                list.add(user)
            }
        }
        // The current user is never offered as a recipient.
        var filterList = list.filterNot { it.playerId == VoiceBuddyFactory.buddy.playerId }
        // In isOnlyUser mode, only the default user remains. The select-all button becomes
        // INVISIBLE, so it keeps its space, and the self-info text appears in its place.
        if(defaultUser?.isOnlyUser == true){
            filterList = filterList.filter {
                it.playerId == defaultUser?.playerId
            }
            binding?.let {
                it.giftAllPersonal.visibility = View.INVISIBLE
                it.tvSelfInfo.visibility = View.VISIBLE
                it.tvSelfInfo.setThrottledClickListener {
                    onSelfInfoClick(micList)
                }
            }
        }
        binding?.giftPersonal?.setRecyclerCheckedModels(filterList)
        // Pre-checks the default user. indexOfFirst gives -1 when there is no default user or they
        // were filtered out, and then nothing is checked.
        val index = filterList.indexOfFirst { it.playerId == defaultUser?.playerId }
        if (index >= 0) {
            binding?.giftPersonal?.getBindingAdapterOrNull()?.setChecked(index, true)
        }

        // 订阅发礼物结果
        giftPropViewModel.sendGiftResult.observe(viewLifecycleOwner) {
            onSendResult(it)
        }
        giftPropViewModel.wealthLive().observe(viewLifecycleOwner) {
            onWealthChanged(it)
        }
        // The peerage flow is collected on the view lifecycle, so every emission refreshes the
        // level bar through updatePeerage.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            WebViewHandlerHelper.peerageFlow.collect {
                this@GiftPropBottomDialog.updatePeerage(it.peerage, it.star)
            }
        }
        // Each gift pid the view model emits triggers a blind-box lookup for that pid.
        giftPropViewModel.giftPidFlow().onEach {
            loadBlindBox(it)
        }.launchIn(lifecycleScope)
        giftPropViewModel.giftResultSource().observe(this) {
            onBannerResult(it)
        }
    }

    /**
     * A null or empty pid, a missing row or a JSON parse failure all leave resInfo null. In that
     * case the blind-box area keeps whatever visibility it already had.
     */
    private suspend fun loadBlindBox(pid: String?) {
        var resInfo: ResInfo? = pid?.takeIf { it.isNotEmpty() }?.let {
            // Both the database read and the Gson parse run on the IO dispatcher. A parse
            // exception is logged and turned into null instead of propagating.
            withContext(Dispatchers.IO) {
                val json = AppDatabase.getDatabase(BaseApp.app)
                    .resourceInfoDao()
                    .findByPid(it)
                try {
                    Gson().fromJson(json, object : TypeToken<ResInfo>() {}.type)

                } catch (e: Exception) {
                    Log.e("siy", Log.getStackTraceString(e))
                    null
                }

            }
        }
        // Only a non-empty intro banner URL shows the box. Its image opens the intro detail, and
        // the handbook text opens the gallery page.
        if (resInfo != null) {
            val bolidBoxUrl = resInfo.introBannerUrl ?: ""
            if (bolidBoxUrl.isNotEmpty()) {
                binding?.blindBoxVg?.visibility = View.VISIBLE
                binding?.blindBox?.loadUrl(bolidBoxUrl)
                binding?.blindBox?.setThrottledClickListener {
                    openIntroDetail(resInfo)

                }
                binding?.goHandbook?.setThrottledClickListener {
                    openGalleryPage()
                }
            } else {
                binding?.blindBoxVg?.visibility = View.GONE
            }
        }
    }

    /**
     * A missing detail URL becomes an empty string. Nothing opens if the mediator service is
     * unavailable.
     */
    private fun openIntroDetail(resInfo: ResInfo) {
        activity?.let {
            val detailUrl = resInfo.introDetailUrl ?: ""
            val mediatorService = Mediator.getService(IGrootBaseMediatorService::class.java)
            mediatorService?.openH5OrScheme(it, detailUrl)
        }
    }

    /**
     * Builds the gallery path from the index URL and the current user; for player id 42 the URL
     * ends in #/gallery/gift/42.
     */
    private fun openGalleryPage() {
        val buddy = VoiceBuddyFactory.buddy
        val baseUrl = GrootBaseModule.indexUrl
        val url = "$baseUrl#/gallery/gift/${buddy.playerId}"
        WebViewHandlerHelper.openUrl(url)
    }

    /**
     * Closes the sheet first, then opens the mic manager for the default user's seat. It stops
     * silently if that user holds no seat, for example when they were appended in setupObserver,
     * or if the activity or room data is gone.
     */
    private fun onSelfInfoClick(micList: List<RoomMic>) {
        dismissAllowingStateLoss()
        val defaultMic = micList.firstOrNull { it.playerId == defaultUser?.playerId }
        val currentRoomMerged = voiceRoomViewModel.partyRoomMerged.value
        if (defaultMic == null || activity == null || currentRoomMerged == null){
            return
        }
        val actions =
            MicAction.buildActions(defaultMic, currentRoomMerged)
        activity?.let {
            RoomMicManagerSheetDialog.show(it, defaultMic, actions)
        }
    }

    /**
     * On an error, it shows the message and reports a failure to the callback, then handles two
     * server error codes specially.
     */
    private fun onSendResult(resource: Resource<SendGiftReq>) {
        when {
            resource.isError() -> {
                showToast(resource.message)
                resultCallBack?.invoke(Result.failure(Exception(resource.message)))
                // For this code, it registers a dismiss callback that calls show with the same
                // default user, source and gift key, and only then dismisses. The closing instance
                // is therefore replaced by a fresh one carrying the same callback.
                if (resource.errorCode == 1023) {
                    this@GiftPropBottomDialog.setDismissListener { _, _ ->
                        activity?.let {
                            show(
                                it,
                                defaultUser,
                                sendSource,
                                defaultGiftKey.orEmpty(),
                                resultCallBack
                            )
                        }
                    }
                    dismissAllowingStateLoss()
                } else if (resource.errorCode == 18905) {
                    diamondLauncher.launch(Intent(context, DiamondDisplayActivity::class.java))
                }
            }

            // On success, the callback receives the response map and the sheet closes. Sending
            // this one prop id also starts the join-party timer on the shared room view model, and
            // the wallet data is refreshed.
            resource.isSuccess() -> {
                resultCallBack?.invoke(Result.success(resource.data?.toMap()))
                dismissAllowingStateLoss()
                if (resource.data?.propId == "6020001") {
                    voiceRoomViewModel.startJoinPartyTimer()
                }
                giftPropViewModel.refresh()
            }
        }
    }

    /**
     * Only successful loads update the diamond count; error and other states leave the old text in
     * place.
     */
    private fun onWealthChanged(resource: Resource<Wealth>) {
        when {
            resource.isSuccess() -> {
                val data = resource.data
                binding?.giftCoinCount?.text = data?.diamondNum?.toString()
            }
        }
    }

    /**
     * A banner shows the first-recharge icon with its image and click target, and a missing banner
     * hides the icon.
     */
    private fun onBannerResult(result: Result<Banner?>) {
        val banner = result.getOrNull()
        if (banner != null) {
            binding?.voiceExtendFirstRecharge?.run {
                visibility = View.VISIBLE
                loadUrl(banner.bannerImg)
                setThrottledClickListener {
                    onBannerClick(banner)
                }
            }
        } else {
            binding?.voiceExtendFirstRecharge?.visibility = View.GONE
        }
    }

    /**
     * Closes the sheet, then opens widgetPath + "#" + banner.url through the mediator. The extra
     * true argument is passed to openH5OrScheme.
     */
    private fun onBannerClick(banner: Banner) {
        activity?.let {
            dismissAllowingStateLoss()
            val mediatorService = Mediator.getService(IGrootBaseMediatorService::class.java)
            val url = GrootBaseModule.widgetPath + "#" + banner.url
            mediatorService?.openH5OrScheme(it,
                url, true)
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VoiceDialogGiftLayoutBinding? {
        return VoiceDialogGiftLayoutBinding.inflate(inflater, container, false)
    }

    /**
     * Reloads the balance and the gift configuration every time the dialog resumes, including the
     * return from the diamond screen.
     */
    override fun onResume() {
        giftPropViewModel.refresh()
        giftPropViewModel.loadGiftConfig()
        super.onResume()
    }

    // 配置 Dialog 样式
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // A dim amount of 0 leaves the room behind the sheet fully visible.
            setDimAmount(0f)
        }
    }

    /**
     * The send source is handed to the view model before any observer is attached. The pager is
     * sized before initView, and initView runs before setupObserver.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        giftPropViewModel.setSource(sendSource)
        binding?.let {
            setupInsets(it.root)
            it.giftPager.apply {
                val layout = layoutParams
                val horSpace = DeviceTools.dpToPx(20) * 4
                val horInset = DeviceTools.dpToPx(11) * 3
                val screenWidth = DeviceTools.getScreenSize().width
                // The grid has four columns. On a 1080px screen at density 3, this gives 1080 - 99
                // - 60 - 240 = 681, and 681 / 4 = 170.25, truncated to 170. itemHeight is then 170
                // + 36 = 206.
                val itemWidth = ((screenWidth - horInset - DeviceTools.dpToPx(10) * 2 - horSpace) / 4.0).toInt()
                val itemHeight = itemWidth + DeviceTools.dpToPx(12)
                val paint = Paint()
                paint.textSize = DeviceTools.spToPx(11).toFloat()
                val fm = paint.fontMetricsInt
                // The height of one 11sp label line, measured from font metrics so that it follows
                // the user's font scale.
                val textHeight = fm.bottom - fm.top

                paint.textSize = DeviceTools.spToPx(8).toFloat()
                val indicatorHeight = paint.fontMetricsInt.run { bottom - top }

                // 初始高度计算
                layout.height = (
                        2 * itemHeight  // 2行礼物的高度
                                + 2 * textHeight  // 2个文本的高度
                                + 2 * (DeviceTools.dpToPx(2) + indicatorHeight)
                                + 2 * DeviceTools.dpToPx(5) + DeviceTools.dpToPx(40)
                        ).toInt()
                layoutParams = layout
            }
        }
        initView()
        setupObserver()
    }


    /**
     * Shows the hint popup at most three times in total. The counter in shared preferences is
     * bumped before the popup appears, and a failed write is ignored.
     */
    fun onGiftItemClick(anchorView: View) {
        val ctx = context ?: return
        val hasShownTimes =
            (SPUtil.getShareData(BaseApp.app, "_showClickTipTimes", 0) as? Int) ?: 0
        if (hasShownTimes < 3) { //只提示三次
            try {
                SPUtil.putShareData(
                    BaseApp.app,
                    "_showClickTipTimes",
                    hasShownTimes + 1
                )
            } catch (_: Exception) {
            }
            QPopuUpWindow.create(ctx)
                .setAnchor(anchorView, -1)
                .setItems(
                    arrayOf("长按可选择赠送数量")
                )
                .setOffset(
                    anchorView.screenBottomCenterPoint().x,
                    anchorView.getScreenLocation().y
                )
                .show()
        }
    }

    /**
     * peerage 0 or below shows the locked message and hides the icon, number and bar. 60 or above
     * fills the bar and shows a fixed message.
     */
    private fun updatePeerage(peerage: Int, star: Int) {
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            val binding = binding ?: return@launchWhenCreated
            if (peerage <= 0) {
                binding.giftLevelIcon.visibility = View.GONE
                binding.tvPeerage.visibility = View.GONE
                binding.giftLeveProgress.visibility = View.GONE
                binding.giftLeveTxt.visibility = View.VISIBLE
                binding.giftLeveTxt.text = "尚未解锁星光等级"
                return@launchWhenCreated
            }
            binding.giftLevelIcon.visibility = View.VISIBLE
            binding.tvPeerage.visibility = View.VISIBLE
            binding.giftLeveProgress.visibility = View.VISIBLE
            binding.giftLeveTxt.visibility = View.VISIBLE

            binding.giftLevelIcon.setImageResource(peerage.getStarlightLevelDrawable(false))
            binding.tvPeerage.text = "$peerage"
            if (peerage >= 60) {
                binding.giftLeveTxt.text = "钻石之光会永恒闪耀"
                binding.giftLeveProgress.progress = 100
                return@launchWhenCreated
            }
            val nextLevel = peerage + 1
            // The star target is looked up by the current level's id. A missing or non-positive
            // target clears the text and leaves the progress bar unchanged.
            val levelConfigs = PartyRoomManager.getStarLevelConfig()
            val expectedStar =
                levelConfigs.firstOrNull { it.id == peerage }?.star ?: 0
            if (expectedStar <= 0) {
                binding.giftLeveTxt.text = ""
            } else {
                val difference = expectedStar - star
                // The remaining need is clamped at zero, so a user already past the target shows a
                // full bar.
                val needStar = if (difference < 0) {
                    0
                } else {
                    difference
                }
                // With a target of 400 and a star count of 300, need is 100 and the bar shows (1 -
                // 0.25) * 100 = 75. The text then shows the need in yellow.
                binding.giftLeveProgress.progress =
                    ((1 - (needStar.toFloat() / expectedStar)) * 100).toInt()
                binding.giftLeveTxt.text =
                    "升级到${nextLevel}级还需".addSpan(needStar.toString(), ColorSpan(Color.parseColor("#FDDC2A")))
                        .addSpan("钻石")
            }
        }
    }
}
