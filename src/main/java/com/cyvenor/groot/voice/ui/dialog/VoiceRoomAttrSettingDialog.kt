/*
 * Shows a bottom sheet listing the current voice room's settings and opens one editor sheet per
 * setting. It asks the activity-scoped view model to load the room settings, then fills each row
 * from the observed result. The name and announcement rows also follow a per-room audit record,
 * kept as JSON in shared preferences. A failed audit first shows a failure notice. Opening that
 * row's editor marks the record as shown, so later renders show the plain value until a new audit
 * id arrives or the status leaves the failed state, which deletes the record. Each row click
 * dismisses this sheet, and the editor calls show again when dismissed with BACK, returning the
 * user here.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.base.BACK
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import com.cyvenor.groot.voice.databinding.VoiceRoomAttrSettingDialogLayoutBinding
import com.cyvenor.groot.voice.ext.setLeftDrawableRes
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 房间属性设置BottomSheet
 */
class VoiceRoomAttrSettingDialog : ViewBindingBaseSheetDialog<VoiceRoomAttrSettingDialogLayoutBinding>() {
    companion object {
        /**
         * Fragment tag used both to show the sheet and to find an existing instance, so one
         * fragment manager lookup decides whether a new sheet is needed.
         */
        val dialogTag: String = VoiceRoomAttrSettingDialog::class.java.simpleName

        /**
         * 显示房间设置对话框
         * @param activity FragmentActivity实例，用于获取FragmentManager
         */
        fun show(activity: FragmentActivity) {
            // Reuses any fragment already registered under the tag; a new instance is created only
            // when none is found or the found fragment is of another type.
            val existingDialog = activity.supportFragmentManager.findFragmentByTag(dialogTag)
            val dialog = (existingDialog as? VoiceRoomAttrSettingDialog) ?: VoiceRoomAttrSettingDialog()

            // Skips showing when the found sheet is already added, so repeated calls do not add
            // the same fragment twice.
            if (!dialog.isAdded) {
                dialog.showDialogSafely(activity.supportFragmentManager, dialogTag)
            }
        }
    }

    /**
     * Scoped to the host activity, so this is the same view model and settings live data that the
     * activity's other screens share, and its last value backs getCurrentRoomSetting.
     */
    private val livingViewModel by activityViewModels<VoiceRoomLivingViewModel>()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VoiceRoomAttrSettingDialogLayoutBinding? {
        return VoiceRoomAttrSettingDialogLayoutBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Observation is bound to viewLifecycleOwner, so updates stop once the sheet's view is
        // destroyed.
        observeViewModel()
    }

