/*
 * Base for host-provided media services: subclasses supply image choosing and preview, while
 * saving to the photo album and taking photos have default implementations. Saving needs the
 * write-storage permission to be granted already, because it is only checked here, never
 * requested.
 */
package com.cyvenor.diana.remote.open.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.cyvenor.diana.remote.open.IDianaOpenService;
import com.cyvenor.diana.sdk.utils.media.PhotoUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * @description: 用户选取图片的服务，比如用户调用选照片 拍照 预览大图
 */
@Keep
public abstract class AbsDianaChooseMediaService implements IDianaOpenService {

    public interface SaveImageToPhotoAlbumCallback {
        void onSuccess();

        void onError(String error);
    }

    /**
     * 保存图片到相册：无写存储权限时直接回调 onError；有权限时插入媒体库并通知图库更新。
     */
    public void saveImageToPhotoAlbum(Activity activity, String file, SaveImageToPhotoAlbumCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                File originFile = new File(file);
                // The album name is diana_, then SystemClock.currentThreadTimeMillis (the calling
                // thread's CPU time, not wall-clock time), then the original file name; for
                // example 1234 and a.jpg give diana_1234a.jpg.
                String originFileName = originFile.getName();
                // 图片插入媒体库的名称
                String mediaStoreImageFileName = String.format("diana_%s%s", SystemClock.currentThreadTimeMillis(), originFileName);
                // 插入图片到媒体库
                String insertedUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), file, mediaStoreImageFileName, null);
                if (insertedUri == null) {
                    callback.onError("insert image failed.");
                    return;
                }
                // 最后通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(file));
                intent.setData(uri);
                // The scanner broadcast names the original file path, not the new media store
                // entry.
                activity.sendBroadcast(intent);

                callback.onSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from inserting or broadcasting reaches onError with its message,
                // and onSuccess is then not called.
                callback.onError(e.getMessage());
            }
        }
        else {
            callback.onError(MESSAGE_NO_AUTH);
        }
    }

    /**
     * Error text passed to onError when the permission is not granted.
     */
    private static final String MESSAGE_NO_AUTH = "auth deny.";

    public abstract void onChooseImage(Activity activity, Intent data, int share);

    public abstract void onPreviewImages(Activity activity, ArrayList<String> paths, int currentIndex);

    /**
     * 拍照
     */
    public void onTakePhoto(Activity activity, String share, boolean isCrop, int options) {
        // Delegates with all arguments unchanged to PhotoUtils.takePhoto.
        PhotoUtils.takePhoto(activity, share, isCrop, options);
    }
}
