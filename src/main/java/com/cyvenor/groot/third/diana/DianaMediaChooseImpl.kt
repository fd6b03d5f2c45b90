/*
 * Lets a mini app pick images: options are read from the request intent, a PictureSelector gallery
 * is opened with them, and the selector's permission checks are passed to the registry's
 * PermissionSupport service. When the user finishes, the chosen file paths are packed into a new
 * Intent. That Intent goes to the calling activity's onActivityResult with the caller's reqCode
 * and RESULT_OK. A null intent opens nothing, and onCancel sends no result back.
 */
package com.cyvenor.groot.third.diana

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry
import com.cyvenor.diana.remote.open.media.AbsDianaChooseMediaService
import com.cyvenor.diana.sdk.main.MangoMiniAppActivity
import com.cyvenor.diana.sdk.utils.pers.PermissionRequestCallback
import com.cyvenor.diana.sdk.utils.pers.PermissionSupport
import com.cyvenor.diana.sdk.utils.pers.PermissionTipModel
import com.cyvenor.groot.base.album.GlideEngine

class DianaMediaChooseImpl : AbsDianaChooseMediaService() {
    override fun onChooseImage(activity: Activity?, intent: Intent?, reqCode: Int) {
        intent?.let {

            // Defaults are chooseType 0, count 1 (a single image), camera tile hidden and
            // compression on. chooseType does not shape the gallery; it is only echoed back in the
            // result intent.
            val chooseType = it.getIntExtra("chooseType", 0)
            val count = it.getIntExtra("count", 1)
            val showCameraItem = it.getBooleanExtra("showCameraItem", false)
            val compressed = it.getBooleanExtra("compressed", true)
            // Fetched once here and captured by both permission callbacks below.
            val service = DianaOpenServiceRegistry.getService<PermissionSupport>(PermissionSupport::class.java)
            PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(count)
                .setImageEngine(GlideEngine.createGlideEngine())
                .isOriginalControl(!compressed)
                .setSelectMaxFileSize(20 * 1024 * 1024L) //20M
                .isDisplayCamera(showCameraItem)
                .setPermissionsInterceptListener(object : OnPermissionsInterceptListener {
                    override fun hasPermissions(
                        fragment: Fragment?,
                        permissionArray: Array<out String>
                    ): Boolean {
                        return service.hasPermission(activity, permissionArray[0])
                    }

                    override fun requestPermission(
                        fragment: Fragment?,
                        permissionArray: Array<out String>,
                        call: OnRequestPermissionListener
                    ) {
                        // Hands the request to the host service, which shows the
                        // PermissionTipModel below with it. Each outcome is mapped back onto the
                        // selector's listener with the full permissionArray.
                        service.requestPermissionWithTip(
                            activity,
                            permissionArray,
                            object : PermissionRequestCallback {
                                override fun onPermissionGranted(permission: String?, showTip: Boolean) {
                                    // A grant reports the whole array as granted, whichever single
                                    // permission the callback names.
                                    call.onCall(permissionArray, true)
                                }

                                override fun onPermissionRejected(
                                    permission: String?,
                                    showTip: Boolean,
                                    neverAsk: Boolean
                                ) {
                                    // A rejection reports false whether or not neverAsk is set, so
                                    // the selector sees both cases alike.
                                    call.onCall(permissionArray, false)
                                }

                            },
                            if (permissionArray.contains(android.Manifest.permission.CAMERA)) {
                                PermissionTipModel(
                                    "相机",
                                    "用于聊天评论、发布动态、更新个人资料、意见反馈等场景使用摄像头时，拍照或录制视频"
                                )
                            } else {
                                PermissionTipModel(
                                    "读取系统相册",
                                    "用于聊天评论、发布动态、更新个人资料、意见反馈等场景访问相册时，上传或存储图片和视频"
                                )
                            }
                        )


                    }

                })
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {

                        val intent = Intent()
                        val list = mutableListOf<String>()
                        for (media in result) {
                            media?.apply {
                                // Uses realPath and falls back to path when realPath is empty,
                                // e.g. a media with realPath "" contributes its path.
                                var item = if (media.realPath.isEmpty()) media.path else media.realPath
                                list.add(item)
                            }
                        }

                        intent.putExtra("chooseType", chooseType)
                        // Copied into an ArrayList because putStringArrayListExtra takes that
                        // type.
                        intent.putStringArrayListExtra("select_media_list", ArrayList(list))

                        // Deliver the result through Activity.onActivityResult; fall back to the mini app's callback
                        try {
                            // onActivityResult is protected, so it is found by reflection and made
                            // accessible before invoking. Invoke dispatches virtually, so the
                            // activity's own override receives the result.
                            val method = android.app.Activity::class.java.getDeclaredMethod("onActivityResult",
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java)
                            method.isAccessible = true
                            method.invoke(activity, reqCode, Activity.RESULT_OK, intent)
                        } catch (e: Exception) {
                            // If reflection throws, the result reaches the activity only when it
                            // is a MangoMiniAppActivity, through its resultCallback; other
                            // activities receive nothing.
                            if (activity is MangoMiniAppActivity) {
                                activity.resultCallback.onActivityResult(reqCode, Activity.RESULT_OK, intent)
                                e.printStackTrace()
                            }
                        }

                    }

                    override fun onCancel() {
                    }

                })
        }

    }

    override fun onPreviewImages(activity: Activity?, urls: ArrayList<String>?, curPos: Int) {

    }

}
