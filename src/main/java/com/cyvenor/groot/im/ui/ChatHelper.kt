/*
 * Shows chat image messages in a full-screen viewer and runs a share page for them. It also runs a
 * photo picker that returns image paths. previewImage opens the viewer, and a long press calls
 * shareImage, which opens a JSON-described page with request code 5888. onActivityResult must be
 * given that page's result and turns it into a toast. showPhotoPicker first asks for storage
 * permission and only then calls realChoose. realChoose sends the picker's own permission requests
 * through the same permission helper. It passes each picked image to the callback one at a time,
 * either compressed or copied.
 */
package com.cyvenor.groot.im.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.cyvenor.groot.arch.base.createCacheFile
import com.cyvenor.groot.arch.base.fromJson
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.base.loadWithThumbnail
import com.cyvenor.groot.arch.base.toast
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.arch.photo.PhotoViewer
import com.cyvenor.groot.arch.util.ImageHelper
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.album.GlideEngine
import com.cyvenor.groot.base.pers.DefaultPermissionSupport
import com.cyvenor.groot.base.pers.PermissionRequestCallback
import com.cyvenor.groot.base.pers.PermissionTipModel
import com.cyvenor.im.sdk.base.bean.IMChatContent
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import org.json.JSONArray
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

object ChatHelper {
    fun previewImage(
        activity: AppCompatActivity,
        model: MgImMessage,
        view: View
    ) {
        // The view's tag is read once, before the viewer opens, and is passed as the tag argument
        // to every load call inside the viewer.
        val showTag = view.tag?.toString()
        // The message content is parsed as an image payload. If the content is null or does not
        // parse, nothing happens and no viewer opens.
        val img: IMChatContent.IMImg? =
            model.content?.fromJson(IMChatContent.IMImg::class.java)
        if (img != null) {
            var showPath = img.imgUrl
            var isLocalExist = false

            // The local file wins only when its path is non-empty and the file still exists. For
            // example, if a sent image's cached file was deleted, showPath stays the remote imgUrl
            // and isLocalExist stays false.
            if (!TextUtils.isEmpty(img.localPath) && File(img.localPath).exists()) {
                showPath = img.localPath
                isLocalExist = true
            }

            PhotoViewer.setClickSingleImg(showPath, view)
                .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                    override fun showImage(iv: ImageView, url: String) {
                        // For a local file, loadWithThumbnail decides when its trailing block
                        // runs. That block loads the remote imgUrl into the same ImageView.
                        if (isLocalExist) {
                            iv.loadWithThumbnail(url, showTag) {
                                iv.loadImage(img, showTag)
                            }
                        } else {
                            iv.loadWithThumbnail(url, showTag)
                        }
                    }

                    private fun ImageView.loadImage(
                        it: IMChatContent.IMImg,
                        showUrlTag: String?
                    ) {
                        loadWithThumbnail(it.imgUrl, showUrlTag)
                    }
                })
                .setOnLongClickListener {
                    // The long press shares showPath, so a local path is shared whenever one was
                    // chosen above. shareImage always returns true, and that value is returned
                    // from the listener.
                    shareImage(showPath, activity, it)
                }
                .start(activity)
        }
    }

    // 打开图片分享页面
    private fun shareImage(imgPath: String, activity: AppCompatActivity, view: View): Boolean {
        // The request is a title plus a shareOption object. shareOption holds the image path or
        // URL, the type "image" and a one-entry typeList.
        val data = JSONObject()

        val shareOption = JSONObject()
        val typeList = JSONArray()

        typeList.put(5)
        data.put("title", "分享")

        shareOption.put("img", imgPath)
        shareOption.put("type", "image")
        shareOption.put("typeList", typeList)

        data.put("shareOption", shareOption)

        // If the mediator returns no IGrootBaseMediatorService, nothing opens. The request code
        // 5888 must stay equal to the value checked in onActivityResult.
        Mediator.getService(IGrootBaseMediatorService::class.java)
            ?.openJsonPageForResult(
                activity,
                data,
                "分享",
                5888
            )
        return true
    }

    fun onActivityResult(
        imSessionChatActivity: IMSessionChatActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only results with the request code used by shareImage are handled. Other codes, results
        // that are not RESULT_OK and null intents are ignored.
        if (requestCode == 5888) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        // The "data" extra must be a JSON string. If it is missing or invalid, the
                        // JSONObject constructor throws, and the catch ends handling with no
                        // toast.
                        val dataJson = data.getStringExtra("data")
                        val resultJson = JSONObject(dataJson)
                        val success = resultJson.optBoolean("success", false)
                        val type = data.getStringExtra("type")
                        // When success is true, the "type" extra picks the toast: saveToAlbum or
                        // share. Any other type shows nothing. When success is false or absent
                        // (optBoolean defaults to false), a failure toast is shown whatever the
                        // type.
                        if (success) {
                            if (type == "saveToAlbum") {
                                imSessionChatActivity.toast("保存成功")
                                return
                            } else if (type == "share") {
                                imSessionChatActivity.toast("分享成功")
                                return
                            }
                        } else {
                            imSessionChatActivity.toast("处理失败")
                        }
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }


    /**
     * Called only from showPhotoPicker after storage permission is granted. Each picked image
     * reaches chooseBackBlock separately, so one pick can call it up to maxSelectedSize times,
     * with a mix of paths and nulls.
     */
    private fun realChoose(
        context: AppCompatActivity,
        maxSelectedSize: Int,
        chooseBackBlock: (String?) -> Unit
    ) {
        // One helper instance serves both interceptor methods below for this picker session.
        val policy = DefaultPermissionSupport()
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(maxSelectedSize)
            .setSelectMaxFileSize(20971520L)
            .setImageEngine(GlideEngine.createGlideEngine())
            .isOriginalControl(true)
            .setPermissionsInterceptListener(object : OnPermissionsInterceptListener {
                // The selector's permission requests go through the app's permission dialog with a
                // camera or album tip. Only permissionArray[0] is requested, and its grant or
                // rejection is reported for the whole array.
                override fun requestPermission(
                    fragment: Fragment?,
                    permissionArray: Array<String>,
                    call: OnRequestPermissionListener
                ) {
                    policy.requestPermission(context, permissionArray[0], object : PermissionRequestCallback {
                        override fun onPermissionGranted(permission: String?, isFirst: Boolean) {
                            call.onCall(permissionArray, true)
                        }

                        override fun onPermissionRejected(permission: String?, isFirst: Boolean, isSecond: Boolean) {
                            call.onCall(permissionArray, false)
                        }

                    },
                        if (permissionArray[0] == Manifest.permission.CAMERA) {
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

                override fun hasPermissions(
                    fragment: Fragment?,
                    permissionArray: Array<String>,
                ): Boolean {
                    // Whether permission is present is also judged from the first entry of the
                    // array only.
                    return policy.hasPermission(context, permissionArray[0])
                }

            })
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>) {
                    result.forEach { file ->
                        file?.run {
                            // realPath is preferred. path is used when realPath is empty.
                            var nResult = realPath
                            if (nResult.isEmpty()) {
                                nResult = path
                            }
                            if (!isOriginal) {
                                //先压缩，
                                val lubanTask =
                                    if (nResult.startsWith("content://")) {
                                        Luban.with(context.baseContext).load(Uri.parse(nResult))
                                    } else {
                                        Luban.with(context.baseContext).load(nResult)
                                    }
                                lubanTask
                                    .ignoreBy(100)
                                    .setCompressListener(object : OnNewCompressListener {
                                        override fun onStart() {}

                                        override fun onSuccess(
                                            source: String?,
                                            compressFile: File?
                                        ) {
                                            // Only a non-null compressed file produces a path. If
                                            // the file is null, this image never reaches
                                            // chooseBackBlock.
                                            compressFile?.absolutePath?.let { realPath ->
                                                chooseBackBlock(realPath)
                                            }
                                        }

                                        override fun onError(
                                            source: String?,
                                            e: Throwable?
                                        ) {
                                            e.toString()
                                            // A compression error is reported as null, so the
                                            // caller must accept null as a failure for that one
                                            // image.
                                            chooseBackBlock(null)
                                        }

                                    }).launch()
                            } else {
                                // An original image given as a content URI is copied into a new
                                // cache file whose prefix is the current millis, for example
                                // "1700000000000_img_". If the file can't be created or the copy
                                // fails, chooseBackBlock is not called.
                                if (nResult.startsWith("content://")) {
                                    val outfile = context.baseContext.createCacheFile(
                                        fileName = "${System.currentTimeMillis()}_img_"
                                    )
                                    outfile?.let {
                                        val isOk = ImageHelper.copyToFile(
                                            context.baseContext,
                                            nResult,
                                            it.absolutePath
                                        )
                                        if (isOk) {
                                            val newPath = it.absolutePath
                                            chooseBackBlock(newPath)
                                        }
                                    }
                                } else {
                                    // A plain file path for an original image is passed on
                                    // unchanged, without copying.
                                    chooseBackBlock(nResult)
                                }
                            }
                        }
                    }
                }

                // Cancelling the picker calls nothing, so chooseBackBlock never runs for that
                // pick.
                override fun onCancel() {

                }
            })
    }

    /**
     * Requests READ_EXTERNAL_STORAGE with an album-use tip. On grant, the gallery opens with
     * maxSelectedSize, which defaults to 9. On rejection, only a toast is shown and
     * chooseBackBlock is never invoked.
     */
    fun showPhotoPicker(
        activity: AppCompatActivity,
        maxSelectedSize: Int = 9,
        chooseBackBlock: (String?) -> Unit,
    ) {
        val policy = DefaultPermissionSupport()
        policy.requestPermission(
            activity,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            object : PermissionRequestCallback {
                override fun onPermissionGranted(permission: String?, isFirst: Boolean) {
                    realChoose(activity, maxSelectedSize, chooseBackBlock)
                }

                override fun onPermissionRejected(
                    permission: String?,
                    isFirst: Boolean,
                    isSecond: Boolean
                ) {
                    showToast("权限被拒绝")
                }
            },
            PermissionTipModel(
                "读取系统相册",
                "用于聊天、广场、个人资料等发布内容时访问相册，上传或存储图片和视频"
            )
        )
    }

}
