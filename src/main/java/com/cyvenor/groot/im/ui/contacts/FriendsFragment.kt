/*
 * Shows the user's friends as a paged, pull-to-refresh list and opens a chat or a profile page
 * from each row. It shares ContactsViewModel with the host activity. onViewCreated wires the
 * views, the adapter and the observers, and the first onResume starts a refresh. Each refresh or
 * load-more runs onRefresh, which requests the friend summary and collects one page of friends
 * from the view model. Each page is appended to the list, and the cursor for the next request is
 * saved back into the view model. Events on friendEvents notify the adapter that a row was
 * removed, then trigger a full refresh after a delay.
 */
package com.cyvenor.groot.im.ui.contacts

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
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
import com.cyvenor.groot.arch.base.dismissChildLoadingDialog
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.base.showChildLoadingDialog
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.finishOrShowEmpty
import com.cyvenor.groot.arch.finishOrShowError
import com.cyvenor.groot.arch.finishOrShowErrorAlt
import com.cyvenor.groot.arch.net.PageObject
import com.cyvenor.groot.base.bean.FooterBean
import com.cyvenor.groot.base.bean.FriendSummary
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.groot.im.databinding.ImItemContactsBinding
import com.cyvenor.groot.im.ui.IMSessionChatActivity
import com.cyvenor.groot.im.vm.ContactsViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FriendsFragment : Fragment() {

    /**
     * Scoped to the activity, so the paging cursor fields written in onSuccess live as long as the
     * activity, not as long as this fragment.
     */
    private val viewModel: ContactsViewModel by activityViewModels()

    /**
     * Assigned in onViewCreated; both onResume and the friendEvents collector refresh through it.
     */
    private var refreshLayout: PageRefreshLayout? = null
    private var tipsView: TextView? = null

    // 加载弹窗是否正在显示
    private var loadedOnce = false
    // 延迟加载
    private var refreshed = false

    companion object {
        /**
         * Attaches an empty Bundle; the fragment reads no arguments.
         */
        fun newInstance(): FriendsFragment {
            val fragment = FriendsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /** 配置分割线 */
    private fun DefaultDecoration.divider() {
        setColor(Color.parseColor("#1AFFFFFF"))
        setDivider(1, false)
        setMargin(58, 0, true, true)
    }

    /** 配置 Adapter */
    private fun BindingAdapter.setup() {
        // Two row types; onBind below fills only contact rows, so the footer row shows its layout
        // unchanged.
        addType<ImFriendBean> { R.layout.im_item_contacts }
        addType<FooterBean> { R.layout.im_layout_full_footer_view }

        onBind {
            if (itemViewType == R.layout.im_item_contacts) {
                val binding = getBinding<ImItemContactsBinding>()
                val item = getModel<ImFriendBean>()
                binding.avatar.loadUrl(item.avatar)
                binding.nickname.text = item.nickName
                // Every contact row gets the same checked go-chat button with its badge hidden.
                binding.actionButton.text = getString(R.string.im_go_chat)
                binding.actionButton.isChecked = true
                binding.actionButton.changeBadgeVisibility(false)
            }
        }

        // Starts the chat screen with the clicked ImFriendBean as the "friend" extra.
        onClick(R.id.action) {
            val item = getModel<ImFriendBean>()
            val intent = Intent(activity, IMSessionChatActivity::class.java)
            intent.putExtra("friend", item)
            startActivity(intent)
        }

        onClick(R.id.avatar) {
            val item = getModel<ImFriendBean>()
            // profileUrl is a format string with the friend's playerId substituted in.
            GrootIMHelper.sendOpenWebViewEventToChannel(String.format(IMCacheData.profileUrl, item.playerId))
        }
    }

    /** 显示好友数量 */
    private fun updateCount(summary: FriendSummary?) {
        // Called on every emission of viewModel.summary, replacing the "0" placeholder set in
        // onViewCreated.
        tipsView?.text =
            "我的好友（${summary?.friendNum}）"
    }

    /** 刷新数据 */
    private fun onRefresh(rv: PageRefreshLayout) {
        // The summary request runs on every refresh and load-more; its result arrives through the
        // summary observer, not this flow.
        viewModel.loadFriendSummary()

        // 没有下一页时追加底部视图
        fun addPage(page: PageObject<ImFriendBean>, adapter: BindingAdapter): Boolean {
            // On the last page any existing footer is cleared before one is added, so the list
            // ends with a single footer. The returned hasNext tells addData whether more pages
            // remain.
            if (!page.hasNext) {
                if (adapter.footerCount > 0) {
                    adapter.clearFooter()
                }
                adapter.addFooter(FooterBean())
            }
            return page.hasNext
        }

        fun onSuccess(page: PageObject<ImFriendBean>?) {
            // A null page or an empty list shows the empty state instead of appending.
            if (page != null && page.list?.isEmpty() != true) {
                tipsView?.visibility = View.VISIBLE
                // 追加新的一页数据
                rv.addData(page.list) { addPage(page, this) }
                // These three values are the paging state kept on the shared view model for the
                // next request; the page number goes up by one per page, e.g. 1 becomes 2.
                viewModel.type1Keyword = page.lastId
                viewModel.type1Page = viewModel.type1Page + 1
                viewModel.type1Filter = page.extendParams
            } else {
                rv.finishOrShowEmpty()
            }
        }

        fun onError(code: Int, msg: String) {
            rv.context.showToast(msg)
            rv.finishOrShowErrorAlt()
        }

        // Only the first load after view creation closes the loading dialog; clearing the flag
        // stops later refreshes from closing it again.
        fun onStart() {
            if (loadedOnce) {
                dismissChildLoadingDialog()
                loadedOnce = false
            }
        }

        fun onFinish() {
            rv.finishOrShowEmpty()
        }

        fun onException(it: Throwable) {
            // 加载异常
            rv.finishOrShowError()
        }

        // 好友分页列表
        launchAndCollectWithFlow({ viewModel.loadType1Friends(rv.isRefreshing) }) {
            setOnSuccess { onSuccess(it) }
            setOnError { code, msg -> onError(code, msg) }
            setOnStart { onStart() }
            setOnFinish { onFinish() }
            setOnException { onException(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.im_fragment_contacts_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // 延迟加载
        if (!refreshed) {
            refreshed = true
            refreshLayout?.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tipsView = view.findViewById(R.id.tips)
        tipsView?.visibility = View.INVISIBLE
        refreshLayout = view.findViewById(R.id.refresh_layout)
        val recycleView = view.findViewById<RecyclerView>(R.id.contacts_list)
        refreshLayout?.emptyLayout = R.layout.im_layout_friends_empty
        refreshLayout?.errorLayout = R.layout.im_layout_friends_empty
        refreshLayout?.loadingLayout = R.layout.im_layout_friends_empty
        // divider() and setup() here resolve to the private extensions above.
        recycleView.linear().divider { divider() }.setup { setup() }

        // init data
        tipsView?.text = "我的好友（0）"

        // 首次加载
        if (!loadedOnce) {
            // Closed again in onStart of the first fetch, which also resets loadedOnce.
            showChildLoadingDialog()
            loadedOnce = true
            refreshed = false
        }

        viewModel.summary.observe(viewLifecycleOwner) {
            // 展示好友数量
            updateCount(it)
        }

        refreshLayout?.onRefresh { onRefresh(this) }
        // Collected in the view lifecycle's scope, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.friendEvents.collect {
                // The scan goes through every model, so if more than one row matches, the last
                // matching index is kept.
                var removeIndex = -1
                val friend = it.second
                if (friend != null) {
                    recycleView?.models?.forEachIndexed { index, item ->
                        if (item is ImFriendBean && item.playerId == friend.playerId) {
                            removeIndex = index
                        }
                    }

                    // Removal is only notified when the event's first value is false and a
                    // matching row was found.
                    if (recycleView?.bindingAdapter?.models != null && !it.first && removeIndex >= 0) {
                        (recycleView?.bindingAdapter?.models as? MutableList<Any?>)?.removeAt(removeIndex)
                        recycleView?.bindingAdapter?.notifyItemRemoved(removeIndex)
                    }
                }

                // After 1.5 seconds the list reloads from a refresh, whether or not a row was
                // matched.
                delay(1500)
                refreshLayout?.refresh()
            }
        }
    }
}
