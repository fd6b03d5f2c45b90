/*
 * A horizontal popup strip lets the user pick a gift quantity from fixed options and remembers the
 * choice separately for each anchor key. showAtAnchor stores the key and places the strip above
 * the anchor view. A tap on an unchecked item checks it, and the check callback writes that item's
 * value into the map under the current anchorKey. Callers read the result with getCount and clear
 * it with removeCount.
 */
package com.cyvenor.groot.voice.ui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.getScreenLocation
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.CheckModel
import com.cyvenor.groot.voice.databinding.VoiceGiftCountItemPopupLayoutBinding
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.ext.setRecyclerCheckedModels

class GiftCountPopupWindow(context: Context) : PopupWindow(context) {
    /**
     * Must be set before any check fires, because onChecked stores the value under whatever key is
     * current at that moment.
     */
    var anchorKey: String = ""

    private val selectedCounts = mutableMapOf<String, Int>()  // 存储锚点和选中数量的映射关系
    fun getCount(anchorKey: String): Int {
        // An unknown or removed key gives 1, the same as the first option, which is preselected.
        return selectedCounts[anchorKey] ?: 1  // 默认返回1
    }

    fun removeCount(anchorKey: String) {
        selectedCounts.remove(anchorKey)
    }


    /**
     * Inflated without a parent because the PopupWindow supplies the size set in init.
     */
    val popupView: View =
        LayoutInflater.from(context).inflate(R.layout.voice_gift_count_popup_layout, null, false)
    /**
     * The lookup happens on first use, which is inside initView.
     */
    private val recyclerView: RecyclerView by lazy {
        popupView.findViewById(R.id.rvCount)
    }

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = 50.dpToPx()

        // 调用父类中已经有的setContentView方法
        setContentView(popupView)  // 设置contentView


        // 设置点击外部关闭弹窗
        this.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        isOutsideTouchable = true

        initView()

    }

    private fun initView() {
        recyclerView.linear(RecyclerView.HORIZONTAL).divider {
            setColor(0)  // 设置分割线颜色，0表示透明
            setDivider(10, true)  // 设置宽度
        }.setup {
            addType<CheckModel<Int>>(R.layout.voice_gift_count_item_popup_layout)
            onBind {
                val viewDataBinding = getBindingOrNull<VoiceGiftCountItemPopupLayoutBinding>()
                val model = getModel<CheckModel<Int>>()
                if (viewDataBinding != null) {
                    viewDataBinding.tvGiftBtn.text="x${model.data}"
                    if (model.isChecked) {
                        viewDataBinding.tvGiftBtn.setTextColor(Color.parseColor("#000000"))
                        viewDataBinding.tvGiftBtn.setBackgroundResource(R.drawable.voice_gift_count_item_checked_background)  // 设置选中时的背景
                    } else {
                        viewDataBinding.tvGiftBtn.setTextColor(Color.parseColor("#fddc2a"))
                        viewDataBinding.tvGiftBtn.setBackgroundResource(R.drawable.voice_gift_count_item_unchecked_background)  // 设置未选中时的背景
                    }
                }
                
            }
            onChecked { position, checked, allChecked ->
                val checkModel = getModel<CheckModel<Int>>(position)
                Log.e("siy", "model.data:${checkModel.data}")
                // This runs for checking and for unchecking alike, so the map keeps the value from
                // the last callback for that key.
                selectedCounts[anchorKey] = checkModel.data
                checkModel.isChecked = checked
                notifyItemChanged(position)
            }
            if (!toggleMode) {
                toggle()
            }
            // Single mode allows only one checked item at a time.
            singleMode = true
            onClick(R.id.countItem) {
                val checkModel = getModel<CheckModel<Int>>()
                // Taps on the item that is already checked are ignored, so the selection can't be
                // toggled off to none.
                if (!checkModel.isChecked) {
                    setChecked(layoutPosition, true)
                }
            }

        }
        // The options are 1, 20, 66, 99 and 888, shown as "x1" and so on.
        recyclerView.setRecyclerCheckedModels(listOf(1, 20, 66, 99, 888))
        recyclerView.getBindingAdapterOrNull()?.setChecked(0, true)
    }

    fun showAtAnchor(anchor: View, anchorKey: String) {
        this.anchorKey = anchorKey
        // 获取 anchor 的位置信息
        val anchorLocation = anchor.getScreenLocation()

        // 设置弹出框的位置为 anchor 的正上方
        val popupX = anchorLocation.x // 弹窗的 X 坐标（与 anchor 左对齐）
        // The strip sits 48dp above the anchor's top. For example, at density 2 with an anchor at
        // y=1000, the popup goes at 1000 - 16 - 80 = 904.
        val popupY =
            anchorLocation.y - 8.dpToPx() - 40.dpToPx() // 弹窗的 Y 坐标（anchor 的正上方）

        // 显示弹窗
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY)
        // This runs after anchorKey is updated, so any callback it triggers is stored under the
        // new anchor.
        recyclerView.getBindingAdapterOrNull()?.setChecked(0, true)  // 每次显示时默认选中第一项

    }

}
