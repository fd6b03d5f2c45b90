package com.cyvenor.diana.sdk.api.media;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.network.DownloadListener;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.media.PhotoUtils;

import java.io.File;

public class ImageInfo {

    /**
     * 图片来源
     */
    public String sourcePath;

    /**
     * 图片宽度
     */
    public int width;
    /**
     * 图片高度
     */
    public int height;
    /**
     * 图片类型
     */
    public String mimeType;
    /**
     * 图片格式
     */
    public String imageFormat;
    /**
     * 图片方向 (exif), up / up-mirrored / down / down-mirrored / left-mirrored / right / right-mirrored / left
     */
    public String orientation;

    /**
     * The index is the EXIF orientation value minus one, so tag 1 gives "up", 6 gives "right" and
     * 8 gives "left".
     */
    private static final String[] ORIENTATIONS = {"up", "up-mirrored", "down", "down-mirrored",
            "left-mirrored", "right", "right-mirrored", "left"};

    @WorkerThread
    public static void fetchImageInfo(final String appId, final String source, final ImageInfoBack callback) {
        // The prefix checks are case-sensitive; a source matching neither scheme falls through to
        // the local-path branch.
        if (source.startsWith("mgfile://")) {
            MgStoreFileObj fileObj = MgStoreFileManager.getLocalFile(appId, source);
            if (fileObj != null && FileUtil.fileExists(fileObj.fileFullPath)) {
                // Passing the store object makes the reported sourcePath its localId rather than
                // the path on disk.
                ImageInfo info = ImageInfo.readImageInfo(fileObj.fileFullPath, fileObj);
                if (info != null) {
                    callback.onSuccess(info);
                    return;
                }
            }
            callback.onError("get imageInfo fail");
        } else if (source.startsWith("https://") || source.startsWith("http://")) {
            // The file name is the text after the last slash; for a URL ending in
            // /img/cat.png?v=2, it is "cat.png?v=2", query included.
            String fileName = source.substring(source.lastIndexOf("/") + 1);
            MiniAppNetworkManager.getInstance().download(source, null, fileName, new DownloadListener() {

                @Override
                public void onProgress(int progress, long currentSize, long totalSize) {
                    super.onProgress(progress, currentSize, totalSize);
                }

                @Override
                public void onComplete(File file) {
                    super.onComplete(file);
                    // The downloaded file is registered as a store file, so a successful result
                    // reports its localId as sourcePath.
                    MgStoreFileObj fileObj = MgStoreFileManager.createFileObjDefault(appId, file.getAbsolutePath(), true);
                    if (fileObj != null) {
                        ImageInfo info = ImageInfo.readImageInfo(fileObj.fileFullPath, fileObj);
                        if (info != null) {
                            callback.onSuccess(info);
                            return;
                        }
                    }
                    callback.onError("not support url: " + source);
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);

                    // Only the URL is reported here; the exception's detail is not passed on.
                    callback.onError("download fail, url: " + source);
                }
            });
        } else {
            File sourceFile = new File(source);
            if (sourceFile.exists()) {
                // With no store object, sourcePath in the result stays the path given.
                ImageInfo info = ImageInfo.readImageInfo(source, null);
                if (info != null) {
                    callback.onSuccess(info);
                    return;
                }
            }
            callback.onError("not support url: " + source);
        }
    }

    public static ImageInfo readImageInfo(String source, @Nullable MgStoreFileObj fileObj) {
        return decodeImageInfo(source, fileObj);
    }

    /**
     * Returns null when the file cannot be decoded as an image or when any step throws, for
     * example when reading EXIF fails.
     */
    public static ImageInfo decodeImageInfo(String sourcePath, @Nullable MgStoreFileObj fileObj) {
        try {
            if (fileObj != null) {
                // A store object's full path overrides the path argument for decoding and for EXIF
                // reading.
                sourcePath = fileObj.fileFullPath;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads just the header without allocating pixels; on failure
            // BitmapFactory leaves outWidth and outHeight at -1, which the next check catches.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            if (options.outWidth < 0 || options.outHeight < 0) {
                return null;
            }
            ImageInfo info = new ImageInfo();
            info.width = options.outWidth;
            info.height = options.outHeight;
            info.mimeType = PhotoUtils.getMimeType(options);
            info.sourcePath = fileObj == null ? sourcePath : fileObj.localId;
            int exif = new ExifInterface(sourcePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // EXIF values outside 1 to 8, such as 0 for undefined, fall back to "up".
            info.orientation = ORIENTATIONS[exif >= 1 && exif <= 8 ? exif - 1 : 0];
            if (PhotoUtils.isSupportedImage(options)) {
                // For supported images the format is derived from the file extension, not from the
                // decoded content.
                final String ext = PhotoUtils.getFileExtension(sourcePath);
                info.imageFormat = PhotoUtils.toImageFormat(ext);
            } else {
                info.imageFormat = "up";
            }

            return info;
        } catch (Exception e) {
            MiniLog.e(e);
            return null;
        }
    }

    /**
     * Callback interface that receives either the decoded metadata or an error string describing
     * which source failed.
     */
    public interface ImageInfoBack {
        void onSuccess(ImageInfo imageInfo);

        void onError(String error);
    }
}
