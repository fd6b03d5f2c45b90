/*
 * "My follows" page of the contacts screen, built like FansFragment: pages type-2 friends from
 * ContactsViewModel, shows the follow count from the shared summary, and follows or unfollows a
 * row from its button (unfollowing asks first). Follow events from other pages reload the list.
 */
package com.cyvenor.groot.im.ui.contacts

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
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.base.showChildLoadingDialog
import com.cyvenor.groot.arch.base.dismissChildLoadingDialog
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.finishRefreshError
import com.cyvenor.groot.arch.finishRefreshNoError
import com.cyvenor.groot.arch.finishWithEmpty
import com.cyvenor.groot.base.bean.FooterBean
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.groot.im.databinding.ImItemContactsBinding
import com.cyvenor.groot.im.ui.DelSessionPop
import com.cyvenor.groot.im.vm.ContactsViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 关注列表Fragment
 * 展示"我的关注"的用户列表，支持关注和取消关注操作
 */
class FollowFragment : Fragment() {

    companion object {
        /**
         * The Bundle is always empty; no arguments are read back in this class.
         */
        fun newInstance() = FollowFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * These views are assigned in onViewCreated, so any use before that sees null and is skipped
     * by the safe calls.
     */
    private var contactsList: RecyclerView? = null
    private var tipsView: TextView? = null
    private var refreshLayout: PageRefreshLayout? = null
    /**
     * The view model is scoped to the activity, so follow events posted by other pages of the same
     * activity reach this fragment's collector.
     */
    private val viewModel by activityViewModels<ContactsViewModel>()

    /**
     * This is true only between showing the loading dialog in onViewCreated and the onStart of the
     * next page load, which dismisses the dialog.
     */
    private var pendingRefresh = false
    /**
     * This guards onResume so that only the first resume after each view creation refreshes; later
     * refreshes come from pull-to-refresh or from friend events.
     */
    private var resumeRefreshed = false

    /**
     * 取消关注
     */
    fun unfollow(position: Int, userInfo: ImFriendBean) {
        // The dialog shown here is dismissed in the onStart callback below, whether the call later
        // succeeds or fails.
        showChildLoadingDialog()
        launchAndCollectWithFlow({
            viewModel.cancelFollow(userInfo.playerId)
        }, {
            onError { _, message ->
                // 取消关注失败
                activity?.showToast(message)
            }
            onSuccess {
                // 取消关注成功，通过 ViewModel 广播状态变更
                viewModel.postFriendEvents(userInfo, false, "follow")
            }
            onStart {
                dismissChildLoadingDialog()
            }
        })
    }

    /**
     * 关注
     */
    fun follow(position: Int, userInfo: ImFriendBean) {
        showChildLoadingDialog()
        launchAndCollectWithFlow({
            viewModel.followUser(userInfo.playerId)
        }, {
            onError { _, message ->
                // 关注失败
                activity?.showToast(message)
            }
            // The true flag makes the collector mark the row with isFollow = 1, so the next bind
            // shows the mutual-follow text.
            onSuccess {
                // 关注成功，通过 ViewModel 广播状态变更
                viewModel.postFriendEvents(userInfo, true, "follow")
            }
            onStart {
                dismissChildLoadingDialog()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.im_fragment_contacts_list, container, false)

    override fun onResume() {
        super.onResume()
        if (!resumeRefreshed) {
            resumeRefreshed = true
            // This does nothing if onResume runs before onViewCreated has set refreshLayout.
            refreshLayout?.refresh()
        }
    }

    /**
     * 初始化视图和事件
     * 设置点击回调，加载关注数据
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tipsView = view.findViewById(R.id.tips)
        // The count label stays hidden until a page with at least one fan arrives.
        tipsView?.setVisibility(View.INVISIBLE)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        resumeRefreshed = false
        contactsList = view.findViewById(R.id.contacts_list)

        // 设置空布局、错误布局、加载布局
        refreshLayout?.apply {
            // One layout serves the empty, error and loading states, so each of them looks the
            // same.
            emptyLayout = R.layout.im_layout_follow_empty
            errorLayout = R.layout.im_layout_follow_empty
            loadingLayout = R.layout.im_layout_follow_empty
        }

        /**
         *  设置 RecyclerView 配置
         */
        contactsList?.linear()?.divider {
            // The colour is in ARGB form: white with an alpha of 0x1A, which makes it a faint
            // divider.
            setColor(Color.parseColor("#1AFFFFFF"))
            setDivider(1, false)
            // 设置头像和列表间的缩进
            setMargin(58, 0, true, true)
        }?.setup {
            // 添加列表项类型定义
            addType<ImFriendBean>(R.layout.im_item_contacts)
            // Footer rows share the adapter with the follows and are added only after the last page.
            addType<FooterBean>(R.layout.im_layout_full_footer_view)

            // 设置视图绑定
            onBind {
                // Footer rows have no ImFriendBean model, so binding is limited to contact rows.
                if (itemViewType == R.layout.im_item_contacts) {
                    // 条目数据
                    getModel<ImFriendBean>().run {
                        getBinding<ImItemContactsBinding>().apply {
                            avatar.loadUrl(this@run.avatar)
                            nickname.text = nickName

                            // 动态设置按钮文字和状态
                            // 已关注；对方也关注了我时为互相关注
                            if(isFollow == 1){
                                actionButton.text = getString(if (isFan == 1) R.string.im_mutual_follow else R.string.im_followed)
                                actionButton.isChecked = true
                            }else {
                                actionButton.text = getString(R.string.im_follow)
                                actionButton.isChecked = false
                            }
                            actionButton.changeBadgeVisibility(false)
                        }
                    }
                }
            }
            onClick(R.id.contacts_item_background) {
            }
            onClick(R.id.avatar) {
                //内部调用跳转用户主页
                val userInfo = getModel<ImFriendBean>()
                // The profile URL template receives the fan's playerId through String.format.
                GrootIMHelper.sendOpenWebViewEventToChannel(String.format(IMCacheData.profileUrl, userInfo.playerId))
            }
            onClick(R.id.action) {
                val friendBean = getModel<ImFriendBean>()
                //判断用户已经关注了对方，则点击的时候 需要取消关注， 否则关注用户
                if (friendBean.isFollow == 1) {
                    DelSessionPop.show(childFragmentManager) {
                        contentView?.visibility = View.INVISIBLE
                        titleView?.text = "确定要取消关注吗？"
                        setPositiveCallback {
                            // layoutPosition is read when the confirm button is pressed, so it
                            // reflects the row's position at that moment.
                            unfollow(layoutPosition, friendBean)
                        }
                        setNegativeCallback {
                            // 用户点击取消按钮，不执行任何操作
                        }
                    }
                } else {
                    follow(layoutPosition, friendBean)
                }
            }
        }

        // This placeholder shows a count of zero until the summary observer supplies the real
        // count.
        tipsView?.text = "我的关注（0）"
        // 首次可见时显示加载对话框
        if (!pendingRefresh && isVisible) {
            showChildLoadingDialog()
            pendingRefresh = true
        }

        // 观察 ViewModel 的摘要信息（关注数量）
        viewModel.summary.observe(viewLifecycleOwner) { summary ->
            tipsView?.text = "我的关注（${summary?.followNum}）"
        }

        // 设置下拉刷新操作
        refreshLayout?.onRefresh {
            // 加载最新摘要信息
            viewModel.loadFriendSummary()
            // 加载关注列表分页数据
            launchAndCollectWithFlow({ viewModel.loadType2Friends(isRefreshing) }, {
                onSuccess { pageData ->
                    pageData?.let { pageMap ->
                        if (pageMap.list?.isEmpty() == true) {
                            this@onRefresh.finishWithEmpty()
                        } else {
                            tipsView?.visibility = View.VISIBLE
                            // The lambda returns hasNext to tell the layout whether loading more
                            // is possible. On the last page, any existing footer is cleared first,
                            // so repeated last-page loads keep exactly one footer.
                            this@onRefresh.addData(pageMap.list) {
                                if (!pageMap.hasNext) {
                                    if (footerCount > 0) {
                                        clearFooter()
                                    }
                                    addFooter(FooterBean())
                                }
                                pageMap.hasNext
                            }
                            // 保存页面状态，供下次请求使用
                            viewModel.type2Keyword = pageMap.lastId
                            viewModel.type2Page += 1
                        }
                    } ?: this@onRefresh.finishWithEmpty()
                }
                onError { _, message ->
                    // 加载失败
                    this@onRefresh.context.showToast(message)
                    // Failures show the message as a toast and end the refresh without switching
                    // to the error layout.
                    this@onRefresh.finishRefreshNoError()
                }
                onStart {
                    // 首次显示时关闭加载对话框
                    if (pendingRefresh) {
                        // Only the load that follows onViewCreated dismisses the dialog; later
                        // loads skip this because the flag is already cleared.
                        dismissChildLoadingDialog()
                        pendingRefresh = false
                    }
                }
                onFinish {
                    // 刷新结束
                    this@onRefresh.finishWithEmpty()
                }
                onException {
                    // 异常处理
                    this@onRefresh.finishRefreshError()
                }
            })
        }

        // 监听 ViewModel 的好友状态变更事件，用于更新列表UI
        viewLifecycleOwner.lifecycleScope.launch {
            // Each event is a triple of the new follow state, the friend (which may be null) and
            // the source tag.
            viewModel.friendEvents.collect { triple ->
                val (isFollow, friendData) = triple
                if (friendData != null) {
                    // 在列表中找到该好友
                    val index = contactsList?.models?.indexOfLast {
                        it is ImFriendBean && it.playerId == friendData.playerId
                    } ?: -1

                    if (index != -1 && contactsList?.bindingAdapter?.models != null) {
                        // The model is changed in place and then notifyItemChanged re-runs onBind,
                        // which redraws the button's label and checked state.
                        contactsList?.bindingAdapter?.getModelOrNull<ImFriendBean>(index)?.isFollow =
                            if (isFollow) 1 else 0
                        contactsList?.bindingAdapter?.notifyItemChanged(index)
                    }
                }
                // 事件来自其他页面时，延迟刷新列表获取最新数据
                if(triple.third != "follow") {
                    // Events from other sources cause a full reload after 1200 ms. Events from
                    // this fragment rely only on the in-place update above.
                    delay(1200)
                    refreshLayout?.refresh()
                }
            }
        }
    }
}
