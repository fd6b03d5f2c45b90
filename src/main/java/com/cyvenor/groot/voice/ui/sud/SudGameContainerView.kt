/*
 * Hosts one in-room game at a time, either the view produced by QuickStartGameViewModel or a
 * DianaView from DianaGameMgr, above a grid for choosing a game. Room state from
 * VoiceRoomLivingViewModel (room updates, commands, rankings, game list) is merged into
 * multiLiveData, which resolves a GameBean and hands it to chooseGame. That starts the matching
 * engine and sizes its area. In the other direction, game callbacks and list clicks become
 * sendGameAction requests. currentGameBean, answerWord and gameChangedState are shared between
 * these paths. Observers are wired when the view is attached, and the game engine is released on
 * detach and destroyed with the activity.
 */
package com.cyvenor.groot.voice.ui.sud

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.diana.sdk.main.DianaView
import com.cyvenor.groot.arch.base.dpToPx2
import com.cyvenor.groot.arch.base.loadDrawableRes
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.base.showToastOnMain
import com.cyvenor.groot.arch.base.toLongOrZero
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.arch.photo.Utils
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.GameBean
import com.cyvenor.groot.voice.bean.pai.GameNotification
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.bean.resolveGameId
import com.cyvenor.groot.voice.databinding.VoiceRoomItemGameChooseBinding
import com.cyvenor.groot.voice.ext.screenHeight
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.imkit.manager.RoomGameChanged
import com.cyvenor.groot.voice.net.rep.GameBaseRep.GameAction
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.groot.voice.ui.dialog.MoreGameCloseListener
import com.cyvenor.groot.voice.ui.dialog.VoiceMoreGameDialog
import com.cyvenor.groot.voice.ui.view.VoiceRoomBlackOverlayBackgroundView
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import tech.sud.mgp.LorraDorWrapper.model.GameViewInfoModel

/**
 * The context must be an AppCompatActivity, because init and dianaViewMgr cast it directly and a
 * different context throws a ClassCastException on construction.
 */
class SudGameContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    companion object {
        /**
         * Both margins are converted with dpToPx2 in setGameSafeArea. The top margin is added to
         * the system bar top inset, and the bottom one is the least space kept free below the
         * game.
         */
        val MARGIN_TOP = 94 // DP单位
        val MARGIN_BOTTOM = 191 // DP单位
        /** A mini-app game starts below the first row of the room's top bar, so its close capsule sits clear of the bar's more button. */
        val DIANA_MARGIN_TOP = 44 // DP单位
    }
    
    internal val TAG = "sudBetter"
    
    private val sudGameContainer: FrameLayout by lazy {
        findViewById(R.id.sud_game_container)
    }
    
    private val chooseGameContainer: View by lazy {
        findViewById(R.id.choose_game_container)
    }
    
    /**
     * Only the inner ImageView of the overlay view is kept; the room background URL is loaded into
     * it by the partyRoomMerged observer.
     */
    private val gameBackground: ImageView by lazy {
        findViewById<VoiceRoomBlackOverlayBackgroundView>(R.id.game_background).imageView
    }
    
    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.recyclerView)
    }
    
    private val tvInfo: TextView by lazy {
        findViewById(R.id.tv_info)
    }
    
    /**
     * Created on first use and bound to the same activity; it runs the DianaView game and its
     * viewData feeds the container in initListener.
     */
    private val dianaViewMgr by lazy {
        DianaGameMgr(context as AppCompatActivity)
    }
    
    internal lateinit var activity: AppCompatActivity

    /**
     * Merges several room sources into a single stream of the game to show; null means no game,
     * and the observer in observeLiveRoom passes non-null values to chooseGame.
     */
    private val multiLiveData = MediatorLiveData<GameBean?>()
    
    /**
     * Resolved once, on first access, from the ViewModelStore owner of the view tree. If no owner
     * is found at that moment, the cached value stays null and every `mMainViewModel?` call below
     * does nothing. First access registers all multiLiveData sources.
     */
    internal val mMainViewModel by lazy {
        this@SudGameContainerView.findViewTreeViewModelStoreOwner()?.let {
            ViewModelProvider(it).get(VoiceRoomLivingViewModel::class.java)
        }.also { model ->
            model?.loadGameList()
            model?.let { mainModel ->
                multiLiveData.addSource(mainModel.partyRoomUpdateLive) {
                    if (it.isSuccess()) {
                        val result = mainModel.gameListLive.value?.data?.find { game->
                            game.resolveGameId() == it.data?.gameInfo?.gameId
                        }
                        multiLiveData.value = result
                    }
                }
                multiLiveData.addSource(mainModel.commandLive) {
                    // The command payload can arrive as a String, a JSONArray or another object,
                    // so each form is turned into JSON text and parsed as RoomGameChanged. Any
                    // parse exception yields null and the command is ignored.
                    if (it.ope == 1021) {
                        val gameChanged = try {
                            when(val data = it.data){
                                is String -> Gson().fromJson<RoomGameChanged>(data, object : TypeToken<RoomGameChanged>() {}.type)
                                else -> {
                                    val json = if (data is JSONArray) data.jsonArrayToString() else Gson().toJson(data)
                                    Gson().fromJson<RoomGameChanged>(json, object : TypeToken<RoomGameChanged>() {}.type)
                                }
                            }
                        }catch (e:Exception){
                            null
                        }
                        gameChanged?.run {
                            Log.d(TAG,"voiceRoomCmd ${this.gid} _ ${this.gn}")
                            when {
                                // An empty gid means the room has no game. Both engines are torn
                                // down and null is emitted, so the observer only re-evaluates the
                                // chooser.
                                this.gid.isNullOrEmpty() -> {
                                    destroyGame()
                                    multiLiveData.value = null
                                }

                                else -> {
                                    // Any other gid is matched against the game list; chooseGame
                                    // then starts it unless it is already the current game.
                                    val result = mainModel.gameListLive.value?.data?.find { game->
                                        game.resolveGameId() == this.gid
                                    }
                                    multiLiveData.value = result
                                }
                            }
                        }

                    }else if (it.ope == 1018){
                        // Re-emitting the current game makes chooseGame return early on the equal
                        // id, so the effect is only a fresh toggleGameChooseView.
                        multiLiveData.value = currentGameBean
                    }else if (it.ope == 1004){
                       // When the command targets this user with ag == 1, the JSON last stored for
                       // the join button click is replayed. This sends the join request that the
                       // not-seated branch of the state listener could not send. If no click was
                       // recorded, the map yields null and joinGameAction does nothing.
                       if (it.ag == 1 && it.uid == VoiceBuddyFactory.buddy.getUserId()){
                           joinGameAction(gameChangedState["mg_common_self_click_join_btn"])
                       }
                    }
                }
                // Entering the room and joining the RTC channel both re-emit the current game, so
                // chooser visibility follows isEnteredAndJoined.
                multiLiveData.addSource(mainModel.roomEnteredState) {
                    multiLiveData.value = currentGameBean
                }
                multiLiveData.addSource(mainModel.agoraJoinedState) {
                    multiLiveData.value = currentGameBean
                }
                // Same lookup as the room update source, driven by the rank payload's gameInfo.
                multiLiveData.addSource(mainModel.rankTopLive) {
                    if (it.isSuccess()) {
                        val result = mainModel.gameListLive.value?.data?.find { game->
                            game.resolveGameId() == it.data?.gameInfo?.gameId
                        }
                        multiLiveData.value = result
                    }
                }
                multiLiveData.addSource(mainModel.gameListLive) {
                    if (it.isSuccess()) {
                        // Covers a game list that arrives after the room info: the id comes from
                        // partyRoomMerged's current value, not from this emission.
                        val result = mainModel.gameListLive.value?.data?.find { game->
                            game.resolveGameId() == mainModel.partyRoomMerged.value?.gameInfo?.gameId
                        }
                        multiLiveData.value = result
                    }
                }
            }
        }
    }
    
    /**
     * Null until the first inset pass, in which case setGameSafeArea treats both insets as 0.
     */
    private var systemInsets: Insets? = null

    internal val gameViewModel: QuickStartGameViewModel
    
    init {
        // Inflation must come first: the lazy view fields call findViewById on first use, and
        // initView and initListener touch them within this block.
        View.inflate(context, R.layout.voice_room_game_sud_container, this)
        activity = context as AppCompatActivity
        gameViewModel = QuickStartGameViewModel(activity.lifecycleScope, this)
        // Forwards activity resume, pause and destroy to the game engine, so it follows the
        // activity lifecycle rather than the attach state of this view.
        activity.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    gameViewModel.onResume()
                }

                Lifecycle.Event.ON_PAUSE -> {
                    gameViewModel.onPause()
                }

                Lifecycle.Event.ON_DESTROY -> {
                    gameViewModel.destroy()
                }

                else -> {}
            }
        })
        // Listeners are set up before initWidgetAndData, so a game view emitted during config
        // setup is already observed.
        initListener()
        initView()
        initWidgetAndData()
    }
    
    //选中游戏之后逻辑
    private fun chooseGame(pRoomId: String, game: GameBean) {
        // Repeated emissions for the game already running stop here, so the engine is never
        // re-entered for the same id.
        if (currentGameBean?.resolveGameId() == game.resolveGameId()) return
        rtcRoomId = pRoomId
        // For a Sud game, the Diana engine is released first so that only one engine owns the
        // container. currentGameBean is set before setGameSafeArea, because the aspect ratio is
        // read from its gameRule.
        if (game.isSudGame()) {
            currentGameBean = game
            dianaViewMgr.release()
            gameViewModel.enterGame(
                activity,
                rtcRoomId,
                game.resolveGameId().toLongOrZero()
            )
            setGameSafeArea()
            mMainViewModel?.updateRoomInfo {
                copy(gameInfo = gameInfo)
            }
        } else if (game.isMiniAppGame()) {
            // destroyGame clears currentGameBean, and chooseMiniGameOrNot then sets it to the mini
            // app game.
            destroyGame()
            chooseMiniGameOrNot(game)
        }
    }

    /**
     * Overwritten by chooseGame with the room's RTC id before enterGame reads it.
     */
    private var rtcRoomId: String = "testRoomId"

    private fun chooseMiniGameOrNot(game: GameBean) {
        if (game.isMiniAppGame()) {
            game.miniAppid
            currentGameBean = game
            // A missing miniAppid is passed as an empty string.
            dianaViewMgr.startGame(game.miniAppid?:"")
            // The game is published with gameState 0, which existOrCloseGame reads as not started,
            // so it can be closed at once.
            mMainViewModel?.selectedGameSource?.let {
                game.gameState = 0
                it.value = game
            }
            setGameSafeArea(true)
        }
    }
    
    private fun initListener() {
        // While a Diana game runs, every non-DianaView child is removed and the new Sud view is
        // dropped, so the mini app keeps the container.
        gameViewModel.getGameViewLiveData().observe(activity) {
            if (dianaViewMgr.isStarted){
                val children = ArrayList<View>()
                for (i in 0 until sudGameContainer.childCount){
                    val child = sudGameContainer.getChildAt(i)
                    if (child !is DianaView){
                        children.add(child)
                    }
                }
                children.forEachIndexed { _, child ->
                    sudGameContainer.removeView(child)
                }
                return@observe
            }
            // Both branches clear the container, so it holds at most one Sud game view, filling
            // the parent.
            if (it == null) {
                sudGameContainer.removeAllViews()
            } else {
                sudGameContainer.removeAllViews()
                sudGameContainer.addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }
        }
        dianaViewMgr.viewData.observe(activity){
            // An old DianaView is only expected at index 0, since Sud views are cleared before a
            // Diana game shows.
            if (sudGameContainer.getChildAt(0) is DianaView){
                sudGameContainer.removeViewAt(0)
            }
            if (it != null){
                // DianaView sets its own layout params as it loads, so the space is its padding.
                it.setPadding(0, DIANA_MARGIN_TOP.dpToPx2(), 0, 0)
                sudGameContainer.addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                // The chooser is hidden half a second after the new DianaView is posted, not at
                // the moment it is added.
                it.postDelayed({
                    chooseGameContainer.visibility = View.INVISIBLE
                }, 500)
            }
        }
    }
    
    private fun initView() {

        chooseGameContainer.visibility =
            View.INVISIBLE //如果需要进入房间默认展示游戏列表，将此处默认INVISIBLE修改为VISIBLE
        // Items flow left to right, wrap onto new rows and are centred in each row.
        recyclerView.layoutManager = FlexboxLayoutManager(activity).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.CENTER
        }
        recyclerView.setup {
            addType<GameBean>(R.layout.voice_room_item_game_choose)
            onBind {
                val gameBean = getModel<GameBean>()
                val binding = getBindingOrNull<VoiceRoomItemGameChooseBinding>()
                binding?.run {
                    // Real game ids are longer than five characters and show their icon URL. The
                    // "More" placeholder built in observeLiveRoom has id "0" (length 1), so it
                    // gets the local drawable.
                    if (gameBean.resolveGameId().length > 5) {
                        iv.loadUrl(gameBean.gameIcon)
                    } else {
                        iv.loadDrawableRes(R.drawable.voice_game_more)
                    }
                }
            }
            
            
            // Sud and mini app games go straight to changeGame. Anything else, such as the "More"
            // item, opens VoiceMoreGameDialog, whose callbacks choose a game or end or close the
            // current one. Nothing happens while mMainViewModel is null.
            R.id.game_item.onClick {
                val gameBean = getModel<GameBean>()
                activity.lifecycleScope.launch {
                    mMainViewModel?.let { model ->
                        if (gameBean.isSudGame() || gameBean.isMiniAppGame()) {
                            changeGame(gameBean)
                        } else {
                            VoiceMoreGameDialog.show(
                                activity,
                                object : MoreGameCloseListener {
                                    override fun onGameClosed(game: GameBean) {
                                        changeGame(game)
                                    }

                                    override fun onEndGameStateChanged(isEndGame: Boolean) {
                                        existOrCloseGame(isEndGame)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    private fun initWidgetAndData() {
        // Version and ping are hidden. The buttons marked custom are those whose click states are
        // handled in observeGameViewModel.
        gameViewModel.gameConfigModel.ui.apply {
            version.hide = true
            ping.hide = true
            lobby_players.custom = true
            join_btn.custom = true
            cancel_join_btn.custom = true
            start_btn.custom = true
            game_settle_again_btn.custom = true
            game_settle_close_btn.custom = true
        }
        gameViewModel.initConfig(1739914495960793090)
    }

    internal fun joinGameAction(json: JSONObject?) {
        // A null payload does nothing. A user who is not seated only gets a toast. Otherwise
        // GAME_JOIN is sent with the seat index (-1 when absent) and the "code" from
        // extraDataLive, or "" if there is none.
        json?.run {
            if (mMainViewModel?.isSitDown != true) {
                showToast("仅上麦玩家可加入游戏")
                return@run
            }
            val seatNo = optInt("seatIndex", -1)
            val sudCode = mMainViewModel?.extraDataLive?.value?.get("code") ?: ""
            mMainViewModel?.sendGameAction(
                GameAction.GAME_JOIN,
                mMainViewModel?.currentRoomId ?: "",
                mMainViewModel?.rtcRoomId ?: "",
                mapOf("sudCode" to sudCode, "seatIndex" to seatNo)
            )
        }
    }

    /**
     * Runs from onAttachedToWindow, after mMainViewModel can be resolved.
     */
    private fun observeGameViewModel() {
        //有人进出座位的回调
        gameViewModel.setPlayerStateListener { userId, playerState, json ->
            if (playerState == "mg_common_player_in") {
                // The text starts with the seated nickname whose playerId matches, or a generic
                // player label. The action text is appended only for a seat index of 0 or more:
                // join when isIn, exit for reason 0, kicked by owner for reason 1. Other reasons
                // add nothing.
                val toastContent = StringBuilder()
                val mic = mMainViewModel?.partyRoomMerged?.value?.micList?.find { mic ->
                    mic.playerId == userId
                }
                val micName = mic?.nickName
                if (micName.isNullOrEmpty()) {
                    toastContent.append("玩家 ")
                } else {
                    toastContent.append("$micName ")
                }
                val seatIndex = json.optInt("seatIndex", -1)
                if (seatIndex > -1) {
                    val reason = json.optInt("reason", 0)
                    if (json.optBoolean("isIn")) {
                        toastContent.append("加入游戏")
                    } else if (reason == 0) {
                        toastContent.append("退出游戏")
                    } else if (reason == 1) {
                        toastContent.append("被房主踢出")
                    }
                    context.showToastOnMain(toastContent.toString())
                }
            }
        }
        
        // Every state payload is stored before dispatch, keeping the latest JSON per state name
        // for the command 1004 replay. The handling runs in the activity's lifecycleScope.
        gameViewModel.setGameStateListener { state, json ->
            gameChangedState[state] = json
            activity.lifecycleScope.launch {
                when (state) {
                    "mg_common_self_click_join_btn" -> { //加入游戏
                        // A seated user joins directly. Otherwise the user first joins the RTC
                        // room and reports the mic click, and the join is completed later by the
                        // command 1004 branch.
                        if (mMainViewModel?.isSitDown == true) {
                            joinGameAction(json)
                        } else {
                            val curRoomId = mMainViewModel?.currentRoomId ?: ""
                            mMainViewModel?.joinRtcRoom(0, curRoomId, true)
                            mMainViewModel?.reportMicClick()
                        }
                    }
                    
                    "mg_common_self_click_cancel_join_btn" -> { //取消加入
                        mMainViewModel?.let {
                            it.sendGameAction(
                                GameAction.GAME_OUT,
                                mMainViewModel?.currentRoomId?:"",  mMainViewModel?.rtcRoomId ?: "",
                            )
                        }
                    }
                    
                    "mg_common_self_click_start_btn" -> { //开始
                        mMainViewModel?.let {
                            it.sendGameAction(
                                GameAction.GAME_START,
                                mMainViewModel?.currentRoomId?:"", mMainViewModel?.rtcRoomId ?: ""
                            )
                        }
                    }
                    
                    "mg_common_self_click_game_settle_again_btn",
                    "mg_common_self_click_game_settle_close_btn" -> {
                        // Play again and close on the settle screen both send GAME_AGAIN, but only
                        // when this user is a player according to stateDecorator.
                        if (gameViewModel.stateDecorator.playerIsIn(VoiceBuddyFactory.buddy.getUserId())) {
                            val sudCode = mMainViewModel?.extraDataLive?.value?.get("code") ?: ""
                            mMainViewModel?.sendGameAction(
                                GameAction.GAME_AGAIN,
                                mMainViewModel?.currentRoomId?:"",
                                mMainViewModel?.rtcRoomId ?: "",
                                mapOf("sudCode" to sudCode)
                            )
                        }
                    }
                    
                    "mg_common_self_headphone" -> { //游戏设置 耳机开关 //true 开 false 关
                        // isOn false, which is also the default when the key is missing, mutes all
                        // remote audio; true unmutes it.
                        val isOn = json.optBoolean("isOn", false)
                        AgoraRtcEngineController.muteAllRemoteAudio(!isOn)
                    }
                    
                    "mg_common_self_microphone" -> { //游戏设置 麦克风开关 //true 开 false 关
                        val isOn = json.optBoolean("isOn", false)
                        // Only acts when the owner mic exists and its micState is not 21. The mute
                        // flag is the inverse of isOn.
                        mMainViewModel?.partyRoomMerged?.value?.ownerMic?.let { mic ->
                            if (mic.micState != RoomMic.MIC_FORCE_MUTE){
                                mMainViewModel?.setMicMuted(!isOn, mic, true)
                            }
                        }
                    }
                    
                    "mg_common_public_message" -> { //游戏公屏消息
                        showPublicMessage(json)
                    }
                    
                    "mg_common_game_state" -> {
                        //游戏状态
                        val gameState = json.optInt("gameState", 0)
                        // The engine's game state is written into currentGameBean and republished.
                        // changeGame refuses to switch when it is above 1, and existOrCloseGame
                        // treats 0 or less as not started.
                        mMainViewModel?.let {
                            it.selectedGameSource?.let { source ->
                                currentGameBean?.gameState = gameState
                                source.value = currentGameBean
                            }
                        }
                    }
                    
                    "mg_common_key_word_to_hit" -> {
                        // Text and number words are both stored as the answer that
                        // sendCurrentTextMessage checks chat against; other word types leave the
                        // previous answer in place.
                        val word = json.optString("word", "")
                        when (json.optString("wordType", "text")) {//单词类型 text(文本类型) number(数字类型)
                            "text" -> {
                                answerWord = word
                            }
                            "number" -> {
                                answerWord = word
                            }
                            else -> {}
                        }
                    }
                    
                }
            }
        }
    }
    
    internal var currentGameBean: GameBean? = null
    internal var answerWord: String? = null
    /**
     * Insertion order is kept by LinkedHashMap; putting a state again replaces its JSON but not
     * its position.
     */
    private val gameChangedState by lazy { LinkedHashMap<String, JSONObject?>() }

    var helperView: View? = null
    
    private fun observeLiveRoom() {

        // Shows at most the first five games plus the "More" placeholder: a list of 8 games gives
        // 6 items, and a list of 2 gives 3. An error shows its message as a toast.
        mMainViewModel?.gameListLive?.observe(activity) {
            if (it.isSuccess()) {
                val moreGame = GameBean("0", "", "" + R.drawable.voice_game_more)
                it.data?.let { data ->
                    recyclerView.models = data.take(5).toMutableList().apply {
                        add(moreGame)
                    }
                }
            } else if (it.isError()) {
                showToast(it.message)
            }
        }
        mMainViewModel?.gameActionLive?.observe(activity) {
            if (it.isError()) {
                // Any failed game action first resets the engine's seat state for this user, then
                // the error code picks the follow-up: reload the list, join the RTC room, or toast
                // and open the prop purchase page. Other codes only show a toast.
                gameViewModel.notifySelfInSeat(false, -1, false, 1)
                when (it.errorCode) {
                    402000001 -> {
                        mMainViewModel?.loadGameList()
                    }
                    
                    402000007 -> {
                        val curRoomId = mMainViewModel?.currentRoomId?:""
                        mMainViewModel?.joinRtcRoom(0, curRoomId, true)
                    }
                    
                    402000011 -> {
                        context.showToastOnMain(it.message)
                        // The error data is cast to a Pair whose second element is a map, and its
                        // costPropId is appended to the purchase URL.
                        val propsId = (it.data as Pair<*,*>).second.let { second->
                            (second as? Map<*,*>)?.get("costPropId") as String?
                        }
                        Mediator.getService(IGrootBaseMediatorService::class.java)?.openH5OrScheme(activity,WebViewHandlerHelper.buyPropsUrl+propsId,true)
                    }

                    else -> {
                        context.showToastOnMain(it.message)
                    }
                }
            }
        }

        mMainViewModel?.partyRoomMerged?.observe(activity) {
            gameBackground.loadUrl(it.background)
            // Owners and admins see the game list; other users see a hint that the owner has not
            // picked a game, and the list is hidden.
            mMainViewModel?.takeIf { model -> model.isOwner || model.isAdmin }
                ?.let { voiceRoomLivingViewModel ->
                    recyclerView.visibility = View.VISIBLE
                } ?: kotlin.run {
                tvInfo.text = "房主尚未选择游戏\n快告诉TA你想玩什么"
                recyclerView.visibility = View.GONE
            }
            val roomMode = it.roomMode
            val gameInfo = it.gameInfo
            // When room mode is 2, the room names a game and none runs locally, owners and admins
            // rebuild a GameBean from the room info and call changeGame. With currentGameBean
            // null, this sends GAME_CREATE. Exceptions are swallowed by runCatching.
            if (roomMode == 2 && gameInfo?.gameId.isNullOrEmpty().not() && currentGameBean == null) {
                kotlin.runCatching {
                    val isOwnerOrAdmin =  (mMainViewModel?.isOwner == true || mMainViewModel?.isAdmin == true)
                    if(isOwnerOrAdmin){
                        changeGame(GameBean(gameInfo?.gameId?:"", gameInfo?.gameName?:"", "", source = gameInfo?.source, miniAppid = gameInfo?.gameId))
                    }
                }
            }
        }
        mMainViewModel?.gameFlagLive?.observe(activity) {
            if (it){
                // Only a true flag re-evaluates the chooser; false leaves it as it is.
                toggleGameChooseView()
            }
        }
        // A non-null game is started through chooseGame with the RTC room id of the view model.
        // The chooser is re-evaluated for null values too.
        multiLiveData.observe(activity) {
            it?.let {
                chooseGame(mMainViewModel?.rtcRoomId?:"", it)
            }
            toggleGameChooseView()
        }

        mMainViewModel?.partyRoomMerged?.observe(activity){
            // A room that is no longer playing stops any Diana game. This second observer on
            // partyRoomMerged runs alongside the first one.
            if (!it.roomIsPlaying()){
                dianaViewMgr.release()
            }
        }
    }

    private fun setGameSafeArea(isMiniGame: Boolean = false) {
        //告诉游戏可以占用的区域
        val viewRecModel = GameViewInfoModel.GameViewRectModel()
        viewRecModel.left = 0
        // Example: with a top inset of 90 px and the margins converting to 282 and 573 px, top is
        // 372. On a 2400 px tall screen with a 60 px bottom inset, the height left is 2400 − 372 −
        // 573 − 60 = 1395.
        viewRecModel.top = (systemInsets?.top ?: 0) + MARGIN_TOP.dpToPx2()
        viewRecModel.right = 0
        
        viewRecModel.bottom = MARGIN_BOTTOM.dpToPx2()
        val screenHeight = context.screenHeight() - viewRecModel.top - viewRecModel.bottom
        val heightPixels = screenHeight - (systemInsets?.bottom ?: 0)
        // aspectRatio "a:b" in gameRule gives a/b, so "4:3" gives 1.333. A missing rule, or one
        // without exactly two parts, gives 1.2.
        val ratio = currentGameBean?.gameRule?.asJsonObject?.get("aspectRatio")?.asString?.split(":")?.let { list->
            if (list.size == 2){
                list[0].toFloat() / list[1].toFloat()
            }else{
                1.2f
            }
        }?:1.2f
        // Continuing the example: a 1080 px wide screen at ratio 1.2 needs 1296 px of height. The
        // spare 99 px is more than 10, so bottom grows to 672 and the game is not stretched. A
        // spare of 10 px or less leaves bottom unchanged.
        val reSultRatio = heightPixels - (context.resources.displayMetrics.widthPixels * ratio).toInt()
        viewRecModel.bottom = if(reSultRatio <= 10){
            viewRecModel.bottom
        }else{
            viewRecModel.bottom+reSultRatio
        }

        // The final bottom margin is stored as a tag on this view under the choose_game_container
        // id, where other code can read it.
        setTag(R.id.choose_game_container, viewRecModel.bottom)

        gameViewModel.setViewRect(viewRecModel)
    }

    internal fun showPublicMessage(json: JSONObject) {
        val contentBuilder = StringBuilder()
        // Only type 0 messages are shown. Phrase 1 appends the zh-CN text, phrase 2 the user name,
        // each followed by a space, and other phrases are skipped. Nothing is posted when the
        // result is empty.
        if (json.optInt("type", 0) == 0) {
            val array = json.optJSONArray("msg")
            val size = array.length()
            for (i in 0 until size) {
                val obj = array.optJSONObject(i)
                when (obj.optInt("phrase", 0)) {
                    1 -> {//文字
                        contentBuilder.append(obj.optJSONObject("text")?.optString("zh-CN") + " ")
                    }

                    2 -> {//用户
                        contentBuilder.append(obj.optJSONObject("user")?.optString("name") + " ")
                    }
                }
            }
            if (contentBuilder.isNotEmpty()) {
                mMainViewModel?.postMessage(GameNotification(contentBuilder.toString()))
            }
        }
        
    }


    private fun toggleGameChooseView() {
        val enteredState = mMainViewModel?.roomEnteredState
        // This first check is always followed by the if/else below, which sets visibility again;
        // the chooser ends up visible only in a joined room with the game flag on and no current
        // game.
        if (enteredState == null || enteredState.value == false) chooseGameContainer.visibility =
            INVISIBLE
        if (mMainViewModel?.isEnteredAndJoined == true && mMainViewModel?.isGameFlagEnabled == true && currentGameBean == null) {
            chooseGameContainer.visibility = VISIBLE
        } else {
            chooseGameContainer.visibility = INVISIBLE
        }
    }
    
    fun changeGame(game: GameBean) {
        // Asking for the running game only shows a toast. Otherwise a running Diana or mini app
        // game is released before the state check, so it stops even when the switch is then
        // refused.
        if (game.resolveGameId() == currentGameBean?.resolveGameId()) {
            context.showToastOnMain("当前玩法已开启")
        } else {
            if (dianaViewMgr.isStarted){
                dianaViewMgr.release()
            }else if (currentGameBean?.isMiniAppGame() == true){
                dianaViewMgr.release()
            }
            // The elvis binds tighter than the comparison, so no current game counts as state 0
            // and the switch is allowed. A state of 2 or more blocks it.
            if (currentGameBean?.gameState ?:0 > 1){
                context.showToastOnMain("游戏结束后，才能切换")
            }else{
                // Only the request is sent, GAME_CREATE when no game runs and GAME_CHANGE
                // otherwise. The view switches later, when a multiLiveData source emits the new
                // game.
                mMainViewModel?.sendGameAction(
                    if (currentGameBean == null) GameAction.GAME_CREATE else GameAction.GAME_CHANGE,
                    mMainViewModel?.currentRoomId ?: "",
                    mMainViewModel?.rtcRoomId ?: "",
                    mapOf("gameId" to game.resolveGameId())
                )
            }
        }
    }
    
    /**
     * Tears down both engines and clears every piece of game state shared here, including the
     * selected game in the view model.
     */
    fun destroyGame() {
        gameViewModel.destroy()
        dianaViewMgr.release()
        mMainViewModel?.selectedGameSource?.value = null
        currentGameBean = null
        answerWord = null
    }
    
    fun existOrCloseGame(isEndGame: Boolean) {
        val action = if (isEndGame) GameAction.GAME_END else GameAction.GAME_CLOSE
        // A game may be ended when its rule sets canEnd to 1. It may also be ended when it has not
        // started, meaning the selected game is null or its gameState is 0 or less; otherwise only
        // a toast is shown.
        val canEnd = currentGameBean?.gameRule?.get("canEnd")?.asInt == 1
        val isNotStarted = mMainViewModel?.selectedGameSource?.value?.let {
            it.gameState <= 0
        } ?: true
        if ( canEnd || isNotStarted ){
            mMainViewModel?.sendGameAction(action, mMainViewModel?.currentRoomId ?: "", mMainViewModel?.rtcRoomId ?: "")
        }else{
            context?.showToastOnMain("游戏正在运行，不能结束")
        }
    }
    
    suspend fun getCode(): String {
        // Suspends on the view model request and returns its "code" entry when that is a String,
        // or "" when the model, the result or the entry is missing.
        return mMainViewModel?.getGameRoomCode(
            mMainViewModel?.currentRoomId ?: "",
            mMainViewModel?.rtcRoomId ?: "",
        ).let { it?.get("code") as? String } ?: ""
        
    }
    
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val windowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets)
        // Only system bar insets are kept. They are read when setGameSafeArea next runs, so insets
        // that change later do not move a game that is already laid out.
        systemInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
        return super.onApplyWindowInsets(insets)
    }
    
    private var liveRoomObserved = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers are registered here rather than in init, because the view-tree ViewModel owner
        // that mMainViewModel needs is looked up from this view.
        if (!liveRoomObserved) {
            liveRoomObserved = true
            observeLiveRoom()
        }
        observeGameViewModel()
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching calls release on the engine, while full destroy happens on the activity's
        // ON_DESTROY.
        gameViewModel.release()
    }

    fun sendCurrentTextMessage(content: String?) {
        // During the bomb state, numeric input is reported as a non-hit with no answer word and is
        // not forwarded to the Diana game.
        if (gameViewModel.stateDecorator.isHitBomb() && Utils.isNumeric(content)){
            gameViewModel.decorator.notifyAPPCommonSelfTextHitState(false, null, content)
            return
        }
        if (content != null && answerWord != null && answerWord!!.isNotEmpty()) {
            gameViewModel.decorator.notifyAPPCommonSelfTextHitState(content.contains(answerWord!!), answerWord, content)
        }
        // Any non-blank text is also passed to the Diana game.
        if (!content.isNullOrBlank()) dianaViewMgr.postMessage(content)
    }
}
