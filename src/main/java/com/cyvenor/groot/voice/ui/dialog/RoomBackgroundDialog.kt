/*
 * Shows a bottom-sheet grid of room backgrounds, four per row, where the current background is
 * highlighted and tapping another one selects it and sends a room command through
 * VoiceRoomLivingViewModel. On view creation the grid is sized and configured first, then the
 * background list is observed and loaded. Each successful result replaces the grid's check models
 * and re-marks the room's current background from roomSettingLive. Selection state lives in each
 * CheckModel's isChecked flag, which onChecked keeps in step with the adapter and which onBind
 * reads when drawing an item.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.setThrottledClick
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.BACK
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.base.R as BaseR
import com.cyvenor.groot.voice.bean.pai.Background
import com.cyvenor.groot.voice.bean.pai.CheckModel
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import com.cyvenor.groot.voice.databinding.VoiceBackgroundDialogLayoutBinding
import com.cyvenor.groot.voice.databinding.VoiceBackgroundItemLayoutBinding
import com.cyvenor.groot.voice.ext.DeviceTools
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.ext.getCheckedModelData
import com.cyvenor.groot.voice.ext.setRecyclerCheckedModels
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel

class RoomBackgroundDialog : ViewBindingBaseSheetDialog<VoiceBackgroundDialogLayoutBinding>() {

    /**
     * Scoped to the host activity, so the background list, room settings and command sending are
     * shared with anything else in that activity using this view model.
     */
    private val viewModel by activityViewModels<VoiceRoomLivingViewModel>()

    companion object {
        val TAG: String = RoomBackgroundDialog::class.java.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run first so the adapter exists when the first list arrives and
        // selectCurrentBackground can reach it.
        setupViews()
        observeBackgrounds()
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        VoiceBackgroundDialogLayoutBinding.inflate(inflater, container, false)

    private fun setupViews() {
        binding?.apply {
            ivBack.setThrottledClick { dismissWith(BACK) }
            adjustListHeight()
            // The 8 dp transparent gaps here are the same gaps adjustListHeight subtracts when it
            // works out the item width.
            voiceBackground.grid(4).divider {
                orientation = DividerOrientation.GRID
                setColor(Color.TRANSPARENT)
                setDivider(8, true)
            }.setup {
                addType<CheckModel<Background>>(R.layout.voice_background_item_layout)
                onBind {
                    val model = getModel<CheckModel<Background>>()
                    val background = model.data
                    getBindingOrNull<VoiceBackgroundItemLayoutBinding>()?.apply {
                        backgroundIv.loadUrl(background.url)
                        backgroundName.text = background.name
                        // A checked item gets a 2 dp main-color stroke, and its name is replaced
                        // by a fixed label in the main color. An unchecked item shows its name in
                        // translucent white with a transparent stroke.
                        if (model.isChecked) {
                            backgroundIv.strokeWidth = DeviceTools.dpToPx(2)
                            backgroundIv.setStrokeColorResource(BaseR.color.main_color)
                            backgroundName.text = "已选"
                            backgroundName.setTextColor(ContextCompat.getColor(BaseApp.app, BaseR.color.main_color))
                        } else {
                            backgroundName.setTextColor(Color.parseColor("#66FFFFFF"))
                            backgroundIv.setStrokeColorResource(R.color.voice_transparent)
                        }
                    }
                }
                // Storing the flag on the model and rebinding that one position is what makes the
                // stroke and caption change on screen.
                onChecked { index, isChecked, allChecked ->
                    getModel<CheckModel<Background>>(index).isChecked = isChecked
                    notifyItemChanged(index)
                }
                // With singleMode on, checking one position clears the previously checked one
                // through onChecked, so at most one background is marked.
                if (!toggleMode) {
                    toggle()
                }
                singleMode = true
                R.id.backgroundIv.onClick {
                    val checkedMs = getModel<CheckModel<Background>>()
                    // Tapping the already selected background does nothing, so the command is sent
                    // only when the choice changes. The grid is checked locally before the view
                    // model call, so it updates without waiting for any response.
                    if (!checkedMs.isChecked) {
                        setChecked(layoutPosition, !checkedMs.isChecked)
                        val background = checkedMs.data
                        viewModel.sendRoomCommand(5, backgroundId = background.id, background = background)
                    }
                }
            }
        }
    }

    private fun observeBackgrounds() {
        viewModel.backgroundListLive.observe(viewLifecycleOwner) {
            if (it.isSuccess()) {
                // selectCurrentBackground is called after the models are set because it searches
                // them. If roomSettingLive has no value yet, nothing is marked.
                binding?.voiceBackground?.setRecyclerCheckedModels(it.data)
                selectCurrentBackground(viewModel.roomSettingLive.value?.data)
            } else if (it.isError()) {
                showToast(it.message)
            }
        }
        viewModel.loadBackgroundList()
    }

    private fun adjustListHeight() {
        binding?.apply {
            // Four columns minus three 8 dp gaps and 16 dp on each side. For example, a 1080 px
            // wide screen at 3 px per dp gives (1080 - 72 - 96) / 4 = 228 px.
            val itemImageWidth = ((DeviceTools.getScreenSize().width -
                    3 * DeviceTools.dpToPx(8) -
                    DeviceTools.dpToPx(16) * 2) / 4.0).toInt()
            val imageHeight: Int = itemImageWidth
            val marginVertical: Float = DeviceTools.dpToPx(8)
            val textPaint = Paint()
            textPaint.textSize = DeviceTools.spToPx(12)
            val fontMetrics = textPaint.fontMetricsInt
            // The caption line height is the font's full top-to-bottom extent at 12 sp.
            val textHeight: Int = (fontMetrics.bottom - fontMetrics.top)

            val textMarginVertical: Float = DeviceTools.dpToPx(8)

            // Two rows, each an image and a caption line with their vertical margins
            val lp = voiceBackground.layoutParams
            lp.height = (imageHeight * 2 + marginVertical * 2 +
                    textHeight * 2 + textMarginVertical * 2).toInt()
            voiceBackground.layoutParams = lp
        }
    }

    /**
     * Marks the item whose Background id equals settingInfo.backgroundId. It returns quietly when
     * the settings are null, the binding is gone, or no item matches. Unlike a tap, it changes
     * only the grid and sends no room command.
     */
    fun selectCurrentBackground(settingInfo: RoomSetting?) {
        if (null == settingInfo) {
            return
        }
        val recyclerView = binding?.voiceBackground ?: return
        val data = recyclerView.getCheckedModelData()
        // indexOfFirst yields -1 when nothing matches, and a null data list also maps to -1, so
        // both cases skip setChecked.
        val position = data?.indexOfFirst {
            (it as? Background)?.id == settingInfo.backgroundId
        } ?: -1
        position.takeIf { it >= 0 }?.let {
            recyclerView.getBindingAdapterOrNull()?.setChecked(it, true)
        }
    }
}
