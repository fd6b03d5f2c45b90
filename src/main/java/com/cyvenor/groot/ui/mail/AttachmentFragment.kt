/*
 * Shows a mail's prop attachments and a button for claiming them, with the shared
 * MailContentViewModel supplying the props and the mail's claimed state. Once the views are found,
 * the list adapter is bound, the button is set up, and updatePropsLayout chooses between two
 * layouts. Props are laid out flat in a LinearLayout when they all fit the screen width; otherwise
 * they go in a horizontally scrolling RecyclerView. Tapping a prop in either layout shows its name
 * and description through ForestToast.
 */
package com.cyvenor.groot.ui.mail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.cyvenor.diana.sdk.utils.DensityUtils
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.base.dismissChildLoadingDialog
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.showChildLoadingDialog
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.base.bean.Props
import com.cyvenor.groot.base.ui.ReceivedDialogComponent
import com.cyvenor.groot.base.ui.view.ForestToast
import com.cyvenor.groot.base.ui.view.PropsView
import com.cyvenor.groot.databinding.ItemPropsBinding
import com.cyvenor.groot.vm.MailContentViewModel

class AttachmentFragment : Fragment() {
    /**
     * Scoped to the activity, so the other screens of the same activity see the same props and
     * claimed state.
     */
    private val viewModel: MailContentViewModel by activityViewModels()
    private var recyclerView: RecyclerView? = null
    private var noScrollContainer: LinearLayout? = null//PropsView的容器
    private var takeButton: TextView? = null

    companion object {
        fun newInstance(): AttachmentFragment {
            return AttachmentFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_attachment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.attachment_list)
        noScrollContainer = view.findViewById(R.id.attachment_list_no_scroll)
        takeButton = view.findViewById(R.id.take)

        //兼容一级滑动和二级滑动，道具总宽度放不下一屏时使用列表滑动，否则直接平铺
        recyclerView?.bindAdapter()

        takeButton?.setupTakeButton()
        updatePropsLayout(viewModel.props?.size ?: 0)//页面初始化，更新一级滑动和二级滑动布局
    }

    /**
     * Sets up a horizontal list with one item type, Props, whose item root renders the prop; the
     * data itself is supplied later by bindPropsList.
     */
    private fun RecyclerView.bindAdapter() {
        linear(RecyclerView.HORIZONTAL).setup {
            addType<Props>(R.layout.item_props)

            onBind {
                val props = getModel<Props>()
                val binding = getBinding<ItemPropsBinding>()
                binding.root.render(props)
            }

            onClick(R.id.props_root) {
                val props = getModel<Props>()
                // The toast is shown only when the host is an AppCompatActivity; otherwise a tap
                // does nothing.
                if (activity is AppCompatActivity) {
                    ForestToast.showToast(
                        activity as AppCompatActivity,
                        props.propName,
                        props.propDesc,
                        2000,
                        false
                    )?.show()
                }
            }

        }
    }

    private fun TextView.setupTakeButton() {
        // The claimed state is applied only when mailContent is non-null; with null content the
        // button keeps its layout defaults.
        viewModel.mailContent?.let {
            this.isEnabled = !it.isTake
            this.text = if (it.isTake) getString(R.string.received) else getString(R.string.receive)
        }

        setOnClickListener {
            // Each tap runs viewModel.fetchProps through launchAndCollectWithFlow, whose
            // callbacks update the dialog, the button and the error toast.
            this@AttachmentFragment.launchAndCollectWithFlow({ viewModel.fetchProps() }) {
                onCancel {
                    this@AttachmentFragment.showChildLoadingDialog()
                }
                onSuccess {
                    // The result may be null; it is copied into a new ArrayList, which stays empty
                    // in that case, before the dialog is shown.
                    val list = arrayListOf<Props>()
                    it?.forEach { props -> list.add(props) }
                    ReceivedDialogComponent.showInFragmentManager(childFragmentManager, list)
                    this@setupTakeButton.isEnabled = false
                    this@setupTakeButton.text = getString(R.string.received)
                    // Marks the mail as claimed in the shared view model once the button has been
                    // switched to its claimed state.
                    viewModel.setTakeSuccess()
                }
                onError { errorCode, errorMessage ->
                    context?.let { ctx ->
                        ctx.showToast(errorMessage)
                    }
                }
                onStart {
                    this@AttachmentFragment.dismissChildLoadingDialog()
                }
            }
        }
    }

    fun bindPropsList() {
        recyclerView?.models = viewModel.props
    }

    fun updatePropsLayout(propsCount: Int) {

        // Needed width is dpToPx(64) for each prop plus two dpToPx(32.5) side margins; for 3 props
        // that is dpToPx(64)*3 + dpToPx(32.5)*2, and with no props only the two margins remain.
        val noScrollPropsWidth = dpToPx(64) * propsCount + dpToPx(32.5) * 2
        // The flat layout is used only when the screen is strictly wider than the needed width.
        // The unused view is made INVISIBLE rather than GONE, so it still takes up layout space.
        if (DensityUtils.getScreenWidth(activity) > noScrollPropsWidth) {
            recyclerView?.visibility = View.INVISIBLE
            noScrollContainer?.visibility = View.VISIBLE

            addPropViews()
        } else {
            recyclerView?.visibility = View.VISIBLE
            noScrollContainer?.visibility = View.INVISIBLE

            bindPropsList()
        }
    }

    fun addPropViews() {
        // One LayoutParams instance, with a left margin of dpToPx(10) and a bottom margin of
        // dpToPx(20), is shared by every PropsView added below.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = dpToPx(10)
            bottomMargin = dpToPx(20)
        }
        // Adds one view per prop after any views already in the container; nothing is added when
        // getProps returns null or when the fragment has no activity.
        viewModel.props?.forEach { props ->
            activity?.let { act ->
                val propsView = PropsView(act).apply {
                    setOnClickListener {
                        ForestToast.showToast(act as AppCompatActivity, props.propName, props.propDesc, 2000, false)?.show()
                    }
                    render(props)
                }
                noScrollContainer?.addView(propsView, lp)
            }
        }
    }
}
