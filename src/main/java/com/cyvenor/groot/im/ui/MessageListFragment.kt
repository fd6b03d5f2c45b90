/*
 * The session list, shown as the hall's native page (CommonParamServiceImpl.getNativePage). Rows
 * come from MessageListViewModel (shared with the host activity): avatar, name, last message, time,
 * unread count and online state. A tap opens the 1:1 chat, or the group (world) chat with the row's
 * session; a long press asks to delete the session (DelSessionPop); the row's swipe menu
 * pins/unpins (tv_top) or deletes (tv_del) it.
 * updateFlow changes are applied to the list as single-row notifications.
 */
package com.cyvenor.groot.im.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.base.bean.FriendState
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.ui.g.GroupChatActivity
import com.cyvenor.groot.im.ui.g.navigation.GroupChat
import com.cyvenor.groot.im.vm.MessageListViewModel
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.base.bean.SessionType
import com.cyvenor.im.sdk.base.bean.MsgType
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MessageListFragment : Fragment() {

    private val viewModel: MessageListViewModel by activityViewModels()

    private var sessionRecycler: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.im_msg_main_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rv = view.requireViewById<RecyclerView>(R.id.rv_session)
        sessionRecycler = rv
        rv.linear().setup {
            addType<SessionMsgWrapperBean>(R.layout.im_session_msg_item)
            onBind { renderSessionItem(itemView, getModel()) }
            onClick(R.id.content) { openSession(getModel()) }
            onLongClick(R.id.content) { showSessionActions(getModel()) }
            onClick(R.id.tv_top) { (itemView as SwipeMenuLayout).quickClose(); viewModel.toggleTop(getModel()) }
            onClick(R.id.tv_del) { (itemView as SwipeMenuLayout).quickClose(); showSessionActions(getModel()) }
        }
        viewModel.sessionListOf.observe(viewLifecycleOwner) { rv.bindingAdapter.models = it }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.updateFlow.collect { (kind, args) ->
                val adapter = rv.bindingAdapter
                when (kind) {
                    '0' -> adapter.notifyItemInserted(args[0])
                    '1' -> adapter.notifyItemRangeChanged(args[0], args[1])
                    '2' -> adapter.notifyItemRangeRemoved(args[0], args[1])
                }
            }
        }
        viewModel.loadSessions()
    }

    /**
     * Called when the hall shows this page again: the list is reloaded.
     */
    fun checkFragmentVisible() {
        if (view != null) viewModel.loadSessions()
    }

    private fun renderSessionItem(item: View, bean: SessionMsgWrapperBean) {
        val session = bean.mgImSession ?: return
        item.requireViewById<ImageView>(R.id.iv_avatar).loadUrl(session.getIcon())
        item.requireViewById<TextView>(R.id.nickname).text = session.getName() ?: session.sessionId
        renderCardDetailOf(previewOf(session), session, item.requireViewById(R.id.tv_msg))
        item.requireViewById<TextView>(R.id.tv_time).text =
            if (session.sessionTime > 0) SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(session.sessionTime)) else ""
        val unread = item.requireViewById<TextView>(R.id.tv_unread_no)
        unread.visibility = if (session.getUnReadCount() > 0) View.VISIBLE else View.GONE
        unread.text = if (session.getUnReadCount() > 99) "99+" else session.getUnReadCount().toString()
        item.requireViewById<TextView>(R.id.tv_top).text = if (bean.isTop) "取消置顶" else "置顶"
        item.requireViewById<TextView>(R.id.tv_status).text = when {
            session.sessionType != SessionType.P2P -> ""
            bean.friendState == FriendState.ONLINE.value -> "在线"
            bean.friendState == FriendState.PLAYING.value -> "游戏中"
            else -> ""
        }
    }

    /**
     * The last message in short: a picture, emoji, voice or video by its kind, a system message
     * (JSON content) by its title, a custom one (its extension an ExtCustomTypeStp) by its text or
     * as a gift, any other by its content.
     */
    private fun previewOf(session: MgImSession): String {
        val content = session.getContent() ?: ""
        return when (session.getMsgType()) {
            MsgType.EMOJ -> "[表情]"
            MsgType.AUDIO -> "[语音]"
            MsgType.IMG -> "[图片]"
            MsgType.VIDEO -> "[视频]"
            MsgType.SYSTEM_NOTFICATION -> runCatching { Gson().fromJson<JsonObject>(content, PreviewContentToken().type).get("title").asString }.getOrDefault(content)
            MsgType.CUSTOM -> runCatching { Gson().fromJson<ExtCustomTypeStp>(session.extension, PreviewExtensionToken().type) }.getOrNull()
                .let { it?.cnt ?: if (it?.stp == ExtCustomTypeStp.STP_SEND_GIFT || it?.stp == ExtCustomTypeStp.STP_SEND_BLIND_BOX) "[礼物]" else content }
            else -> content
        }
    }

    /**
     * Shows a card message (invite, gift ...) by its title; other messages by their text.
     */
    fun renderCardDetailOf(text: String, session: MgImSession, view: TextView) {
        view.text = if (session.getMsgType() == MsgType.CARD) {
            runCatching { JSONObject(session.extension ?: "").optString("title", text) }.getOrDefault(text)
        } else {
            text
        }
    }

    private fun openSession(bean: SessionMsgWrapperBean) {
        val session = bean.mgImSession ?: return
        if (session.sessionType == SessionType.P2P) {
            GrootIMHelper.jumpToSessionChat(requireContext(), playerId = session.sessionId, from = "messageList")
        } else {
            GroupChatActivity.launch(GroupChat(imGroupId = session.sessionId), requireActivity(), bean)
        }
    }

    private fun showSessionActions(bean: SessionMsgWrapperBean) {
        DelSessionPop.show(childFragmentManager) {
            setNegativeCallback { it.dismissAllowingStateLoss() }
            setPositiveCallback { viewModel.deleteSession(bean); it.dismissAllowingStateLoss() }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = MessageListFragment()

        fun viewModelOf(fragment: MessageListFragment) = fragment.viewModel
    }
}
