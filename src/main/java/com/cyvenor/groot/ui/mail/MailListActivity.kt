/*
 * Shows the system mail list in a paged RecyclerView and keeps each row's read and attachment
 * marks in step with what the user does. initUi triggers the first refresh of the
 * PageRefreshLayout, onPageRefresh asks the view model for a page, and configPageLoad sends
 * success, empty and exception results back into that layout. Tapping a row marks it read locally,
 * opens the detail screen through mailDetailLauncher and reports a "mail_msg" event. An OK result
 * carrying a mail id marks that row taken. The title bar's right action claims all attachments,
 * shows what was received in a dialog and reloads the list once the dialog closes.
 */
package com.cyvenor.groot.ui.mail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.gyf.immersionbar.ImmersionBar
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.disableItemAnimations
import com.cyvenor.groot.arch.base.dismissLoadingDialog
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.showLoadingDialog
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.net.PageObject
import com.cyvenor.groot.arch.net.ResultBuilder
import com.cyvenor.groot.arch.viewbinding.activityViewBinding
import com.cyvenor.groot.base.bean.Props
import com.cyvenor.groot.base.ui.ReceivedDialogComponent
import com.cyvenor.groot.bean.MailItem
import com.cyvenor.groot.databinding.ActivityMailListBinding
import com.cyvenor.groot.databinding.ItemMailListBinding
import com.cyvenor.groot.view.TitleBar
import com.cyvenor.groot.vm.MailListViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.json.JSONObject

@AndroidEntryPoint
class MailListActivity : Hilt_MailListActivity() {
    private val binding by activityViewBinding(ActivityMailListBinding::inflate)
    private val viewModel: MailListViewModel by viewModels()
    /**
     * True only between the first showLoadingDialog in initUi and the first finished page load;
     * dismissLoading and onDestroy check it so they dismiss only the dialog this flag raised.
     */
    var loading = false

