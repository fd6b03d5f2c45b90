/*
 * Saves a base64 image held in picSaver.lastPath to the device gallery as a JPEG. It decodes the
 * payload and writes it to PicSaver's save directory. It then inserts the file into MediaStore and
 * broadcasts a media-scan intent. Finally it posts onSuccess or onError through MiniAppProcess's
 * executors. The picSaver, callback and context fields must all be set before run.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class Base64SaveTask implements Runnable {

    public Base64PicSaver picSaver;
    public PicSaver.SaveCallback callback;
    public Context context;

    @Override
    public void run() {
        FileOutputStream outputStream = null;
        try {
            // Only the text after the first comma is decoded, so for a value shaped
            // "header,payload" just "payload" is used. A value with no comma throws an index
            // exception, which is reported through onError.
            String baseData = picSaver.lastPath.split(",")[1];
            byte[] decode = Base64.decode(baseData, Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot decode, so the compress call below
            // then throws and is reported through onError.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            //写入sdcard
            final String filePath =
                    PicSaver.getSaveDir(picSaver.lastName) + System.currentTimeMillis();
            final File file = new File(filePath);
            outputStream = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                throw new IOException("compress failed");
            }
            outputStream.flush();
            // Re-reads the freshly written file into a new Bitmap for the MediaStore insert.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    BitmapFactory.decodeFile(filePath), filePath + ".jpg", null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setData(uri);
            context.sendBroadcast(intent);
            //成功
            MiniAppProcess.getInstance().getExecutors().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            // The exception message may be null, and that null is passed to onError.
            MiniAppProcess.getInstance().getExecutors().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e.getMessage());
                }
            });
        } finally {
            // Closes the stream on both the success and failure paths.
            IOUtil.closeQuietly(outputStream);
        }
    }
}
