/*
 * A checkable action button that inflates a layout with a text, a background and a badge into this
 * `FrameLayout`. Checking it swaps the background drawable and sets the text's selected state to
 * the opposite of the flag. `toggle` goes through `setChecked`, so the visuals always follow the
 * flag.
 */
package com.cyvenor.groot.im.ui.contacts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout

import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.databinding.ImViewContactsActionButtonBinding

class ContactsActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), Checkable {


    private val binding by viewGroupViewBinding(ImViewContactsActionButtonBinding::inflate)
    private var checked: Boolean = false

    init {
        // Calling the setter here applies the unchecked background and the selected text during
        // construction.
        isChecked = false
    }

    fun changeBadgeVisibility(show: Boolean) {
        // `INVISIBLE` keeps the badge's layout space, so hiding it does not shift the other views.
        binding.badge.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun isChecked(): Boolean {
        return this.checked
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        // This is inverted: the text is selected exactly when the button is unchecked.
        binding.actionText.isSelected = !this.checked

        if (this.checked) {
            binding.actionBackground.setBackgroundResource(R.drawable.im_shape_contacts_action_checked)
        } else {
            binding.actionBackground.setBackgroundResource(R.drawable.im_shape_contacts_action_unchecked)
        }
    }

    var text: CharSequence?
        get() = binding.actionText.text
        set(text) {
            binding.actionText.text = text
        }

    override fun toggle() {
        // Assigning through the property rather than the field also updates the background and
        // text.
        isChecked = !this.checked
    }
}