    // 注册邮件详情结果回调
    private val mailDetailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // getIntExtra falls back to 0 when "mailId" is absent, and markMailTaken ignores ids
            // that are not positive, so such a result changes nothing.
            val mailId = result.data?.getIntExtra("mailId", 0)
            if (mailId != null) {
                markMailTaken(mailId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUi()
    }

    private fun initUi() {
        binding.titleBar.apply {
            setTitleText(getString(R.string.mail_sys))
            setRightText(getString(R.string.taked_by_one_key))
            // The right action starts hidden; addPageData shows it once a page holds untaken attachments.
            disableRightAction()
            setActionListener(::setupTitleBar)
        }
        binding.mailRecyclerView.linear()
            .disableItemAnimations()
            .divider(::configDivider)
            .setup(::setupAdapter)
        // A new instance starts with loading false, so each created activity shows the first-load
        // dialog once.
        if (!loading) {
            showLoadingDialog()
            loading = true
        }
        binding.refreshLayout.apply {
            setEnableRefresh(false) // 禁用下拉刷新
            // The refresh() chained after apply runs onPageRefresh at once, which fetches the
            // first page.
            onRefresh(::onPageRefresh)
        }.refresh()
    }

    private fun setupTitleBar(titleBar: TitleBar) {
        titleBar.onLeftAction(::goBack)
        titleBar.onRightAction { takeAllAttachments(titleBar) }
    }

    private fun takeAllAttachments(titleBar: TitleBar) {
        // fetchProps supplies the flow and configTakeAll decides how each outcome updates the
        // screen.
        launchAndCollectWithFlow({ viewModel.fetchProps() }) { configTakeAll(titleBar) }
    }

    private fun ResultBuilder<List<Props>?>.configTakeAll(titleBar: TitleBar) {
        onCancel { showLoading() }
        onSuccess { showReceivedProps(titleBar, it) }
        onError(::showToast)
        onFinish(::hideLoading)
    }

    private fun showLoading() {
        showLoadingDialog()
    }

    private fun showReceivedProps(titleBar: TitleBar, receivedProps: List<Props>?) {
        if (receivedProps.isNullOrEmpty()) {
            val tips = titleBar.context.getString(R.string.props_empty_tips)
            showToast(tips)
        } else {
            // The dismiss listener reloads the list so rows pick up the new attachment state after
            // the claim.
            ReceivedDialogComponent.showFromActivity(this, ArrayList(receivedProps)) {
                setOnDismissListener(::refreshList)
            }
        }
    }

    private fun refreshList() {
        binding.refreshLayout.refresh()
    }

    private fun showToast(code: Int, message: String) {
        showToast(message)
    }

    private fun hideLoading() {
        dismissLoadingDialog()
    }

    private fun goBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun configDivider(divider: DefaultDecoration) {
        divider.setDivider(4, true)
    }

    private fun setupAdapter(setup: BindingAdapter, it: RecyclerView) {
        setup.addType<MailItem>(R.layout.item_mail_list)
        setup.onBind { bindItem() }
        // The holder arrives as the receiver and the clicked view id as it, and both are forwarded
        // unchanged.
        setup.onClick(R.id.mail_background) { onMailClick(this, it) }
    }

    private fun BindingAdapter.BindingViewHolder.bindItem() {
        val binding = getBinding<ItemMailListBinding>()
        val item = getModel<MailItem>()
        binding.mailTitle.text = item.mailTitle
        binding.mailDate.text = item.dateStr
        // 读取状态
        binding.mailDate.isEnabled = !item.isRead
        binding.mailTitle.isEnabled = !item.isRead
        binding.itemContainer.isSelected = !item.isRead
        // 附件状态
        if (item.hasAttachment()) {
            binding.attachmentStatus.visibility = View.VISIBLE
            if (item.isTake) {
                binding.attachmentStatus.setImageResource(R.drawable.attachment_taked) // 已领取附件图标
            } else {
                binding.attachmentStatus.setImageResource(R.drawable.attachment) // 未领取附件图标
            }
        } else {
            binding.attachmentStatus.visibility = View.GONE
        }
    }

    private fun onMailClick(holder: BindingAdapter.BindingViewHolder, viewId: Int) {
        val item = holder.getModel<MailItem>()
        // The content fetch has an empty result block, and the row is marked read below without
        // waiting for it.
        launchAndCollectWithFlow({ viewModel.fetchMailContent(item.mailId) }) { }
        // 标记已读
        item.setRead()
        // Only the tapped row is redrawn, located by the holder's layoutPosition.
        binding.mailRecyclerView.adapter?.notifyItemChanged(holder.layoutPosition)
        // 跳转到邮件详情页面
        val intent = Intent(this, MailContentActivity::class.java).apply {
            putExtra("mailId", item.mailId)
            putExtra("mailTitle", item.mailTitle)
        }
        mailDetailLauncher.launch(intent)
        lifecycleScope.launch {
            viewModel.reportRepo.sendEvent(
                holder.context,
                eventName = "mail_msg",
                pageName = "page",
                otherJson = JSONObject().apply {
                    // The backslash escapes string templating, so the key starts with a literal
                    // dollar sign.
                    put("\$element_content", item.mailId)
                }
            )
        }
    }

    private fun onPageRefresh(layout: PageRefreshLayout) {
        // isRefreshing tells the view model whether this load is a refresh or a load of the next
        // page.
        launchAndCollectWithFlow({ viewModel.loadMails(layout.isRefreshing) }) { configPageLoad(layout) }
    }

    private fun ResultBuilder<PageObject<MailItem>?>.configPageLoad(layout: PageRefreshLayout) {
        onSuccess { addPageData(layout, it) }
        onError(::showErrorToast)
        onFinish { dismissLoading() }
        onEmpty { showEmptyIfNone(layout) }
        onException { onPageError(layout, it) }
    }

    private fun <T : Any?> addPageData(layout: PageRefreshLayout, data: PageObject<T>?) {
        if (data == null) {
            // A null page shows the empty view only when no rows exist yet, so rows loaded earlier
            // stay visible.
            if (binding.mailRecyclerView.bindingAdapter.itemCount == 0) {
                layout.showEmpty(getString(R.string.mail_list_empty))
            }
        } else {
            layout.addData(data.list, hasMore = { data.hasNext })
            if (data.list?.any { it is MailItem && it.hasAttachment() && !it.isTake } == true) binding.titleBar.setRightText(getString(R.string.taked_by_one_key))
            // The page counter advances only when data arrives. For example, after two non-null
            // pages it is two past its starting value.
            viewModel.page += 1
        }
    }

    private fun showErrorToast(code: Int, value: String) {
        showToast(value)
    }

    private fun dismissLoading() {
        if (loading) {
            dismissLoadingDialog()
            loading = false
        }
    }

    private fun showEmptyIfNone(layout: PageRefreshLayout) {
        // Rows already on screen are kept, and the empty view is shown only when the adapter holds
        // nothing.
        if (binding.mailRecyclerView.bindingAdapter.itemCount == 0) {
            layout.showEmpty(getString(R.string.mail_list_empty))
        }
    }

    private fun onPageError(layout: PageRefreshLayout, it: Throwable) {
        // The throwable is not shown, and the user sees the empty view only when the list has no
        // rows.
        if (binding.mailRecyclerView.bindingAdapter.itemCount == 0) {
            layout.showEmpty(getString(R.string.mail_list_empty))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This covers the case where the activity is destroyed before the first load finishes and
        // clears the flag.
        if (loading) {
            dismissLoadingDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // The status bar setup against statusBarPlaceholder runs on every resume, including after
        // returning from the detail screen.
        ImmersionBar.with(this)
            .statusBarView(binding.statusBarPlaceholder)
            .init()
    }

    /**
     * 标记邮件为已领取
     */
    private fun markMailTaken(mailId: Int) {
        // Ids of zero or below, including the default from a missing extra, are skipped.
        if (mailId > 0) {
            // Any Throwable thrown during the lookup is swallowed and leaves the list as it was.
            try {
                // 遍历列表找到对应的邮件并标记为已领取
                val list = binding.mailRecyclerView.models
                if (list != null) {
                    // The search is linear and stops at the first match, so if two rows share an
                    // id only the first one is marked taken.
                    for ((index, item) in list.withIndex()) {
                        if (item is MailItem && item.mailId == mailId) {
                            item.setTake()
                            binding.mailRecyclerView.adapter?.notifyItemChanged(index)
                            break
                        }
                    }
                }
            } catch (ignore: Throwable) { }
        }
    }

}