    private fun initView() {
        binding?.apply {
            close.setThrottledClickListener { view ->
                dismissAllowingStateLoss()
            }

            // Room name row: dismisses this sheet, marks the name audit record as seen, then opens
            // the name editor.
            llRoomName.setThrottledClickListener { view ->
                dismissAllowingStateLoss()

                // The key includes the current room id, so each room keeps its own record; with no
                // settings loaded the id part becomes the text null.
                val auditKey = getRoomNameAuditKey()
                //检查缓存中是否有审核状态记录
                val audit = try {
                    (SPUtil.getShareData(BaseApp.app, auditKey, "") as? String)?.let {
                        // An empty value is the default passed to getShareData and means no record
                        // exists; a value that fails to parse also counts as none through the
                        // catch.
                        if(it.isEmpty()){
                            null
                        }else{
                            GsonUtils.fromJson<AuditStorage>(it, object : TypeToken<AuditStorage?>() {}.type)
                        }
                    }
                } catch (e: Exception) {
                    null
                }
                // Writes a record with isShow true only when none exists or the notice is not yet
                // marked; a record already marked stays unchanged. Example: after a render stored
                // auditId 7 with isShow false, this click stores auditId 7 with isShow true, so
                // the next render of a failed status with id 7 shows the room name without an
                // icon.
                if (audit == null || audit.isShow == false) {
                    //没有审核记录 或者 未标记显示 保存审核记录
                    val snapshot = AuditStorage(auditId = getCurrentRoomSetting()?.nameAuditId, isShow = true)
                    // Storage errors are ignored so the editor still opens.
                    try {
                        SPUtil.putShareData(BaseApp.app, auditKey, GsonUtils.toJson(snapshot))
                    } catch (_: Exception) {
                    }
                }

                // Nothing opens when the fragment has no activity.
                activity?.let {
                    // The editor's dismiss listener reopens this sheet through the companion show
                    // only for BACK; any other dismiss type leaves both sheets closed.
                    VoiceRoomNameUpdateDialog.show(it)
                        .setDismissListener { dialog, type ->
                            if (type == BACK) {
                                dialog.activity?.let { dialogActivity -> show(dialogActivity) }
                            }
                        }
                }
            }

            // Announcement row: same flow as the room name row, using the announcement key and
            // annAuditId, then opens the notice editor.
            llAnnouncement.setThrottledClickListener { view ->
                dismissAllowingStateLoss()
                val auditKey = getAnnAuditKey()
                //检查缓存中是否有审核状态记录
                val audit = try {
                    (SPUtil.getShareData(BaseApp.app, auditKey, "") as? String)?.let {
                        if(it.isEmpty()){
                            null
                        }else{
                            GsonUtils.fromJson<AuditStorage>(it, object : TypeToken<AuditStorage?>() {}.type)
                        }
                    }
                } catch (e: Exception) {
                    null
                }
                if (audit == null || audit.isShow == false) {
                    //没有审核记录 或者 未标记显示 保存审核记录
                    val snapshot = AuditStorage(auditId = getCurrentRoomSetting()?.annAuditId, isShow = true)
                    try {
                        SPUtil.putShareData(BaseApp.app, auditKey, GsonUtils.toJson(snapshot))
                    } catch (_: Exception) {
                    }
                }
                activity?.let {
                    RoomNoticeSheetDialog.show(it)
                        .setDismissListener { dialog, type ->
                            if (type == BACK) {
                                dialog.activity?.let { dialogActivity -> show(dialogActivity) }
                            }
                        }
                }
            }

            // Rows without an audit record only dismiss this sheet and open their editor, with the
            // same BACK return path.
            llDoorPlateStyle.setThrottledClickListener { view ->
                dismissAllowingStateLoss()
                activity?.let {
                    DoorPlateStyleDialog.show(it)
                        .setDismissListener { dialog, type ->
                            if (type == BACK) {
                                dialog.activity?.let { dialogActivity -> show(dialogActivity) }
                            }
                        }
                }
            }

            llRoomBg.setThrottledClickListener { view ->
                dismissAllowingStateLoss()
                activity?.let {
                    RoomBackgroundDialog2.show(it)
                        .setDismissListener { dialog, type ->
                            if (type == BACK) {
                                dialog.activity?.let { dialogActivity -> show(dialogActivity) }
                            }
                        }
                }
            }

            llRoomMicMode.setThrottledClickListener { view ->
                dismissAllowingStateLoss()
                activity?.let {
                    RoomMicModeDialog.show(it)
                        .setDismissListener { dialog, type ->
                            if (type == BACK) {
                                dialog.activity?.let { dialogActivity -> show(dialogActivity) }
                            }
                        }
                }
            }

            llRoomAuth.setThrottledClickListener { view ->
                dismissAllowingStateLoss()
                activity?.let {
                    RoomAuthorDialog.show(it)
                        .setDismissListener { dialog, type ->
                            if (type == BACK) {
                                dialog.activity?.let { dialogActivity -> show(dialogActivity) }
                            }
                        }
                }
            }
        }
    }

