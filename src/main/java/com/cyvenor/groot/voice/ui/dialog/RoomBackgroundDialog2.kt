/*
 * A room-background dialog that renders its UI through Compose and feeds it the background list
 * and picked images via two view models. On view creation it reloads the backgrounds and passes
 * successful results to the setting view model. Adding an image chains a storage-permission
 * request, the picture selector, optional compression through the Luban builder and, for content
 * URIs, a copy into a cache file, before the local path is handed to addBackgroundUploadingItem.
 * The companion reuses an already attached instance found by its tag instead of showing a second
 * one.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.cyvenor.groot.arch.base.createCacheFile
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.util.ImageHelper
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.BACK
import com.cyvenor.groot.base.album.GlideEngine
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.pers.DefaultPermissionSupport
import com.cyvenor.groot.base.pers.PermissionRequestCallback
import com.cyvenor.groot.base.pers.PermissionTipModel
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.bean.pai.Background
import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

@AndroidEntryPoint
class RoomBackgroundDialog2 : Hilt_RoomBackgroundDialog2() {

    /**
     * Scoped to this dialog fragment, so its background list lives and dies with the dialog.
     */
    private val settingViewModel: RoomBackgroundSettingViewModel by viewModels()
    /**
     * Obtained with activityViewModels, so the same instance is shared with the hosting activity
     * and its other fragments.
     */
    private val livingViewModel: VoiceRoomLivingViewModel by activityViewModels()

    /**
     * Used only for the storage request; openImagePicker creates its own instance for the
     * selector's permission checks.
     */
    private val permissionSupport = DefaultPermissionSupport()

    private var currentImagePath: String = ""

    /**
     * Back dismisses the dialog, and the add action starts the permission, pick and upload chain.
     */
    @Composable
    override fun Render() {
        CallRoomBackgroundView(
            settingViewModel = settingViewModel,
            livingViewModel = livingViewModel,
            modifier = Modifier,
            onHandleBack = { handleBack() },
            onHandleAdd = { requestStoragePermission() }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The reload is started before the observer is attached; LiveData still delivers its
        // latest value once the observer becomes active.
        settingViewModel.reloadBackgrounds()
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed and a
        // recreated view registers a fresh one.
        settingViewModel.backgrounds.observe(viewLifecycleOwner) { result ->
            handleImageListResult(result)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun handleImageListResult(resource: Resource<List<Background>>) {
        // Only successful results reach the view model; other results leave the current items
        // untouched.
        if (resource.isSuccess()) {
            settingViewModel.updateBackgroundItems(resource.data)
        }
    }

    private fun requestStoragePermission() {
        // Returns silently when the fragment is no longer attached to an activity.
        val safeActivity = activity ?: return
        permissionSupport.requestPermission(
            safeActivity,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            object : PermissionRequestCallback {
                override fun onPermissionGranted(s: String, b: Boolean) {
                    // The activity captured before the request is reused, so the picker still
                    // opens even if the fragment's own activity reference changes meanwhile.
                    openImagePicker(safeActivity)
                }

                override fun onPermissionRejected(s: String, b: Boolean, b2: Boolean) {
                    showToast("权限被拒绝")
                }
            }, PermissionTipModel(
                "读取系统相册",
                "用于聊天、广场、个人资料等发布内容时访问相册，上传或存储图片和视频"
            )
        )
    }

    private fun handleBack() {
        dismissWith(BACK)
    }

    /**
     * Allows images only, excludes webp and bmp, limits the pick to one file under the given
     * byte size, and loads thumbnails through GlideEngine. The selector's permission checks are
     * routed through DefaultPermissionSupport.
     */
    fun openImagePicker(activity: Activity) {
        val permissionSupport = DefaultPermissionSupport()
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .isWebp(false)
            .isBmp(false)
            .setMaxSelectNum(1)
            .setSelectMaxFileSize(20971520L)
            .setImageEngine(GlideEngine.createGlideEngine())
            .isOriginalControl(true)
            .setPermissionsInterceptListener(object : OnPermissionsInterceptListener {
                override fun hasPermissions(
                    fragment: Fragment?,
                    permissionArray: Array<out String>
                ): Boolean {
                    // Only the first requested permission is checked.
                    return permissionSupport.hasPermission(activity, permissionArray[0])
                }

                override fun requestPermission(
                    fragment: Fragment?,
                    permissionArray: Array<out String>,
                    call: OnRequestPermissionListener
                ) {
                    permissionSupport.requestPermission(
                        activity,
                        permissionArray[0],
                        object : PermissionRequestCallback {
                            override fun onPermissionGranted(s: String, b: Boolean) {
                                // Relays the outcome back to the selector, which continues or
                                // stops based on the boolean.
                                call.onCall(permissionArray, true)
                            }

                            override fun onPermissionRejected(
                                s: String,
                                b: Boolean,
                                b2: Boolean
                            ) {
                                call.onCall(permissionArray, false)
                            }
                        },
                        if (permissionArray[0] == android.Manifest.permission.CAMERA) {
                            PermissionTipModel(
                                "相机",
                                "用于聊天评论、发布动态、更新个人资料、意见反馈等场景使用摄像头时，拍照或录制视频"
                            )
                        } else {
                            PermissionTipModel(
                                "读取系统相册",
                                "用于聊天、广场、个人资料等发布内容时访问相册，上传或存储图片和视频"
                            )
                        }
                    )
                }
            })
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>) {
                    // Null entries are skipped. The selection limit makes one item the usual case,
                    // but every entry is processed independently.
                    for (media in result) {
                        if (media == null) {
                            continue
                        }
                        var realPath = media.realPath
                        // Falls back to media.path when the selector reports no real path.
                        if (realPath.isEmpty()) {
                            realPath = media.path
                        }
                        if (!media.isOriginal) {
                            val builder = if (realPath.startsWith("content://")) {
                                Luban.with(activity.baseContext)
                                    .load(Uri.parse(realPath))
                            } else {
                                Luban.with(activity.baseContext).load(realPath)
                            }
                            // onSuccess uploads the compressed file's path (a null file gives
                            // a null path, which uploadBackground ignores). onError falls
                            // back to the uncompressed path.
                            builder
                                .ignoreBy(100)
                                .setCompressListener(object : OnNewCompressListener {
                                    override fun onStart() {
                                    }

                                    override fun onSuccess(source: String?, compressFile: File?) {
                                        //Compressed success
                                        uploadBackground(compressFile?.path)
                                    }

                                    override fun onError(source: String?, e: Throwable?) {
                                        //Compressed failed
                                        processPickedImage(activity, realPath)
                                    }
                                })
                                .launch()
                            // Skips the direct upload below, so a compressed image is uploaded
                            // only from its callback, never twice.
                            continue
                        }
                        // Originals are uploaded without compression.
                        processPickedImage(activity, realPath)
                    }
                }

                override fun onCancel() {
                }
            })
    }

    // Content URIs are copied into a local file before uploading.
    private fun processPickedImage(activity: Activity, imagePath: String) {
        if (imagePath.startsWith("content://")) {
            val context = activity.baseContext
            val cacheDir = context.createCacheFile(fileName = "${System.currentTimeMillis()}_img_")
            // If the cache file cannot be created or the copy returns false, nothing is uploaded
            // and no message is shown.
            if (cacheDir != null && ImageHelper.copyToFile(context, imagePath, cacheDir.absolutePath)) {
                uploadBackground(cacheDir.absolutePath)
            }
        } else {
            uploadBackground(imagePath)
        }
    }

    /**
     * Adds the path to the view model as an uploading item; a null path is dropped without notice.
     */
    fun uploadBackground(imagePath: String?) {
        if (imagePath != null) {
            settingViewModel.addBackgroundUploadingItem(imagePath)
        }
    }

    companion object {
        private val TAG: String = RoomBackgroundDialog2::class.java.simpleName

        /**
         * One tag is used both for lookup and for showing, which is what makes companion_showIn
         * find a previous instance.
         */
        fun companion_getDialogTag(): String {
            return TAG
        }

        /**
         * Reuses a dialog already registered under the tag and shows it only when it is not added,
         * so repeated calls never stack dialogs; the instance is returned either way.
         */
        fun show(activity: FragmentActivity): RoomBackgroundDialog2 {
            var dialog = activity.supportFragmentManager.findFragmentByTag(
                companion_getDialogTag()
            ) as? RoomBackgroundDialog2
            if (dialog == null) {
                dialog = RoomBackgroundDialog2()
            }
            if (!dialog.isAdded) {
                dialog.showDialogSafely(
                    activity.supportFragmentManager,
                    companion_getDialogTag()
                )
            }
            return dialog
        }
    }
}
