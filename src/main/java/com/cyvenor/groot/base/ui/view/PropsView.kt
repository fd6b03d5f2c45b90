/*
 * Shows one prop: its rarity level picks a background drawable and the outline color of the count
 * text, along with its name, its count, an optional duration tag and an icon loaded from a URL.
 * render fills everything from a Props object in one call, and the individual setters let callers
 * change a single field.
 */
package com.cyvenor.groot.base.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.base.R
import com.cyvenor.groot.base.bean.Props
import com.cyvenor.groot.base.databinding.ViewPropsBinding

class PropsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    private val binding by viewGroupViewBinding(ViewPropsBinding::inflate)

    /**
     * A null props leaves the view unchanged, with no field cleared.
     */
    fun render(props: Props?) {
        props?.let {
            setLevel(props.propLevel)
            setName(props.propName)
            setCount(props.propNum)
            setDurationTag(props.durationType)
            setIcon(props.icon)
        }
    }

    fun setCount(count: Int) {
        // Prefixes the count with "x", so 3 shows as "x3".
        binding.propsCount.text = "x$count"
    }

    /**
     * Type 1 hides the tag, and every other value, including 0, shows it.
     */
    fun setDurationTag(type: Int) {
        when (type) {
            1 -> binding.propsDurationTag.visibility = View.GONE
            else -> binding.propsDurationTag.visibility = View.VISIBLE
        }
    }

    fun setIcon(icon: String?) {
        binding.propsIcon.loadUrl(icon)
    }

    /**
     * Levels 1 to 6 map to legendary, epic, rare, advanced, green and common. Any other value,
     * such as 0 or 7, gets the common style, the same as 6. Each branch sets the background and
     * the count's stroke color together, so they stay matched.
     */
    fun setLevel(level: Int) {
        when (level) {
            1 -> {
                binding.propsBg.background = AppCompatResources.getDrawable(context, R.drawable.props_level_lgendary)
                binding.propsCount.setStrokeStyle(context.resources.getColor(R.color.props_level_legendary))
            }
            2 -> {
                binding.propsBg.background = AppCompatResources.getDrawable(context, R.drawable.props_level_epic)
                binding.propsCount.setStrokeStyle(context.resources.getColor(R.color.props_level_epic))
            }
            3 -> {
                binding.propsBg.background = AppCompatResources.getDrawable(context, R.drawable.props_level_rare)
                binding.propsCount.setStrokeStyle(context.resources.getColor(R.color.props_level_rare))
            }
            4 -> {
                binding.propsBg.background = AppCompatResources.getDrawable(context, R.drawable.props_level_adavanced)
                binding.propsCount.setStrokeStyle(context.resources.getColor(R.color.props_level_advanced))
            }
            5 -> {
                binding.propsBg.background = AppCompatResources.getDrawable(context, R.drawable.props_level_green)
                binding.propsCount.setStrokeStyle(context.resources.getColor(R.color.props_level_green))
            }
            6 -> {
                binding.propsBg.background = AppCompatResources.getDrawable(context, R.drawable.props_level_common)
                binding.propsCount.setStrokeStyle(context.resources.getColor(R.color.props_level_common))
            }
            else -> {
                binding.propsBg.background = AppCompatResources.getDrawable(context, R.drawable.props_level_common)
                binding.propsCount.setStrokeStyle(context.resources.getColor(R.color.props_level_common))
            }
        }
    }

    fun setName(name: String?) {
        binding.propsName.text = name
    }
}