    /**
     * Requests a fresh load, then renders every value the settings live data emits while the view
     * exists; a failed result or one without data leaves the rows unchanged.
     */
    private fun observeViewModel() {
        livingViewModel.loadRoomSettings()
        livingViewModel.roomSettingLive.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess()) {
                val settings = result.data ?: return@observe
                binding?.apply {
                    //房间名称
                    when (settings.nameAuditStatus) {
                        // Status 0 is in review: the row shows the in-review text and icon
                        // whatever the stored record holds.
                        0 -> {
                            //审核中
                            tvRoomName.text = "审核中"
                            tvRoomName.setLeftDrawableRes(getAuditStatusIcon(settings.nameAuditStatus))
                        }

                        // Status 1 is failed, with three outcomes: a missing record or one holding
                        // another audit id is replaced with isShow false and the failure text is
                        // shown; a matching record marked shown displays the room name with no
                        // icon; a matching record not yet shown keeps the failure text.
                        1 -> {
                            //审核失败
                            val auditKey = getRoomNameAuditKey()
                            //检查缓存中是否有审核状态记录
                            val audit = try {
                                (SPUtil.getShareData(BaseApp.app, auditKey, "") as? String)?.let {
                                    if(it.isEmpty()){
                                        null
                                    }else{
                                        GsonUtils.fromJson<AuditStorage>(it, object : TypeToken<AuditStorage?>() {}.type)
                                    }
                                }
                            } catch (e: Exception) {
                                null
                            }
                            // True when no record exists and nameAuditId is non-null. If both the
                            // record and nameAuditId are null, this is false, no record is
                            // written, and the final branch shows the failure text.
                            if (audit?.auditId != settings.nameAuditId) {
                                //没有审核记录 或者 记录过期：标识为未显示 保存审核记录
                                val snapshot = AuditStorage(auditId = settings.nameAuditId, isShow = false)
                                try {
                                    SPUtil.putShareData(BaseApp.app, auditKey, GsonUtils.toJson(snapshot))
                                } catch (_: Exception) {
                                }
                                tvRoomName.text = "审核未通过"
                                tvRoomName.setLeftDrawableRes(getAuditStatusIcon(settings.nameAuditStatus))
                            } else if (audit?.isShow == true) {
                                //已标记显示 显示房间名称 不显示图标
                                tvRoomName.text = settings.roomName
                                // Passing 2 makes getAuditStatusIcon return null, so no audit icon
                                // is requested.
                                tvRoomName.setLeftDrawableRes(getAuditStatusIcon(2))
                            } else {
                                tvRoomName.text = "审核未通过"
                                tvRoomName.setLeftDrawableRes(getAuditStatusIcon(settings.nameAuditStatus))
                            }
                        }

                        else -> {
                            // 状态回归正常后清除本地已审核缓存
                            val auditKey = getRoomNameAuditKey()
                            // Any other status, including null, deletes the record, so a later
                            // failure starts over with a fresh notice.
                            try {
                                SPUtil.removeShareData(BaseApp.app, auditKey)
                            } catch (_: Exception) {
                            }
                            tvRoomName.text = settings.roomName
                            tvRoomName.setLeftDrawableRes(getAuditStatusIcon(settings.nameAuditStatus))
                        }
                    }
                    //房间公告
                    when (settings.annAuditStatus) {
                        0 -> {
                            //审核中
                            tvAnnouncement.text = "审核中"
                            tvAnnouncement.setLeftDrawableRes(getAuditStatusIcon(settings.annAuditStatus))
                        }

                        // Same rules as the room name case, using annAuditStatus, annAuditId and
                        // the announcement key.
                        1 -> {
                            //审核失败
                            val auditKey = getAnnAuditKey()
                            //检查缓存中是否有审核状态记录
                            val audit = try {
                                (SPUtil.getShareData(BaseApp.app, auditKey, "") as? String)?.let {
                                    if(it.isEmpty()){
                                        null
                                    }else{
                                        GsonUtils.fromJson<AuditStorage>(it, object : TypeToken<AuditStorage?>() {}.type)
                                    }
                                }
                            } catch (e: Exception) {
                                null
                            }
                            if (audit?.auditId != settings.annAuditId) {
                                //没有审核记录 或者 记录过期：标识为未显示 保存审核记录
                                val snapshot = AuditStorage(auditId = settings.annAuditId, isShow = false)
                                try {
                                    SPUtil.putShareData(BaseApp.app, auditKey, GsonUtils.toJson(snapshot))
                                } catch (_: Exception) {
                                }
                                tvAnnouncement.text = "审核未通过"
                                tvAnnouncement.setLeftDrawableRes(getAuditStatusIcon(settings.annAuditStatus))
                            } else if (audit?.isShow == true) {
                                //已标记显示 显示公告 不显示图标
                                tvAnnouncement.text = settings.announcement
                                tvAnnouncement.setLeftDrawableRes(getAuditStatusIcon(2))
                            } else {
                                tvAnnouncement.text = "审核未通过"
                                tvAnnouncement.setLeftDrawableRes(getAuditStatusIcon(settings.annAuditStatus))
                            }
                        }

                        else -> {
                            // 状态回归正常后清除本地已审核缓存
                            val auditKey = getAnnAuditKey()
                            try {
                                SPUtil.removeShareData(BaseApp.app, auditKey)
                            } catch (_: Exception) {
                            }
                            tvAnnouncement.text = settings.announcement
                            tvAnnouncement.setLeftDrawableRes(getAuditStatusIcon(settings.annAuditStatus))
                        }
                    }
                    // A null cover id or 0 means the default door plate; otherwise the style name
                    // comes from the locally stored resource data.
                    tvDoorplateStyle.text = if(settings.coverId == null || settings.coverId == "0"){
                        "默认"
                    }else {
                        val coverId = settings.coverId
                        val resInfo = if (!coverId.isNullOrEmpty()) {
                            // runBlocking holds this observer callback until the database read on
                            // the IO dispatcher returns, so the label is set within the same
                            // render.
                            runBlocking {
                                withContext(Dispatchers.IO) {
                                    val jsonElement = AppDatabase.getInstance(BaseApp.app).resourceInfoDao().getResourceByPid(coverId)
                                    try {
                                        // JSON that cannot be parsed is logged and becomes null,
                                        // which leaves the label empty.
                                        Gson().fromJson<ResInfo>(
                                            jsonElement,
                                            object : TypeToken<ResInfo>() {}.type
                                        )
                                    }catch (ex: Exception){
                                        Log.e("siy",Log.getStackTraceString(ex))
                                        null
                                    }
                                }
                            }
                        } else {
                            null
                        }
                        // When no resource is found, the label is the empty string.
                        resInfo?.propName ?: ""
                    }
                    tvRoomBg.text = settings.backgroundName
                    // micMode 0 shows the enabled text; any other value, including null, shows the
                    // disabled text.
                    tvRoomMicMode.text = if(settings.micMode == 0) "开启" else "关闭"
                    // Visibility 0, 1 and 2 map to private, public and friends-only text; unknown
                    // values clear the label.
                    tvRoomAuth.text = when(settings.visibilityStatus){
                        0 -> "私密"
                        1 -> "公开"
                        2 -> "仅好友可进"
                        else -> ""
                    }
                }
            }
        }
    }

    /**
     * Both audit keys read roomId from the last loaded settings, so calls made before a successful
     * load share a key ending in null.
     */
    fun getAnnAuditKey(): String {
        return "ann_audit_key"+getCurrentRoomSetting()?.roomId
    }

    fun getRoomNameAuditKey(): String {
        return "room_name_audit_key"+getCurrentRoomSetting()?.roomId
    }

    /**
     * Reads the cached live data value without starting a load; returns null before the first
     * result or after a failed one.
     */
    fun getCurrentRoomSetting(): RoomSetting? {
        val resultWrapper = livingViewModel.roomSettingLive.value
        return if (resultWrapper != null && resultWrapper.isSuccess()) {
            resultWrapper.data
        } else {
            null
        }
    }

    // 获取审核状态对应的图标资源ID
    fun getAuditStatusIcon(auditStatus: Int?): Int? {
        // Only statuses 0 and 1 have icons; every other status, including null, returns null,
        // which callers rely on by passing 2.
        return when (auditStatus) {
            0 -> R.drawable.voice_notice_icon // 审核中
            1 -> R.drawable.voice_notice_faile_icon // 审核失败
            else -> null // 其他状态不显示图标
        }
    }
}
