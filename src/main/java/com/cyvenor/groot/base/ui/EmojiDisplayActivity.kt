/*
 * Shows a transparent, bottom-aligned emoji picker and returns the tapped emoji to the caller as
 * Gson JSON under the data key. onCreate parses the params extra into paramsJson, inflates the
 * layout and calls renderUI. renderUI styles the panel from paramsJson, loads the requested packs
 * and their emojis from the injected database on the IO dispatcher, and hands them to the panel on
 * the main thread. Tapping the area above the panel, or a cmd=finish intent, closes it, and every
 * close plays the slide-out-bottom animation.
 */
package com.cyvenor.groot.base.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.arch.base.GsonHelper
import com.cyvenor.groot.arch.base.getStatusBarHeight
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.base.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import javax.inject.Inject

/**
 * 表情选择 Activity
 *
 * 这是一个独立的Activity，用来选择和返回选择的表情
 */
@AndroidEntryPoint
class EmojiDisplayActivity : Hilt_EmojiDisplayActivity() {
    /**
     * UI组件 - 表情面板
     */
    private lateinit var emojiPanel: EmojiContainerPanel

    /**
     * 参数对象 - 传递给组件的参数
     */
    private lateinit var paramsJson: JSONObject

    private val category: String = "emoji"

    @Inject
    lateinit var db: AppDatabase

    /**
     * 初始化并渲染UI组件
     *
     * 设置组件的属性、内容和事件监听
     */
    private fun renderUI() {
        runCatching {
            // When packCodes is absent this is null, so the length call below throws and
            // runCatching drops the rest of the block; the panel then gets no data, though
            // setUIStyle has already run.
            val packCodes = paramsJson.optJSONArray("packCodes")
            this.emojiPanel.setUIStyle(paramsJson)
            // The status bar height is stored on the panel as a view tag keyed by R.id.tv_tag.
            emojiPanel.setTag(R.id.tv_tag, getStatusBarHeight(applicationContext))


            val categoryList = mutableListOf<String>()
            val length = packCodes.length()
            for (i in 0 until length) {
                // Each entry goes through toString, so numeric codes also become string pack
                // codes.
                categoryList.add(packCodes[i].toString())
            }
            // 获取数据库中的完整表情包数据并按缓存 key 的顺序排列
            lifecycleScope.launch(Dispatchers.IO) {
                val cacheKeys = GrootBaseCacheData.expireTimes.keys.toList()

                // 读取表情包及其对应的表情列表
                val packs = db.emojiPackDao().getPacksByCodes(categoryList)
                packs?.forEach { pack ->
                    pack.emojiList = db.emojiPackDao().getEmojisByPackCode(pack.packCode)
                }

                // 按缓存 key 顺序排列
                val ordered = cacheKeys.mapNotNull { key -> packs?.firstOrNull { it.packCode == key } }.toMutableList()
                // The panel is a view, so the data is delivered on the main dispatcher; this child
                // coroutine belongs to lifecycleScope and is cancelled with the activity.
                launch(Dispatchers.Main) {
                    emojiPanel.setDatas(ordered)
                }
            }
        }
        // Set outside runCatching, so taps still work when loading above fails.
        emojiPanel.onEmojiItemClick = { data ->
            finishWithEmoji(data)
        }
    }

    /**
     * 返回选择的表情
     *
     * @param emoji 选择的表情
     */
    private fun finishWithEmoji(emoji: Emoji) {
        val resultIntent = Intent()
        resultIntent.putExtra("data", GsonHelper.getGson().toJson(emoji))
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    fun onTopAreaClicked(view: View) {
        finish()
    }

    /**
     * 页面结束动画设置
     */
    override fun finish() {
        super.finish()
        // Applied after super.finish so the exit uses the slide animations instead of the default
        // transition.
        overridePendingTransition(
            com.cyvenor.groot.arch.R.anim.base_anim_slide_in_bottom,
            com.cyvenor.groot.arch.R.anim.base_anim_slide_out_bottom
        )
    }

    /**
     * 页面创建时的初始化回调
     *
     * 设置界面样式和动画，解析参数
     * @param savedInstanceState 页面状态恢复数据
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        overridePendingTransition(
            com.cyvenor.groot.arch.R.anim.base_anim_slide_in_bottom,
            com.cyvenor.groot.arch.R.anim.base_anim_slide_out_bottom
        )
        if (intent != null) {
            // paramsJson is set before the cmd check, and missing params give an empty object.
            paramsJson = intent.getStringExtra("params")?.let { JSONObject(it) } ?: JSONObject()
            if (intent.getStringExtra("cmd") == "finish") {
                finish()
                return
            }
        }
        setContentView(R.layout.groot_base_dialog_emoji)
        this.emojiPanel = requireViewById(R.id.emoji_panel)
        requireViewById<View>(R.id.top_area).setOnClickListener { view ->
            onTopAreaClicked(view)
        }
        // renderUI needs emojiPanel found and paramsJson set first.
        renderUI()

    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A finish command on an existing instance returns RESULT_OK with no data extra, which the
        // caller can tell apart from an emoji pick.
        if (intent != null && intent.getStringExtra("cmd") == "finish") {
            val resultIntent = Intent()
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * 页面启动时的回调
     *
     * 设置窗口样式和布局参数
     */
    override fun onStart() {
        super.onStart()
        // A transparent background with zero dim lets the calling screen show through above the
        // panel.
        this.getWindow()?.setBackgroundDrawable(ColorDrawable(0))
        val lp: WindowManager.LayoutParams? = this.getWindow()?.getAttributes()
        if (lp != null) {
            lp.dimAmount = 0.0f
        }

        this.getWindow()?.setAttributes(lp)
        // The window spans the whole screen and is anchored to the bottom.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.getWindow()?.setGravity(Gravity.BOTTOM)
    }
}
