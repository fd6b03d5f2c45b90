/*
 * Helpers for media picked on the device: read a clip's length, delete a plain file, and copy a
 * content Uri into the app cache. saveTempFile decodes the Uri through uriToBitmap and re-encodes
 * it as JPEG. uriToFileApiQ streams the source bytes unchanged. Failures are only printed, and the
 * methods still return their result.
 */
package com.cyvenor.im.sdk.base.utils.album;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImBitmapUtils {

    /**
     * Prepares a throwaway player synchronously only to read the length in milliseconds; the
     * player is never started.
     */
    public static int getDuration(File file) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return -1;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteWihtFile(File file){
        // Missing paths and directories are ignored; only an existing regular file is removed, and
        // the delete result is not checked.
        if(file!=null&&file.exists()&&file.isFile()){
            file.delete();
        }
    }

    public static File saveTempFile(Context context,Uri uri){
        String store_path=context.getCacheDir().getAbsolutePath()+"/im";
        File appDir=new File(store_path);
        if(!appDir.exists()){
            appDir.mkdir();
        }
        // When joined with appDir, the leading slash is absorbed, so the file lands at
        // cache/im/<millis>.jpeg.
        String fileName="/"+System.currentTimeMillis()+".jpeg";
        File file=new File(appDir,fileName);
        try(BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(file))){
            Bitmap bitmap=uriToBitmap(context,uri);
            // Quality 100 re-encodes at maximum JPEG quality, so every source format ends up as
            // JPEG.
            if(bitmap!=null){
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
            }
            bos.flush();
        }catch (IOException e){
            e.printStackTrace();
        }
        return file;
    }

    public static Bitmap uriToBitmap(Context context,Uri uri){
        Bitmap bitmap=null;
        try{
            // Decodes on the calling thread; a caught IOException leaves the result null.
            bitmap= MediaStore.Images.Media.getBitmap(context.getContentResolver(),uri);
        }catch (IOException e){
            e.printStackTrace();
        }
        return bitmap;
    }

    public static File uriToFileApiQ(Uri uri, Context context) {
        File file = null;
        if (uri == null) {
            return file;
        }
        // 把文件保存到沙盒
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            // File Uris already name a readable path, so they are wrapped without copying.
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = context.getContentResolver();
            String extension;
            // Any content Uri whose text contains "video" gets mp4; otherwise the extension comes
            // from the resolver's MIME type, e.g. image/png gives png.
            if(uri.toString().contains("video")){
                extension= "mp4";
            }else{
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                extension = mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(uri));
            }
            // The two numbers are added as longs before the dot is appended. With a random draw of
            // 0.25, the millisecond count grows by round(1.25*1000)=1250 rather than having digits
            // concatenated.
            String displayName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000) + "." + extension;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = contentResolver.openInputStream(uri);
                File cache = new File(context.getCacheDir().getAbsolutePath(), displayName);
                fos = new FileOutputStream(cache);
                FileUtils.copy(is, fos);
                // file is assigned only after the copy finishes, so a failed open or copy leaves
                // it null.
                file = cache;
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
            }

        }
        // Null for a null Uri, for schemes other than file and content, or when copying failed.
        return file;
    }
}
