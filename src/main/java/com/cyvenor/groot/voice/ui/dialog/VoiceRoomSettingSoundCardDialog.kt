/*
 * Shows a bottom sheet with a four-column grid of sound card options, lets the user check one, and
 * passes the checked card to a callback whenever the sheet is dismissed. The companion's show
 * finds or creates the dialog by tag. onViewCreated calls initView, which builds the adapter
 * through setupAdapter and then checks the card whose type matches the stored sound_card_effect
 * preference. Clicking an unchecked card checks it and closes the sheet shortly after. onDismiss
 * then reads the checked model back from the adapter, so the adapter's models hold the selection.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.CheckModel
import com.cyvenor.groot.voice.databinding.VoiceRoomSettingSoundcardDialogLayoutBinding
import com.cyvenor.groot.voice.databinding.VoiceSoundcardItemLayoutBinding
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.ext.setAdapterCheckedModels
import kotlinx.coroutines.delay

/**
 * checkedListener receives the selected card on every dismissal, whether by close button, item
 * click or any other way, falling back to OriginalSound.
 */
class VoiceRoomSettingSoundCardDialog(private val checkedListener: (ISoundCard) -> Unit = {}) :
    ViewBindingBaseSheetDialog<VoiceRoomSettingSoundcardDialogLayoutBinding>() {
    companion object {
        private val tag = VoiceRoomSettingSoundCardDialog::class.java.simpleName
        private const val dividerSpacing = 8

        fun getTag(): String = tag

        fun show(activity: FragmentActivity, checkedListener: (ISoundCard) -> Unit) {
            val dialog = activity.supportFragmentManager.findFragmentByTag(getTag())
            // An already registered instance is reused, in which case the checkedListener passed
            // here is ignored and the existing one keeps receiving results.
            val soundCard = (dialog as? VoiceRoomSettingSoundCardDialog)
                ?: VoiceRoomSettingSoundCardDialog(checkedListener = checkedListener)

            // Skips showing when the found instance is already attached, so repeated calls do not
            // add a second fragment.
            if (!soundCard.isAdded) {
                soundCard.showDialogSafely(activity.supportFragmentManager, getTag())
            }
        }

        /**
         * 点击关闭
         */
        private fun dismissOnClick(dialog: VoiceRoomSettingSoundCardDialog, view: View) {
            // Dismissing still goes through onDismiss, so closing reports the currently checked
            // card rather than cancelling.
            dialog.dismissAllowingStateLoss()
        }

        private fun configureDivider(divider: DefaultDecoration) {
            divider.apply {
                orientation = DividerOrientation.GRID
                setColor(0)
                setDivider(dividerSpacing, true)
            }
        }

        private fun setupAdapter(
            dialog: VoiceRoomSettingSoundCardDialog,
            adapter: BindingAdapter,
            view: RecyclerView,
        ) {
            adapter.addType<CheckModel<ISoundCard>>(R.layout.voice_soundcard_item_layout)

            adapter.onBind {
                onBindItem(this)
            }

            adapter.onChecked { position, checked, allChecked ->
                setItemChecked(adapter, position, checked, allChecked)
            }

            // toggle flips the mode, so it is only called when the mode is off.
            if (!adapter.toggleMode) {
                adapter.toggle()
            }
            // Single mode keeps at most one card checked at a time.
            adapter.singleMode = true

            with(adapter) {
                R.id.soundCard_item_cl.onClick {
                    onItemClick(adapter, dialog, this, it)
                }
            }
        }

        /**
         * 绑定Item
         */
        private fun onBindItem(holder: BindingAdapter.BindingViewHolder) {
            val itemHolder = holder.getModel<CheckModel<ISoundCard>>()

            val itemBindEntity = holder.getBindingOrNull<VoiceSoundcardItemLayoutBinding>()

            if (itemBindEntity != null) {
                val soundCardEntity = itemHolder.data
                itemBindEntity.soundCardItem.text = soundCardEntity.name
                // Checked state is shown only by the background drawable, and setItemChecked
                // triggers this rebind.
                if (itemHolder.isChecked) {
                    itemBindEntity.soundcardItemLayout.setBackgroundResource(R.drawable.soundcard_checked_item_background)
                } else {
                    itemBindEntity.soundcardItemLayout.setBackgroundResource(R.drawable.voice_gift_list_item_background)
                }
            }
        }

        /**
         * Item的 Checked 状态改变
         */
        private fun setItemChecked(
            adapter: BindingAdapter,
            position: Int,
            checked: Boolean,
            allChecked: Boolean
        ) {
            val item = adapter.getModel<CheckModel<ISoundCard>>(position)
            // onBindItem and onDismiss both read this model flag, so it must be updated before
            // notifying.
            item.isChecked = checked
            adapter.notifyItemChanged(position)
        }

        /**
         * Item的点击事件
         */
        private fun onItemClick(
            adapter: BindingAdapter,
            dialog: VoiceRoomSettingSoundCardDialog,
            adapterHolder: BindingAdapter.BindingViewHolder,
            id: Int
        ) {
            val item = adapterHolder.getModel<CheckModel<ISoundCard>>()
            // Clicking the card that is already checked does nothing and leaves the dialog open.
            if (!item.isChecked) {
                adapter.setChecked(adapterHolder.layoutPosition, true)
                dialog.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    // Waits 300 ms so the checked background is drawn before the sheet closes, and
                    // the coroutine is tied to the view lifecycle.
                    delay(300)
                    dialog.dismissAllowingStateLoss()
                }
            }
        }

    }

    /**
     * List order fixes the grid positions and the index that initView looks up, and the first card
     * is the default selection.
     */
    private val soundCards = listOf(
        OriginalSound,
        KTVSound,
        ZhuBaJie,
        Hulk,
        PitchCorrection,
        AgingMale,
        Boy,
        Girl,
    )

    private fun initView() {
        //关闭按钮
        binding?.close?.setThrottledClickListener { view -> dismissOnClick(this, view) }
        binding?.roomSoundCards?.grid(4)
            ?.divider { configureDivider(this) }
            ?.setup {
                setupAdapter(this@VoiceRoomSettingSoundCardDialog, this, it)
            }
            ?.setAdapterCheckedModels(soundCards)

        // A stored value that is not an Int becomes null and matches no card.
        val selectedType = SPUtil.getShareData(
            BaseApp.app,
            "sound_card_effect",
            OriginalSound.type
        ) as? Int
        // Index of the saved sound card, the first card if none matches
        var checkedIndex = 0
        // If several cards share the stored type, the last one wins.
        soundCards.forEachIndexed { index, soundCard ->
            if (selectedType == soundCard.type) {
                checkedIndex = index
            }
        }
        // This goes through the adapter's setChecked so the onChecked callback updates the model
        // and background. For example, a stored KTVSound type gives index 1.
        binding?.roomSoundCards?.getBindingAdapterOrNull()?.setChecked(checkedIndex, true)
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VoiceRoomSettingSoundcardDialogLayoutBinding {
        return VoiceRoomSettingSoundcardDialogLayoutBinding.inflate(inflater, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A missing binding or adapter, or no checked model, yields OriginalSound, so the listener
        // always gets a card.
        val soundCardEntity = (binding?.roomSoundCards?.getBindingAdapterOrNull()
            ?.models
            ?: emptyList())
            .map { it as CheckModel<ISoundCard> }
            .firstOrNull { it.isChecked }
            ?.data
            ?: OriginalSound
        checkedListener(soundCardEntity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
