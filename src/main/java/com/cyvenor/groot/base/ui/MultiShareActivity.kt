/*
 * Shows a bottom share sheet whose content is driven by JSON strings passed as intent extras, and
 * reports what the user did back to the caller through setResult. onCreate binds the views and
 * then calls renderUI. renderUI parses the extras, fills the optional invite-code copy row, builds
 * the share menu from the shareOption typeList, and loads recent chat sessions into a contact row
 * when an invite code is shown. Each action that ends the sheet sets RESULT_OK with extras type,
 * msg and a data JSON holding success and platform, where platform is the menu type code. onStart
 * then makes the window transparent, dims it and pins it to the bottom.
 */
package com.cyvenor.groot.base.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.imageview.ShapeableImageView
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.base.BaseException
import com.cyvenor.groot.arch.base.DrawableHelper
import com.cyvenor.groot.arch.base.canLaunchPackage
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.loadBlurred
import com.cyvenor.groot.arch.base.setLayoutFullscreen
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.IIMMediatorService
import com.cyvenor.groot.base.R
import com.cyvenor.groot.base.WorldMsgHelper
import com.cyvenor.groot.base.bean.ChatGroupInvitation
import com.cyvenor.groot.base.bean.FeedInvitation
import com.cyvenor.groot.base.bean.FriendState
import com.cyvenor.groot.base.bean.GameInvitation
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.base.bean.TopicInvitation
import com.cyvenor.groot.base.bean.relationInfo
import com.cyvenor.groot.base.pers.DefaultPermissionSupport
import com.cyvenor.groot.base.pers.PermissionRequestCallback
import com.cyvenor.groot.base.pers.PermissionTipModel
import com.cyvenor.groot.base.share.ShareProcesser
import com.cyvenor.groot.base.share.bean.WXShareEntity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class MultiShareActivity : AppCompatActivity() {

    /**
     * One share-menu entry: iconRec is a drawable resource, type is the code read from typeList
     * and picks the click branch, and shareOption is where the click handler reads the share
     * title.
     */
    class Item(
        val iconRec: Int,
        val title: String,
        val type: Int,
        val shareOption: JSONObject? = null,
        val status: Int = 0
    )

    companion object

    private lateinit var rootContainer: View
    private lateinit var shareRecyclerView: RecyclerView
    private lateinit var friendsRecyclerView: RecyclerView
    private lateinit var titleView: TextView
    private lateinit var inviteCodeView: TextView
    private lateinit var copyContainer: View
    private lateinit var cancelView: View
    private lateinit var copyView: TextView
    private lateinit var copyLabelView: TextView
    /**
     * Parsed from the inviteOption extra in renderUI; it stays null when the extra is absent or
     * not valid JSON, which hides the copy row and the contact list.
     */
    private var inviteOption: JSONObject? = null
    /**
     * Parsed from the shareOption extra in renderUI; it supplies typeList, img, desc, url,
     * reportUrl, type, title and alpha, and when null the menu is empty and onStart keeps the
     * default dim.
     */
    private var shareOption: JSONObject? = null
    private var title: String? = null
    private var appId: String? = null
    /**
     * Filled once by renderUI from typeList in list order and then handed to the share adapter as
     * its models.
     */
    private var items: MutableList<Item> = mutableListOf()
    /**
     * Used only by the save-image entry to request storage permission before writing to the album.
     */
    private var permissionSupport: DefaultPermissionSupport = DefaultPermissionSupport()
    private var gameCardType: String? = GameInvitation.typeName

    /**
     * Needs every lateinit view to be bound first, so onCreate calls it only after all
     * findViewById calls; it reads the extras, so it runs once per created activity.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun renderUI() {
        val intent = intent
        title = intent?.getStringExtra("title")
        appId = intent?.getStringExtra("appId")
        // runCatching turns malformed JSON into null instead of throwing, so a bad extra just
        // leaves its section empty.
        inviteOption = intent?.getStringExtra("inviteOption")?.let {
            runCatching {
                JSONObject(it)
            }.getOrNull()
        }
        shareOption = intent?.getStringExtra("shareOption")?.let {
            runCatching {
                JSONObject(it)
            }.getOrNull()
        }
        titleView.text = title
        // The copy row only appears when inviteOption has an inviteCode key that gives a non-empty
        // text; for example an inviteCode of "" leaves the row invisible.
        inviteOption?.let { opts ->
            if (opts.has("inviteCode")) {
                inviteCodeView.text = inviteOption?.optString("inviteCode")
                val extraLabel = inviteOption?.optString("inviteCodeLabel")
                if (!extraLabel.isNullOrEmpty()) {
                    copyLabelView.text = extraLabel
                }
                // The same non-empty check on inviteCodeView later decides whether the contact row
                // is shown, so both rows appear or stay hidden together.
                if (!TextUtils.isEmpty(inviteCodeView.text)) {
                    copyContainer.visibility = View.VISIBLE
                }
                val cartType = inviteOption?.optString("cardType", "")
                // For feed, topic and chat-group cards the code and its label are hidden and the
                // button is relabelled, so the row acts as a plain copy-link button.
                if (cartType == FeedInvitation.typeName || cartType == TopicInvitation.typeName || cartType == ChatGroupInvitation.typeName) {
                    copyLabelView.visibility = View.GONE
                    inviteCodeView.visibility = View.GONE
                    copyView.text = "复制链接"
                }
                // Copies copyText, which is not always the same as the shown inviteCode, and falls
                // back to an empty string when it is missing.
                copyView.setOnClickListener {
                    val inviteText = inviteOption?.optString("copyText") ?: ""
                    copyToClipboard(inviteText)
                    val data = Bundle()
                    data.putString("action", "shareAction")
                    val info = JSONObject()
                    info.put("shareType", "copy")
                    data.putString("data", info.toString())
                    // The toast is opt-in: showToast must be present and true in inviteOption.
                    if (inviteOption?.optBoolean("showToast", false) == true) {
                        showToast(this@MultiShareActivity, "复制成功")
                    }
                    // The copy event, a Bundle with action shareAction and a data JSON of
                    // shareType copy, is forwarded only when an appId extra was given.
                    appId?.let {
                        val iMediatorService =
                            Mediator.getService(IGrootBaseMediatorService::class.java)
                        iMediatorService?.sendCopyMessage(
                            data,
                            inviteOption?.optString("copyText") ?: "",
                            it
                        )
                    }
                }
            }
        }

        // Unknown codes in typeList are skipped, and a code listed twice adds two entries; for
        // example [1, 5, 9] gives two entries.
        shareOption?.let { opts ->
            if (opts.has("typeList")) {
                val typeList = shareOption?.optJSONArray("typeList")
                typeList?.let {
                    val len = it.length()
                    for (i in 0 until len) {
                        val type = it.optInt(i)
                        when (type) {
                            0 -> {
                                items.add(Item(R.drawable.ic_wx_friends, "朋友圈", type, shareOption))
                            }

                            1 -> {
                                items.add(Item(R.drawable.ic_wx, "微信好友", type, shareOption))
                            }

                            5 -> {
                                items.add(Item(R.drawable.ic_save_to_alum, "保存图片", type, shareOption))
                            }

                            6 -> {
                                items.add(Item(R.drawable.base_ic_report, "举报", type, shareOption))
                            }

                            // This entry gets no shareOption, because its click handler sends a
                            // message to the current world session instead of sharing content.
                            7 -> {
                                items.add(Item(R.drawable.base_ic_worldgroup, "世界频道", type))
                            }
                        }
                    }
                }
            }
        }
        // A wrapping row layout, so the menu entries flow onto new lines when they do not fit the
        // width.
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        shareRecyclerView.layoutManager = layoutManager
        val adapter = shareRecyclerView.setup {
            addType<Item>(R.layout.share_menu_item)
            onBind {
                val model = getModel<Item>()
                val text = findView<TextView>(R.id.tv_title)
                text.text = model.title
                val icon = findView<ImageView>(R.id.iv_icon)
                icon.setImageResource(model.iconRec)
            }
            // The share fields are read from the activity-level shareOption on every click, so all
            // entries share the same img, desc, url and type values.
            onClick(R.id.parent_root) {
                val model = getModel<Item>()
                val imageUrl = shareOption?.optString("img", "") ?: ""
                val descriptor = shareOption?.optString("desc", "") ?: ""
                val webUrl = shareOption?.optString("url", "") ?: ""
                val reportUrl = shareOption?.optString("reportUrl", "") ?: ""
                val type = shareOption?.optString("type", "link")
                // Share scene handed to WXShareEntity for the selected menu type
                var scene = if (model.type == -1) {
                    -1
                } else if (model.type == 1) {
                    1
                } else {
                    2
                }
                // Codes 0 to 4 go through the share SDK; with the code-to-scene mapping above,
                // code 1 gives scene 1 and code 0 gives scene 2.
                if (model.type > -1 && model.type < 5) {
                    // When the target app cannot be launched, the caller gets success false with
                    // the same text as the toast, and the sheet closes without sharing.
                    if (!canLaunchPackage(this@MultiShareActivity, "com.tencent.mm")) {
                        showToast(this@MultiShareActivity, "请先安装微信APP")
                        val intentData = Intent()
                        intentData.putExtra("type", "share")
                        intentData.putExtra("msg", "请先安装微信APP")
                        val dataObj = JSONObject()
                        dataObj.put("success", false)
                        dataObj.put("platform", model.type)
                        intentData.putExtra("data", dataObj.toString())
                        setResult(Activity.RESULT_OK, intentData)
                        finish()
                        return@onClick
                    }

                    // type "image" builds an image share, while "link", any other value, or a null
                    // value when shareOption is missing all build a web share with url and img.
                    val entity = when (type) {
                        "image" -> {
                            var image = ""
                            var url = ""
                            // An img starting with http is passed as a url to fetch, anything else
                            // as a local image; for example "/sdcard/a.png" goes to image and url
                            // stays empty.
                            if (imageUrl.startsWith("http")) {
                                url = imageUrl
                            } else {
                                image = imageUrl
                            }
                            val title = model.shareOption?.optString("title") ?: ""
                            WXShareEntity.createImageShare(
                                scene,
                                title = title,
                                summary = descriptor,
                                url = url,
                                path = image
                            )
                        }

                        "link" -> {
                            val title = model.shareOption?.optString("title") ?: ""
                            WXShareEntity.createWebShare(scene, title, descriptor, webUrl, imageUrl)
                        }

                        else -> {
                            val title = model.shareOption?.optString("title") ?: ""
                            WXShareEntity.createWebShare(scene, title, descriptor, webUrl, imageUrl)
                        }
                    }
                    // Exactly one of the three callbacks below is expected to end the sheet, and
                    // each one writes a result with type share before calling finish.
                    val shareController = ShareProcesser.instance
                    shareController.shareTo(context, entity) {
                        // The progress callback is what reports success here: msg ok and success
                        // true.
                        onProgress { target, platform ->
                            val intent = Intent()
                            intent.putExtra("type", "share")
                            intent.putExtra("msg", "ok")
                            val data = JSONObject()
                            data.put("success", true)
                            data.put("platform", model.type)
                            intent.putExtra("data", data.toString())
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                        // A failure passes the SDK's message through as msg, with success false.
                        onResult { target, platform, msg ->
                            val intent = Intent()
                            intent.putExtra("type", "share")
                            intent.putExtra("msg", msg)
                            val data = JSONObject()
                            data.put("success", false)
                            data.put("platform", model.type)
                            intent.putExtra("data", data.toString())
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                        // A cancel is reported with msg cancel and success false, so callers can
                        // tell it apart from a failure only by msg.
                        onCancel {
                            val intent = Intent()
                            intent.putExtra("type", "share")
                            intent.putExtra("msg", "cancel")
                            val data = JSONObject()
                            data.put("success", false)
                            data.put("platform", model.type)
                            intent.putExtra("data", data.toString())
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                } else {
                    // Saving needs the storage permission first; the result comes later from
                    // saveFileToAlbum or from the rejection branch.
                    if (model.type == 5) {
                        permissionSupport.requestPermission(
                            this@MultiShareActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, object :
                                PermissionRequestCallback {
                                override fun onPermissionGranted(
                                    permission: String,
                                    requestResult: Boolean
                                ) {
                                    // imageUrl may be a local path or a remote address;
                                    // saveFileToAlbum handles both.
                                    saveFileToAlbum(imageUrl, model)
                                }

                                // A denial ends the sheet with type saveToAlbum and success false,
                                // whether or not the user chose to always deny.
                                override fun onPermissionRejected(
                                    permission: String,
                                    alwaysRejected: Boolean,
                                    requestResult: Boolean
                                ) {
                                    val intent = Intent()
                                    intent.putExtra("type", "saveToAlbum")
                                    intent.putExtra("msg", "权限被拒绝")
                                    val data = JSONObject()
                                    data.put("success", false)
                                    data.put("platform", model.type)
                                    intent.putExtra("data", data.toString())
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                }
                            },
                            PermissionTipModel(
                                "存储",
                                "该权限用于保存图片到系统相册"
                            )
                        )
                    } else if (model.type == 6) {
                        // Report opens reportUrl through the mediator only when some activity is
                        // on top of the stack, and it does not finish this sheet or set a result.
                        val rootView = ActivityStackManager.topActivity
                        if (rootView != null) {
                            val iMediatorService =
                                Mediator.getService(IGrootBaseMediatorService::class.java)
                            iMediatorService?.openH5OrScheme(this@MultiShareActivity, reportUrl)
                        }
                    } else if (model.type == 7) {
                        // Wraps the current world session so it can reuse the same send path as a
                        // contact click; the null mask means there is no row to update.
                        val data = SessionMsgWrapperBean()
                        data.mgImSession = WorldMsgHelper.currentSession
                        sendInviteMessage(data, null)
                        finish()
                    }
                }
            }
        }
        // Models are set only after items has been filled, so the adapter receives the whole list
        // in one go.
        adapter.models = items
        // The contact row depends on the invite code being shown; otherwise the whole friend
        // container is hidden.
        if (!TextUtils.isEmpty(inviteCodeView.text)) {
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            friendsRecyclerView.layoutManager = layoutManager
            friendsRecyclerView.setup {
                addType<SessionMsgWrapperBean>(R.layout.share_menu_contact_item)
                onBind {
                    val model = getModel<SessionMsgWrapperBean>()
                    val view = findView<ShapeableImageView>(R.id.iv_state)
                    val gChatView = findView<View>(R.id.iv_tag_gchat)
                    model.mgImSession?.let {
                        val text = findView<TextView>(R.id.tv_title)
                        text.text = it.name
                        val iconView = findView<ImageView>(R.id.iv_icon)

                        // Flash-chat sessions get their avatar blurred with a 20dp radius, other
                        // sessions get radius 0, which is an unblurred avatar.
                        if (model.relationInfo?.isFlashChat() == true) {
                            iconView.loadBlurred(
                                it.icon,
                                com.cyvenor.groot.arch.R.drawable.base_default_user_icon,
                                20.dpToPx()
                            )
                        } else {
                            iconView.loadBlurred(
                                it.icon,
                                com.cyvenor.groot.arch.R.drawable.base_default_user_icon,
                                0.dpToPx()
                            )
                        }
                    }
                    // sessionType 1 shows the status dot, green for online and orange for playing
                    // and hidden for any other state, while every other session type shows the
                    // group-chat tag instead.
                    if (model.mgImSession?.sessionType == 1) {
                        gChatView?.visibility = View.INVISIBLE
                        view.visibility = View.VISIBLE
                        if (model.friendState == FriendState.ONLINE.value) {
                            view.setBackgroundColor(Color.parseColor("#00EF8D"))
                        } else if (model.friendState == FriendState.PLAYING.value) {
                            view.setBackgroundColor(Color.parseColor("#FF7E0C"))
                        } else {
                            view.visibility = View.INVISIBLE
                        }
                    } else {
                        view.visibility = View.INVISIBLE
                        gChatView?.visibility = View.VISIBLE
                    }
                    // Reads the same bound model again, since isAccountRemove set to 1 is the flag
                    // that shows the mask.
                    val model2 = getModel<SessionMsgWrapperBean>()
                    val maskView = findView<TextView>(R.id.tv_mask)
                    // isAccountRemove equal to 1 is what sendInviteMessage sets after a successful
                    // send, so an already invited contact shows the mask when its row is rebound.
                    maskView.visibility = if (model2.isAccountRemove != 1) View.INVISIBLE else View.VISIBLE
                    var cartType = inviteOption?.optString("cardType", "")
                    maskView.text = if (cartType == TopicInvitation.typeName || cartType == FeedInvitation.typeName || cartType == ChatGroupInvitation.typeName) {
                        "已分享"
                    } else {
                        "已邀请"
                    }
                }
                // A visible mask means this contact was already sent to, so a second tap does
                // nothing; this is what stops duplicate sends.
                onClick(R.id.parent_root) {
                    val maskView = findView<View>(R.id.tv_mask)
                    if (maskView.visibility == View.VISIBLE) {
                        return@onClick
                    }
                    val model = getModel<SessionMsgWrapperBean>()
                    sendInviteMessage(model, maskView)
                }
            }
            // The session list is read on the IO dispatcher, and the adapter is then updated on
            // Main because RecyclerView must only be touched from the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                val imService: IIMMediatorService? =
                    Mediator.getService(IIMMediatorService::class.java)
                imService?.getSessionMessages()?.let {
                    // ArrayList(it) copies the sessions, so the adapter holds its own list rather
                    // than the service's collection.
                    launch(Dispatchers.Main) {
                        friendsRecyclerView.models = ArrayList(it)
                    }
                }
            }
        } else {
            findViewById<View>(R.id.container_friend).visibility = View.GONE
        }
    }

    /**
     * Sends the invite card to one session. On success it marks the model and shows the mask, and
     * on failure it only shows a toast, so a failed contact stays tappable.
     */
    fun sendInviteMessage(model: SessionMsgWrapperBean, maskView: View?) {
        inviteOption?.let {
            // Copies inviteOption through its JSON text, so the appId and cardType added below do
            // not change the shared field.
            val data = JSONObject(it.toString())
            // With org.json, putting a null appId removes the key instead of storing null.
            data.put("appId", appId)
            val cartType = data.optString("cardType", "")
            // When cardType is missing or empty the card is sent as a game invitation; for example
            // {"inviteCode":"X"} is sent with cardType GameInvitation.typeName.
            if (cartType.isNullOrEmpty()) {
                data.put("cardType", GameInvitation.typeName)
            }
            // Runs on the main-bound lifecycle scope, so the toasts and the mask update below
            // touch views safely, and the send is cancelled when the activity is destroyed.
            lifecycleScope.launch {
                val result = runCatching {
                    val imService = Mediator.getService(IIMMediatorService::class.java)
                    imService?.sendInviteMessage(model, data)
                }
                // A BaseException shows its code and msg in the toast; any other exception shows
                // only the generic failure text.
                result.exceptionOrNull()?.let {
                    if (it is BaseException) {
                        showToast(
                            this@MultiShareActivity,
                            "操作失败，[code:${it.code}, msg:${it.msg}]"
                        )
                    } else {
                        showToast(this@MultiShareActivity, "操作失败")
                    }
                }
                // The success toast uses the same choice of wording as the mask text in the
                // contact binding: the first for feed, topic and chat-group cards, the second
                // otherwise.
                if (result.isSuccess) {
                    var cartType = inviteOption?.optString("cardType", "")
                    var tip = if (cartType == TopicInvitation.typeName || cartType == FeedInvitation.typeName || cartType == ChatGroupInvitation.typeName) {
                        "已分享"
                    } else {
                        "已邀请"
                    }
                    showToast(this@MultiShareActivity, tip)
                    // Setting the flag on the model keeps the mask shown if this row is later
                    // rebound by the recycler.
                    model.let {
                        it.isAccountRemove = 1
                    }
                    maskView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Replaces the system clipboard's primary clip with plain text labelled text.
     */
    fun copyToClipboard(text: String) {
        val clipboard =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Ends with insertImageToAlbum on every path, so the caller always receives a saveToAlbum
     * result.
     */
    fun saveFileToAlbum(path: String, model: Item) {
        // A path that already exists on disk is inserted directly, skipping the Glide download.
        if (File(path).exists()) {
            insertImageToAlbum(path, model)
            return
        }
        // Glide fetches a remote image into a cached file, which is then inserted from its
        // absolute path; applicationContext ties the request to the app rather than to this
        // activity.
        Glide.with(applicationContext)
            .asFile()
            .load(path)
            .into(object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    lifecycleScope.launch {
                        insertImageToAlbum(resource.absolutePath, model)
                    }
                }

                // On a failed load the original path is still passed on, so insertImageToAlbum
                // reports the outcome and closes the sheet instead of leaving it open.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    lifecycleScope.launch {
                        insertImageToAlbum(path, model)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Any exception while inserting or broadcasting is caught and reported as success false, and
     * the sheet always finishes with the result afterwards.
     */
    fun insertImageToAlbum(img: String, model: Item) {
        var success = true
        try {
            val src = File(img)
            // The name joins the prefix, the thread's CPU time in milliseconds and the source file
            // name, and it is passed to insertImage as the image title.
            val newName = String.format("diana_%s%s", SystemClock.currentThreadTimeMillis(), src.name)
            if (MediaStore.Images.Media.insertImage(contentResolver, img, newName, null) == null) {
                success = false
            }
            // A media-scanner broadcast for the source file is sent after the insert.
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = Uri.fromFile(File(img))
            sendBroadcast(mediaScanIntent)
        } catch (ex: Exception) {
            success = false
        }
        val intent = Intent()
        intent.putExtra("type", "saveToAlbum")
        intent.putExtra("msg", "")
        val data = JSONObject()
        data.put("success", success)
        data.put("platform", model.type)
        intent.putExtra("data", data.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The order matters: the window feature is requested before any content is set, a finish
     * command returns before the layout exists, and the views are bound before renderUI reads
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setLayoutFullscreen()
        // A finish command that arrives in a fresh launch closes the activity at once without
        // setting a result, unlike onNewIntent, which sets RESULT_OK.
        val cmd = intent?.getStringExtra("cmd")
        if (cmd == "finish") {
            finish()
            return
        }
        setContentView(R.layout.dialog_share_multi)
        val rootDismissView = findViewById<View>(R.id.root_dismiss)
        rootDismissView.setThrottledClickListener {
            finish()
        }
        rootContainer = findViewById<View>(R.id.root_container)
        shareRecyclerView = findViewById<RecyclerView>(R.id.recyclerViewShare)
        friendsRecyclerView = findViewById<RecyclerView>(R.id.recyclerViewFriends)
        titleView = findViewById<TextView>(R.id.tv_title)
        inviteCodeView = findViewById<TextView>(R.id.iv_code)
        copyContainer = findViewById<View>(R.id.copy_container)
        cancelView = findViewById<View>(R.id.tv_cancel)
        copyView = findViewById<TextView>(R.id.tv_copy)
        copyLabelView = findViewById<TextView>(R.id.tv_copy_label)
        // Starts hidden so the copy row only becomes visible when renderUI finds a non-empty
        // invite code.
        copyContainer.visibility = View.INVISIBLE
        // The panel gets a top-to-bottom gradient from #464646 to #313131, built by DrawableHelper
        // with the given corner arguments.
        rootContainer.setBackground(
            DrawableHelper.createGradientStateDrawable(
                applicationContext,
                GradientDrawable.Orientation.TOP_BOTTOM,
                0, 16, 16, colors = intArrayOf(
                    Color.parseColor("#464646"),
                    Color.parseColor("#313131")
                )
            )
        )
        copyContainer.background = DrawableHelper.createStateDrawable(
            applicationContext,
            20,
            normalSolidColor = Color.TRANSPARENT,
            pressSolidColor = Color.parseColor("#1ac7fbff")
        )
        // Cancel sets RESULT_OK with an empty intent, so the caller sees no type or data extras;
        // tapping outside the panel finishes without setting any result.
        cancelView.setOnClickListener {
            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        renderUI()
    }

    /**
     * Lets a caller close an activity that is already running by sending an intent with cmd
     * finish; any other cmd value is ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val cmd = intent?.getStringExtra("cmd")
        if (cmd == "finish") {
            val data = Intent()
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * Runs after onCreate, so shareOption is already parsed here; it stays null when a finish
     * command skipped renderUI.
     */
    override fun onStart() {
        super.onStart()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params: WindowManager.LayoutParams? = window?.attributes
        try {
            // alpha is clamped to 0 to 1 before becoming the dim amount; for example 1.5 gives
            // 1.0, -0.2 gives 0.0, and a missing key gives 0.68.
            shareOption?.let {
                val alpha = it.optDouble("alpha", 0.68)
                params?.dimAmount = alpha.coerceIn(0.0, 1.0).toFloat()
            }
        } catch (e: Exception) {
            // Falls back to the default dim of 0.68 if reading or converting the alpha throws.
            params?.dimAmount = 0.68f
        }
        // Writing the attributes back is what applies the new dim amount to the window.
        window?.attributes = params
        window?.setGravity(Gravity.BOTTOM)
    }

}
