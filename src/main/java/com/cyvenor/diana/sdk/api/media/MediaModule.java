/*
 * Serves the mini-app media bridge calls: picking photos from the album or camera, previewing
 * them, reading image info, saving to the photo album and cropping. Each call passes through
 * gainParams and then inInvoke, which checks that a media service is registered and that the host
 * activity is alive before dispatching. Choose and crop start other activities and keep the
 * caller's ICallback in pendingCallback. registerResultCallback installs a listener that routes
 * the activity results by request code into handleChooseResult or handleCropResult, and these
 * answer that callback. The isVideo, isCompressed and tempPhotoPath fields carry a request's
 * options across that round trip, and each new call overwrites them.
 */
package com.cyvenor.diana.sdk.api.media;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.cyvenor.diana.R;
import com.cyvenor.diana.provider.DianaFileProvider;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.media.AbsDianaChooseMediaService;
import com.cyvenor.diana.sdk.api.AbsLocalApiModule;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.IActivityOnResult;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.SystemUtil;
import com.cyvenor.diana.sdk.utils.WebViewUtils;
import com.cyvenor.diana.sdk.utils.media.PhotoUtils;
import com.cyvenor.diana.sdk.utils.pers.PermissionRequestCallback;
import com.cyvenor.diana.sdk.utils.pers.PermissionSupport;
import com.cyvenor.diana.sdk.utils.pers.PermissionTipModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaModule extends AbsLocalApiModule {
    /**
     * Used as the log tag when MiniLog reports preview and choose problems.
     */
    public final String moduleName = "apiMedia";

    /**
     * The result listener acts only on these three request codes and tells the flows apart by
     * them, so the three values must stay distinct.
     */
    public final int cameraRequestCode = 110;
    public final int chooseRequestCode = 119;
    public final int cropRequestCode = 559;

    /**
     * These names are returned by apis() and matched by inInvoke's switch, so a renamed constant
     * changes the name the bridge accepts.
     */
    public final String chooseMediaApi = "chooseMedia";
    public final String previewMediaApi = "previewMedia";
    public final String getImageInfoApi = "getImageInfo";
    public final String saveImageApi = "saveImageToPhotosAlbum";
    public final String cropImageApi = "cropImage";


    //是否是视频
    public boolean isVideo = false;
    //是否需要压缩
    public boolean isCompressed = false;
    //尝试过程中的回调接口，需要在获取结果后清空
    public ICallback pendingCallback = null;
    //多图处理loadingDialog
    public AlertDialog loadingDialog;
    //拍照场景下记录拍照文件的路径
    public String tempPhotoPath;

    @Override
    public String[] apis() {
        return new String[]{chooseMediaApi, previewMediaApi, getImageInfoApi, saveImageApi, cropImageApi};
    }

    @Override
    public JSONObject gainParams(String api, JSONObject paramsIn) {
        // Clears the camera photo path at the start of every call, so the camera-result branch
        // cannot pick up a photo path left by an earlier request.
        tempPhotoPath = null;
        switch (api) {
            case chooseMediaApi:
                try {
                    // Only chooseMedia gets the __use_activity_result__ flag. A JSONException from
                    // put is ignored and the params are returned as they are.
                    paramsIn.put("__use_activity_result__", true);
                } catch (JSONException e) {
                }
                break;
        }
        return paramsIn;
    }

    @Override
    public void inInvoke(IBridge bridge, String api, JSONObject params, ICallback callback) {
        // This lookup gates every API, including preview and image info, which do not use
        // mediaService directly.
        AbsDianaChooseMediaService mediaService = DianaOpenServiceRegistry.getService(AbsDianaChooseMediaService.class);
        if (mediaService == null) {
            callback.onApiError(new CommonApiError(-1, "ChooseMediaService not impl."));
            return;
        }
        // The choose, crop and preview flows need a live activity to launch from or show UI on, so
        // a missing or finishing activity fails the call at once.
        if (bridge.getDianaFacade().getActivity() == null || bridge.getDianaFacade().getActivity().isFinishing()) {
            callback.onApiError(new CommonApiError(-1, "miniApp is not running now."));
            return;
        }
        switch (api) {
            case chooseMediaApi:
                // The listener is installed before the picker launches, so the activity result
                // comes back to this module.
                registerResultCallback();
                chooseMedia(bridge.getDianaFacade(), params, callback);
                break;
            case previewMediaApi:
                previewImages(bridge.getDianaFacade(), params, callback);
                break;
            case saveImageApi:
                saveImageToAlbum(mediaService, bridge.getDianaFacade(), params, callback);
                break;
            case getImageInfoApi: {
                fetchImageInfo(bridge.getDianaFacade(), params, callback);
                break;
            }
            case cropImageApi:
                // pendingCallback is set here and again inside cropImage; the crop result reads it
                // once the crop activity returns.
                this.pendingCallback = callback;
                registerResultCallback();
                cropImage(bridge.getDianaFacade(), params, callback);
                break;
        }
    }

    /**
     * Reads the image on the background executor and answers with width, height, path, orientation
     * and type keys. This method does not switch back to the main thread before invoking callback.
     */
    public final void fetchImageInfo(final DianaFacade dianaFacade, JSONObject params, final ICallback callback) {
        final String src = params.optString("src");
        if (TextUtils.isEmpty(src)) {
            callback.onApiError(new CommonApiError(-1, "src is empty"));
            return;
        }
        MiniAppProcess.getInstance().getExecutors().runOnBackground(new Runnable() {
            @Override
            public void run() {
                ImageInfo.fetchImageInfo(dianaFacade.appUniqueId, src, new ImageInfo.ImageInfoBack() {
                    @Override
                    public void onSuccess(ImageInfo imageInfo) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("width", imageInfo.width);
                            result.put("height", imageInfo.height);
                            result.put("path", imageInfo.sourcePath);
                            result.put("orientation", imageInfo.orientation);
                            result.put("type", imageInfo.mimeType);
                            callback.onSuccess(result.toString());
                        } catch (Exception e) {
                            callback.onApiError(new CommonApiError(-1, "getImageInfo failed"));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // String concatenation turns a null error into the text "null" rather than
                        // failing.
                        callback.onApiError(new CommonApiError(-1, "" + error));
                    }
                });
            }
        });
    }

    /**
     * Resolves src to a stored local file, gives it an image extension, and starts the system crop
     * action with a fixed output file. The result arrives through the listener under
     * cropRequestCode and is finished by handleCropResult. cropScale must be two integers
     * separated by a colon: a value without a colon leaves one element and indexing scales[1]
     * throws, and a non-numeric part makes parseInt throw. An empty cropScale keeps the 1:1
     * default.
     */
    public final void cropImage(DianaFacade facade, JSONObject params, ICallback callback) {
        String srcUrl = params.optString("src", "");
        String cropScale = params.optString("cropScale", "1:1");
        MgStoreFileObj fileObj = MgStoreFileManager.getLocalFile(facade.appUniqueId, srcUrl);
        if (null == fileObj) {
            callback.onApiError(new CommonApiError(-1, "save image fail,no such image"));
            return;
        }
        pendingCallback = callback;
        String[] scales = {"1", "1"};
        if (!TextUtils.isEmpty(cropScale)) {
            scales = cropScale.split(":");
        }
        pendingCallback = callback;
        String imageFormat = "." + WebViewUtils.getFileExtension(srcUrl);
        // Copies the stored file to a cache file that carries the extension taken from srcUrl, so
        // the crop activity receives a file with an image suffix and the stored file stays as it is.
        String srcPath = StorageUtil.cacheRoot + "/photo/diana.tmp_crop_src" + imageFormat;
        FileUtil.copyFile(fileObj.fileFullPath, srcPath);
        String authority = SystemUtil.getProviderAuthority(DianaFileProvider.class);
        Uri uri = Uri.fromFile(new File(srcPath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!TextUtils.isEmpty(authority)) {
                uri = FileProvider.getUriForFile(facade.getActivity(), authority, new File(srcPath));
            } else {
                callback.onApiError(new CommonApiError(-1, "not support"));
                return;
            }
        }

        //按等比例剪裁
        int width = 200;
        // The output width is fixed at 200 and the height follows the ratio with integer division.
        // For example, cropScale "3:4" gives 200 * 4 / 3 = 266.
        int height = width * Integer.parseInt(scales[1]) / Integer.parseInt(scales[0]);
        // Uses the conventional crop action extras. Because return-data is false, the cropped
        // image is written to EXTRA_OUTPUT instead of being returned as a bitmap in the result
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", Integer.valueOf(scales[0]));
        intent.putExtra("aspectY", Integer.valueOf(scales[1]));
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        // handleCropResult reads this same fixed path, so the two strings must match.
        // createNewFile makes sure the file exists before a URI is built for it, and an
        // IOException is ignored.
        String outPath = StorageUtil.cacheRoot + "/photo/diana.tmp_crop.jpg";
        File outFile = new File(outPath);
        try {
            outFile.createNewFile();
        } catch (IOException e) {
        }
        Uri out = Uri.fromFile(outFile);
        Context context = facade.getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later, the output also becomes a content URI, and write access is granted
            // to this app's own package.
            out = FileProvider.getUriForFile(context.getApplicationContext(), authority, outFile);
            context.grantUriPermission(context.getPackageName(), out, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Grants read and write access on the output URI to every activity that can handle the
        // crop intent, so whichever app the system picks can write the result.
        List<ResolveInfo> resolvedIntentActivities = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolvedIntentActivities == null || resolvedIntentActivities.isEmpty()) {
            callback.onApiError(new CommonApiError(-1, "not support"));
            return;
        }
        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, out,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Started from the facade's activity, so the result reaches the listener installed by
        // registerResultCallback.
        facade.getActivity().startActivityForResult(intent, cropRequestCode);
    }

    /**
     * Only local mgfile paths are accepted: an empty path or an http/https URL is rejected before
     * any lookup. The actual album write is delegated to the registered media service, which
     * reports back through the callback interface.
     */
    public final void saveImageToAlbum(AbsDianaChooseMediaService mediaService, DianaFacade dianaFacade, JSONObject params, final ICallback callback) {
        String filePath = params.optString("filePath", "");
        String appId = dianaFacade.appUniqueId;
        if (TextUtils.isEmpty(filePath) ||
                filePath.startsWith("http://") || filePath.startsWith("https://")) {
            callback.onApiError(new CommonApiError(-1, "invalid filePath : " + filePath));
            return;
        }
        // The user directory must resolve before the image is looked up, so failing to resolve it
        // fails the save even when the image itself exists.
        MgStoreFileObj userPath = MgStoreFileManager.getLocalFile(appId, "mgfile://usr/");
        if (null == userPath) {
            callback.onApiError(new CommonApiError(-1, "save image fail,can`t get user dir"));
            return;
        }
        MgStoreFileObj fileObj = MgStoreFileManager.getLocalFile(appId, filePath);
        if (null == fileObj) {
            callback.onApiError(new CommonApiError(-1, "save image fail,no such image"));
            return;
        }
        String srcPath = fileObj.fileFullPath;
        mediaService.saveImageToPhotoAlbum(dianaFacade.getActivity(), srcPath, new AbsDianaChooseMediaService.SaveImageToPhotoAlbumCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onApiError(new CommonApiError(-1, message));
                }
            }
        });
    }

    /**
     * 选择图片/视频
     */
    public final void chooseMedia(final DianaFacade dianaFacade, JSONObject paramsIn, final ICallback callback) {
        //mediaType，默认image
        String mediaType = paramsIn.optString("mediaType", "image");
        //sourceType，默认相册+相机
        JSONArray sourceType = paramsIn.optJSONArray("sourceType");
        //sizeType，默认压缩
        String sizeType = paramsIn.optString("sizeType", "compressed");
        //camera，默认后置
        String camera = paramsIn.optString("camera", "back");
        // Any mediaType that contains "video" counts as video. Only the image path goes on to
        // request permissions; a video request ends with an unsupported error.
        String normalizedType;
        if (mediaType.contains("video")) {
            isVideo = true;
            normalizedType = "video";
        } else {
            isVideo = false;
            normalizedType = "image";
        }

        // Only a sizeType containing "compressed" asks for compression; for example, "original"
        // leaves isCompressed false.
        if (sizeType.contains("compressed")) {
            isCompressed = true;
        } else {
            isCompressed = false;
        }
        //count，默认1，最大9
        int count = paramsIn.optInt("count", 1);

        // count is clamped: 15 becomes 9 and -3 becomes 1, while 0 passes through unchanged. Video
        // requests are always forced to 1.
        if (count < 0) {
            count = 1;
        }
        if (count > 9) {
            count = 9;
        }

        if (isVideo) {
            count = 1;
        }
        pendingCallback = callback;
        //默认打开多选界面
        int chooseType = 0;
        //默认打开相机条目
        boolean showCameraItem = true;
        // The source rules work as follows. ["camera"] alone opens the camera directly (chooseType
        // 1). ["album","camera"] opens the picker with a camera item. ["album"] opens the picker
        // without one. A missing sourceType opens the picker with the camera item.
        if (null != sourceType) {
            //如果是仅相机，则直接打开系统相机
            if (sourceType.length() == 1 && sourceType.toString().contains("camera")) {
                chooseType = 1;
            }
            showCameraItem = sourceType.toString().contains("camera");
        }
        final PermissionSupport permissionSupport = DianaOpenServiceRegistry.getService(PermissionSupport.class);
        final AbsDianaChooseMediaService addon = DianaOpenServiceRegistry.getService(AbsDianaChooseMediaService.class);
        if (normalizedType.equals("image")) {
            if (chooseType != 0) {
                final String[] permNeedHandle = {Manifest.permission.CAMERA};
                final String finalCameraArg = camera;
                permissionSupport.requestPermissionWithTip(dianaFacade.getActivity(), permNeedHandle, new PermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted(String perm, boolean needNotify) {
                        // Each photo gets a timestamped path kept in tempPhotoPath; the
                        // camera-result branch only reports it if a file exists there. A camera
                        // value of "front" selects the front camera, and any other value selects
                        // the back one.
                        String basePath = StorageUtil.cacheRoot + "/photo/diana.tmp_" + System.currentTimeMillis() + ".jpg";
                        tempPhotoPath = basePath;
                        addon.onTakePhoto(dianaFacade.getActivity(), tempPhotoPath, "front".equals(finalCameraArg), cameraRequestCode);
                    }

                    @Override
                    public void onPermissionRejected(String perm, boolean rejectedNeverAskAgain, boolean promptToUser) {
                        callback.onApiError(new CommonApiError(-1, "permission rejected."));
                    }
                }, new PermissionTipModel("相机", "用于聊天评论、发布动态、更新个人资料、意见反馈等场景使用摄像头时，拍照或录制视频"));
            } else {
                final String[] permNeedHandle = {Manifest.permission.READ_EXTERNAL_STORAGE};
                final int finalCount = count;
                final boolean finalChooseType1 = showCameraItem;
                permissionSupport.requestPermissionWithTip(dianaFacade.getActivity(), permNeedHandle, new PermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted(String perm, boolean needNotify) {
                        // The Intent serves only as a bag of options for onChooseImage. chooseType
                        // is always 0 here because the camera-only case took the other branch.
                        Intent params = new Intent();
                        //多图
                        params.putExtra("chooseType", 0);
                        params.putExtra("count", finalCount);
                        params.putExtra("showCameraItem", finalChooseType1);
                        params.putExtra("compressed", isCompressed);
                        addon.onChooseImage(dianaFacade.getActivity(), params, chooseRequestCode);
                    }

                    @Override
                    public void onPermissionRejected(String perm, boolean rejectedNeverAskAgain, boolean promptToUser) {
                        callback.onApiError(new CommonApiError(-1, "permission rejected."));
                    }
                }, new PermissionTipModel("读取系统相册", "用于聊天评论、发布动态、更新个人资料、意见反馈等场景访问相册时，上传或存储图片和视频"));
            }
        } else {
            // Any mediaType that did not resolve to image is reported as unsupported, with the
            // caller's original value in the message.
            if (normalizedType.equals("video")) {
                callback.onApiError(new CommonApiError(-1, String.format("mediaType [%s], not support.", mediaType)));
                return;
            }
            callback.onApiError(new CommonApiError(-1, String.format("mediaType [%s], not support.", mediaType)));
        }
    }

    /**
     * 预览图片
     */
    public final void previewImages(final DianaFacade dianaFacade, JSONObject params, ICallback callback) {
        JSONArray sources = params.optJSONArray("sources");
        int current = params.optInt("current", 0);
        if (null != sources && sources.length() > 0) {
            ArrayList<String> images = new ArrayList<>(sources.length());
            for (int i = 0; i < sources.length(); i++) {
                JSONObject item = sources.optJSONObject(i);
                String url = item.optString("url");
                item.optString("type");
                if (!TextUtils.isEmpty(url) && url.startsWith("mgfile://")) {
                    MgStoreFileObj fileObj = MgStoreFileManager.getLocalFile(dianaFacade.appUniqueId, url);
                    if (null != fileObj) {
                        images.add(fileObj.fileFullPath);
                    } else {
                        images.add("");
                        MiniLog.d(moduleName, "cannot get mgfile with id:" + url);
                    }
                } else {
                    images.add(url);
                }
            }
            AbsDianaChooseMediaService addon = DianaOpenServiceRegistry.getService(AbsDianaChooseMediaService.class);
            if (null != addon) {
                addon.onPreviewImages(dianaFacade.getActivity(), images, current);
                // Success is reported as soon as the preview is handed to the media service; it
                // does not wait for the preview to close.
                callback.onSuccess(null);
            } else {
                callback.onApiError(new CommonApiError(-1, "mediaService not impl"));
            }
        } else {
            callback.onApiError(new CommonApiError(-1, "no sources."));
        }
    }

    /**
     * Builds {"type": "image" or "video", "tempFiles": [{"tempFilePath", "size"}]} from the store
     * objects and skips entries with an empty localId. A null or empty list answers with an error
     * instead. If a JSON put throws, the error is logged and whatever was built so far is still
     * sent.
     */
    public final void sendChooseResult(ArrayList<MgStoreFileObj> selectFiles) {
        JSONObject jsonObject = new JSONObject();
        if (selectFiles == null || selectFiles.size() == 0) {
            pendingCallback.onApiError(new CommonApiError(-1, "result list is null"));
            return;
        }
        try {
            jsonObject.put("type", isVideo ? "video" : "image");
            JSONArray result = new JSONArray();
            for (MgStoreFileObj fileObj : selectFiles) {
                if (null != fileObj && !TextUtils.isEmpty(fileObj.localId)) {
                    JSONObject item = new JSONObject();
                    item.put("tempFilePath", fileObj.localId);
                    item.put("size", fileObj.size);
                    result.put(item);
                }
            }
            jsonObject.put("tempFiles", result);
        } catch (Exception e) {
            MiniLog.e(e);
        }
        pendingCallback.onSuccess(jsonObject.toString());
        pendingCallback = null;
    }

    /**
     * Replaces the single resultCallback slot on the facade's view, so the most recent choose or
     * crop call owns activity results. The listener returns silently when the activity is gone or
     * no pending callback is set. Any exception thrown while handling a result is logged, not
     * reported to the caller.
     */
    public final void registerResultCallback() {
        try {
            dianaFacade.getDianaView().resultCallback = new IActivityOnResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                    if (requestCode == chooseRequestCode || requestCode == cameraRequestCode || requestCode == cropRequestCode) {
                        if (dianaFacade == null ||
                                dianaFacade.getActivity() == null ||
                                dianaFacade.getActivity().isFinishing() ||
                                pendingCallback == null) {
                            return;
                        }
                        try {
                            switch (requestCode) {
                                case chooseRequestCode:
                                    // The picker returning no data intent is treated as the user
                                    // cancelling.
                                    if (data == null) {
                                        pendingCallback.onCancel();
                                    } else {
                                        handleChooseResult(requestCode, resultCode, data);
                                    }
                                    break;
                                case cameraRequestCode:
                                    // A camera result carries no picked list, so one is made from
                                    // tempPhotoPath in the same select_media_list extra. The photo
                                    // then runs through the picker's pipeline. If the photo file
                                    // is missing, the call is answered as cancelled.
                                    if (!TextUtils.isEmpty(tempPhotoPath) && FileUtil.fileExists(tempPhotoPath)) {
                                        Intent result = new Intent();
                                        ArrayList<String> param = new ArrayList<>(1);
                                        param.add(tempPhotoPath);
                                        result.putExtra("select_media_list", param);
                                        handleChooseResult(requestCode, resultCode, result);
                                    } else {
                                        pendingCallback.onCancel();
                                    }
                                    break;
                                case cropRequestCode: {
                                    // The crop activity returning no data intent is treated as a
                                    // cancel, just as with the picker.
                                    if (data == null) {
                                        pendingCallback.onCancel();
                                    } else {
                                        handleCropResult(requestCode, resultCode, data);
                                    }
                                    break;
                                }
                                default:
                                    pendingCallback.onApiError(new CommonApiError(-1, String.format("invoke err.")));
                                    break;
                            }
                        } catch (Exception e) {
                            MiniLog.e(e);
                        }
                    }
                }
            };
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    /**
     * Shows the loading dialog on the calling thread, then resolves each selected path on the io
     * executor. Paths are compressed when isCompressed is set, and below Android N they are
     * compressed even when the original was requested. Each path becomes a store object; paths
     * that fail are logged and dropped. The dismiss is posted to the main thread, while
     * sendChooseResult runs on the io thread, so the caller is answered from there. An empty or
     * missing list reports nothing and shows no dialog.
     */
    public final void handleChooseResult(int requestCode, int resultCode, @NonNull Intent data) {
        final List<String> selectList = data.getStringArrayListExtra("select_media_list");
        if (selectList != null && selectList.size() > 0) {
            final ArrayList<MgStoreFileObj> selectFiles = new ArrayList<>(selectList.size());
            //开始处理
            showLoadingDialog("loading...", dianaFacade.getActivity());
            MiniAppProcess.getInstance().getExecutors().ioExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (String item : selectList) {
                        String originPath = PhotoUtils.resolveImagePath(dianaFacade.getActivity(), item);
                        if (isCompressed) {
                            //压缩
                            originPath = PhotoUtils.compressImage(dianaFacade.getActivity(), originPath);
                        }
                        if (!isCompressed) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                originPath = PhotoUtils.compressImage(dianaFacade.getActivity(), originPath);
                            }
                        }
                        MgStoreFileObj fileObj = MgStoreFileManager.createFileObjDefault(dianaFacade.appUniqueId, originPath, true);
                        if (fileObj != null) {
                            selectFiles.add(fileObj);
                        } else {
                            MiniLog.w(moduleName, "cannot get MgFileObj from path: " + item);
                        }
                    }
                    MiniAppProcess.getInstance().getExecutors().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                    sendChooseResult(selectFiles);
                }
            });
        }
    }

    /**
     * Only a RESULT_OK result is turned into a store object, read from the same fixed output path
     * that cropImage wrote to. It answers {"tempFilePath": localId}. Any other result code, or a
     * file without a localId, leaves the pending callback unanswered.
     */
    public final void handleCropResult(int requestCode, int resultCode, Intent data) {
        data.getExtras();
        if (resultCode == Activity.RESULT_OK) {
            String outPath = StorageUtil.cacheRoot + "/photo/diana.tmp_crop.jpg";
            MgStoreFileObj fileObj = MgStoreFileManager.createFileObjDefault(dianaFacade.appUniqueId, outPath, false);
            if (fileObj != null && !TextUtils.isEmpty(fileObj.localId)) {
                JSONObject result = new JSONObject();
                try {
                    result.put("tempFilePath", fileObj.localId);
                } catch (JSONException e) {
                }
                pendingCallback.onSuccess(result.toString());
                pendingCallback = null;
            }
        }
    }

    /**
     * Cancels any dialog still showing, then builds a new one. The custom toast view is set on the
     * window after show(), so it replaces the layout the AlertDialog has installed. The
     * transparent backgrounds and the 158dp width make the window look like a compact toast. Any
     * exception is swallowed, so a failure here does not stop the choose flow.
     */
    public final void showLoadingDialog(String msg, Activity activity) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
            loadingDialog = new AlertDialog.Builder(activity).create();
            loadingDialog.setMessage(msg);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            loadingDialog.show();
            View view = LayoutInflater.from(activity).inflate(R.layout.diana_layout_toast, null);
            view.findViewById(R.id.icon_container).setVisibility(View.VISIBLE);
            view.findViewById(R.id.toast_loading).setVisibility(View.VISIBLE);
            TextView textView = view.findViewById(R.id.toast_text);
            textView.setText(msg);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
            params.width = (int) DensityUtils.dpToPx(158);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            loadingDialog.getWindow().setAttributes(params);
            loadingDialog.getWindow().setContentView(view);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread via the post in handleChooseResult. It clears the field so that the
     * next showLoadingDialog starts fresh.
     */
    public final void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }
}
