/*
 * Shows incoming gift notifications in a vertical list, one at a time, by queueing them through a
 * buffered shared flow that a single coroutine collects in order. For each notification,
 * playEffect appends a row, waits, removes the first row and pauses before the next one is taken.
 * Row binding looks up the gift's resource record in the local database as JSON, parsing it off
 * the main thread. The scope's coroutines are cancelled when the view is detached, which stops
 * both the queue and any pending lookups, and the queue starts again when the view is reattached.
 */
package com.cyvenor.groot.voice.ui.view.gift

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.linear
import com.drake.brv.utils.mutable
import com.drake.brv.utils.setup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.base.loadWithThumbnail
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.GiftNotification
import com.cyvenor.groot.voice.databinding.VoiceWidgetGiftItemBinding
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatroomGiftView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr) {

    /**
     * Resolved on first use, which initView makes only after the layout has been inflated into
     * this view.
     */
    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.recycler_view)
    }

    /**
     * SupervisorJob keeps one failed binding coroutine from cancelling the scope, and the Main
     * dispatcher lets its coroutines touch views directly.
     */
    private val selfScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Buffers up to 105 notifications (5 replay plus 100 extra); once full, the newest emission is
     * discarded and earlier ones are kept.
     */
    private val playerGiftTrigger = MutableSharedFlow<GiftNotification>(5, 100, BufferOverflow.DROP_LATEST)

    private var collectJob: Job? = null

    init {
        LayoutInflater.from(ctx).inflate(
            R.layout.voice_widget_gift_layout,
            this, true
        )
        initView()
        // The collector handles one notification at a time, so each playEffect call, about 3 s
        // long, finishes before the next buffered gift is taken.
        collectJob = selfScope.launch {
            playerGiftTrigger
                .onEach { e -> playEffect(e) }
                .catch {
                    // errors while playing are ignored
                }
                .onCompletion {
                    Log.e("siy", "ChatroomGiftView selfScope cancel")
                }
                .launchIn(this)
        }
    }
    /**
     * Removes the oldest row at index 0, the one playEffect added; if no binding adapter is
     * attached, nothing is removed.
     */
    private fun hideGiftEffects() {
        recyclerView.getBindingAdapterOrNull()?.also {
            recyclerView.mutable.removeAt(0)
            it.notifyItemRemoved(0)
        }
    }


    private fun initView() {
        recyclerView.linear(RecyclerView.VERTICAL).setup {
            addType<GiftNotification>(R.layout.voice_widget_gift_item)
            onBind {
                val data = getModel<GiftNotification>()
                val b = getBindingOrNull<VoiceWidgetGiftItemBinding>() ?: return@onBind
                // The database lookup suspends, so the row's text and images are filled in after
                // onBind has returned.
                selfScope.launch {
                    // An empty or null giftId gives a null gift, as does a missing record or JSON
                    // that fails to parse.
                    var gift =
                        data.giftId?.takeIf { e -> e.isNotEmpty() }
                            ?.run {
                                withContext(Dispatchers.IO) {
                                    AppDatabase.getInstance(BaseApp.getApp()).getResourceInfoDao().getByPid(this@run)?.let { json ->
                                        try {
                                            Gson().fromJson<ResInfo>(json, object : TypeToken<ResInfo>() {}.type)
                                        } catch (e: Exception) {
                                            Log.e("siy", Log.getStackTraceString(e))
                                            null
                                        }
                                    }
                                }
                            }
                    // sub-prop type 403 is shown with the resource looked up by its ubpid
                    if (gift != null && gift.subPropType == 403) {
                        // If the ubpid lookup fails, gift becomes null and the row is left
                        // unfilled, even though the first lookup succeeded.
                        gift = data.ubpid?.takeIf { e -> e.isNotEmpty() }
                            ?.run {
                                withContext(Dispatchers.IO) {
                                    AppDatabase.getInstance(BaseApp.getApp())
                                        .getResourceInfoDao()
                                        .getByPid(this@run)
                                        ?.let { json ->
                                            try {
                                                Gson().fromJson<ResInfo>(json, object : TypeToken<ResInfo>() {}.type)
                                            } catch (e: Exception) {
                                                Log.e("siy", Log.getStackTraceString(e))
                                                null
                                            }
                                        }
                                }
                            }
                    }
                    // With no resource record, the row keeps the item layout's default contents.
                    if (gift != null) {
                        b.avatar.loadUrl(data.senderAvtar, R.drawable.default_user_avatar)
                        b.nickName.text = data.senderNickName
                        b.receiverName.text = data.receiverNickName
                        b.giftName.text = gift.propName
                        b.giftIcon.loadWithThumbnail(gift.resourceURL, gift.icon)
                        // A giftNum of 3 is shown as "x3".
                        val giftCount = "x" + data.giftNum
                        b.giftCount.text = giftCount
                    }
                }
            }
        }.models = emptyList()
        recyclerView.itemAnimator = SlideInLeftAnimator()
    }

    /**
     * Cancelling here ends the flow collection, which triggers the completion log, and stops any
     * lookups still running.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        selfScope.coroutineContext.cancelChildren()
        playerGiftTrigger.resetReplayCache()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (collectJob?.isActive != true) {
            collectJob = playerGiftTrigger
                .onEach { e -> playEffect(e) }
                .catch {
                    // errors while playing are ignored
                }
                .launchIn(selfScope)
        }
    }

    /**
     * A null gift is ignored, and tryEmit never suspends, so the caller is not blocked.
     */
    fun showGiftEffects(gift: GiftNotification?) {
        gift?.also { playerGiftTrigger.tryEmit(it) }
    }

    /**
     * Each gift stays on screen for 2.5 s, then 0.5 s passes after removal before the next one is
     * added.
     */
    private suspend fun playEffect(gift: GiftNotification) {
        recyclerView.mutable.add(gift)
        // The appended row is the last item, so its position is size minus one, for example 0 when
        // the list holds one gift.
        recyclerView.getBindingAdapterOrNull()?.notifyItemInserted(recyclerView.mutable.size - 1)
        delay(2500)
        hideGiftEffects()
        delay(500)
    }
}
