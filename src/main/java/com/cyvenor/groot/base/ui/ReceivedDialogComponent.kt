/*
 * Shows a dialog listing received props in a centred, wrapping flexbox list, and shows a toast
 * with a prop's name and description when it is tapped. The companion builds the dialog, stores
 * the list under the "props" argument and shows it. onCreate reads the list back, and
 * onViewCreated binds the views and the adapter. onStart then sizes and dims the window and scales
 * the whole window in. Show and dismiss calls are wrapped in runCatching, so a failing framework
 * call is dropped instead of thrown.
 */
package com.cyvenor.groot.base.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.setup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.cyvenor.groot.arch.base.loadDrawableRes
import com.cyvenor.groot.base.R
import com.cyvenor.groot.base.bean.Props
import com.cyvenor.groot.databinding.ItemPropsBinding
import com.cyvenor.groot.base.ui.view.ForestToast

class ReceivedDialogComponent : DialogFragment() {
    private var recyclerView: RecyclerView? = null
    private var props: List<Props>? = null
    private var confirmButton: View? = null
    /**
     * Assigned in onViewCreated. playEntranceAnimation, called from onStart, relies on the
     * fragment lifecycle running onViewCreated first.
     */
    private lateinit var animLight: View

    /**
     * Runs after the framework's own onDismiss handling, once for each dismissal.
     */
    private var onDismissCallback: (() -> Unit)? = null

    /**
     * Any exception from the superclass call is discarded, so callers never see a failed
     * dismissal.
     */
    override fun dismiss() {
        runCatching {
            super.dismiss()
        }
    }

    override fun dismissAllowingStateLoss() {
        runCatching {
            super.dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, com.cyvenor.groot.arch.R.style.GrootDialog)

        arguments?.let {
            // Stays null when there are no arguments or no "props" entry, and the adapter then
            // receives null models.
            props = it.getParcelableArrayList("props")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_props_received, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // Full width but only as tall as the content. The style's own size is overridden on
            // every start.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.dimAmount = 0.85f
            window.attributes = params

            val content = window.decorView
            // Runs on each onStart, so the scale-in animation plays again whenever the dialog
            // becomes visible again.
            playEntranceAnimation(content)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.received_props_list)
        view.findViewById<ImageView>(R.id.background).loadDrawableRes(
            R.drawable.props_dialog_bg
        )
        confirmButton = view.findViewById(R.id.confirm)
        animLight = view.findViewById(R.id.animLight)

        confirmButton?.setOnClickListener {
            runCatching {
                dismissAllowingStateLoss()
            }
        }

        // FlexboxLayoutManager with WRAP and CENTER lays the items out in rows and centres each
        // row, so a short last row sits in the middle.
        recyclerView?.let { rv ->
            val manager = FlexboxLayoutManager(activity).apply {
                flexWrap = FlexWrap.WRAP
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.CENTER
            }
            rv.layoutManager = manager

            rv.setup {
                addType<Props>(R.layout.item_props)
                // The model and its item binding are fetched per bound row, and drawing is left to
                // the root view's render.
                onBind {
                    val m = getModel<Props>()
                    val binding = getBinding<ItemPropsBinding>()
                    binding.root.render(m)
                }
                onClick(R.id.props_root) {
                    val m = getModel<Props>()
                    // The toast is only shown when the host activity is an AppCompatActivity.
                    // Otherwise the tap does nothing.
                    if (activity is AppCompatActivity) {
                        ForestToast.showToast(activity as AppCompatActivity, m.propName, m.propDesc, 2000, false)?.show()
                    }
                }
            }?.models = props
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        runCatching {
            super.show(manager, tag)
        }
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        this.onDismissCallback = listener
    }

    private fun playEntranceAnimation(view: View?) {
        if (view == null) return

        // The light view stays hidden while the window scales up and only appears in
        // onAnimationEnd.
        animLight.visibility = View.INVISIBLE

        // Both axes go from 0 to 1 together. OvershootInterpolator carries the scale briefly past
        // 1 before it settles.
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)

        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            interpolator = OvershootInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    animLight.visibility = View.VISIBLE
                }
            })
            start()
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // When the superclass call throws, 0 is returned instead of the transaction's commit id.
        return runCatching {
            super.show(transaction, tag)
        }.getOrDefault(0)
    }

    companion object {
        /**
         * Shortcut that shows the dialog in the activity's supportFragmentManager.
         */
        fun showFromActivity(activity: FragmentActivity, propsData: ArrayList<Props>, block: (ReceivedDialogComponent.() -> Unit)?) {
            val fm = activity.supportFragmentManager
            showInFragmentManager(fm, propsData, block)
        }

        fun showInFragmentManager(fm: FragmentManager, propsData: ArrayList<Props>, block: (ReceivedDialogComponent.() -> Unit)? = null) {
            val dialog = ReceivedDialogComponent()
            // The block runs before the arguments are set and before show, so it can register
            // setOnDismissListener in time.
            block?.let { it(dialog) }
            val args = Bundle()
            args.putParcelableArrayList("props", propsData)
            dialog.arguments = args
            dialog.show(fm, "ReceivedDialogComponent")
        }
    }
}
