package com.cyvenor.diana.sdk.utils.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.cyvenor.diana.provider.DianaFileProvider;
import com.cyvenor.diana.sdk.utils.IOUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * 选图、拍照后的图片处理.
 */
public final class PhotoUtils {

    /**
     * 长边超过该值时按比例缩小.
     */
    private static final int MAX_SIDE = 1920;

    private PhotoUtils() {
    }

    /**
     * 拍照: 照片写到 share 路径; isCrop 为 true 时请求前置摄像头; requestCode 为 options.
     */
    public static void takePhoto(Activity activity, String share, boolean isCrop, int options) {
        try {
            File file = new File(share);
            // The parent directory must exist before the camera app can create the file.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            // The camera receives a content URI it can write to; the authority must match a
            // provider declared for this app, or getUriForFile throws and the camera is never
            // launched.
            Uri uri = FileProvider.getUriForFile(activity, SystemUtil.getProviderAuthority(DianaFileProvider.class), file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            if (isCrop) intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            // The write grant lets the external camera app store the photo through the content
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, options);
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    /**
     * content:// 选中的图片复制到缓存目录, 返回本地路径; 本地路径原样返回.
     */
    public static String resolveImagePath(Context context, String item) {
        if (TextUtils.isEmpty(item) || !item.startsWith("content://")) {
            return item != null && item.startsWith("file://") ? Uri.parse(item).getPath() : item;
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // The nanoTime suffix makes it unlikely that names collide across picks; the copies
            // carry no file extension.
            File file = new File(StorageUtil.getInternalTempDir(context), "pick_" + System.nanoTime());
            in = context.getContentResolver().openInputStream(Uri.parse(item));
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            // The caller gets the path of the copy, not the URI, so later steps can read it as an
            // ordinary file.
            return file.getAbsolutePath();
        } catch (Exception e) {
            MiniLog.e(e);
            // On failure the original content URI string is returned, and a partly written temp
            // file may remain.
            return item;
        } finally {
            IOUtil.closeQuietly(in, out);
        }
    }

    /**
     * 压缩为 jpeg (长边不超过 MAX_SIDE), 返回新文件路径; 失败返回原路径.
     */
    public static String compressImage(Context context, String path) {
        FileOutputStream out = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // A bounds-only decode reads the image size without allocating pixels; an unreadable
            // file leaves both sizes at -1, so sample stays 1.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            // A null bitmap means the file could not be decoded, so the input path is returned
            // unchanged.
            if (bitmap == null) return path;
            File file = new File(StorageUtil.getInternalTempDir(context), "compress_" + System.nanoTime() + ".jpg");
            out = new FileOutputStream(file);
            // JPEG quality is 80, and images already within MAX_SIDE are re-encoded as well; if
            // compress reports failure, the original path is returned.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) return path;
            return file.getAbsolutePath();
        } catch (Exception e) {
            MiniLog.e(e);
            return path;
        } finally {
            IOUtil.closeQuietly(out);
        }
    }

    public static String getMimeType(BitmapFactory.Options options) {
        // Reads outMimeType from options that a decode, usually a bounds-only one, has already
        // filled; gives "" when no type was detected.
        return options.outMimeType == null ? "" : options.outMimeType;
    }

    public static boolean isSupportedImage(BitmapFactory.Options options) {
        // True only when a decode filled in positive dimensions and a MIME type, which a failed or
        // non-image decode does not.
        return options.outWidth > 0 && options.outHeight > 0 && options.outMimeType != null;
    }

    public static String getFileExtension(String path) {
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // The dot must come after the last slash, so "/a.b/c" gives "" and "x.PNG" gives "png".
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /**
     * 扩展名 -> getImageInfo 的 type: jpeg / png / gif / webp / bmp / tiff, 否则 unknown.
     */
    public static String toImageFormat(String ext) {
        if (ext == null) return "unknown";
        switch (ext.toLowerCase(Locale.ROOT)) {
            case "jpg":
            case "jpeg":
                return "jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                // These extensions already equal their type name, so the lowercased extension is
                // returned, e.g. "PNG" gives "png".
                return ext.toLowerCase(Locale.ROOT);
            case "tif":
            case "tiff":
                return "tiff";
            default:
                return "unknown";
        }
    }
}
