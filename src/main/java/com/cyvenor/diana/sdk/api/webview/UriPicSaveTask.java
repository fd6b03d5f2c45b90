/*
 * Saves the image at the saver's lastPath into the device gallery and reports the result through
 * callback. run downloads into a file named by PicSaver.getSaveDir(lastName) followed by the
 * current milliseconds. On success it inserts the decoded image into MediaStore, broadcasts a
 * media scan for the file and calls onSuccess. context, callback and saver must be set before run.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.OkHttpDownloadHelper;

import java.io.File;

class UriPicSaveTask implements Runnable {
    public Context context;
    public PicSaver.SaveCallback callback;
    public UriPicSaver saver;

    @Override
    public void run() {
        try {
            OkHttpDownloadHelper.getInstance().download(this.saver.lastPath, PicSaver.getSaveDir(this.saver.lastName) + System.currentTimeMillis(), new OkHttpDownloadHelper.DownloadCallbackAdapter() {
                @Override
                public void onSuccess(String fileName, String extName, String url, int speed) {
                    // The gallery title is the downloaded file name plus the extension that the
                    // download reports.
                    MediaStore.Images.Media.insertImage(UriPicSaveTask.this.context.getContentResolver(), BitmapFactory.decodeFile(fileName), fileName + "." + extName, null);
                    // Asks the media scanner to index the new file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(fileName));
                    intent.setData(uri);
                    UriPicSaveTask.this.context.sendBroadcast(intent);
                    // Success, download errors and thrown exceptions are all delivered to the
                    // callback on the main thread.
                    MiniAppProcess.getInstance().getExecutors().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            UriPicSaveTask.this.callback.onSuccess();
                        }
                    });
                }

                @Override
                public void onError(String fileName, String extName, final String reason) {
                    MiniLog.debug("UriPicSaver", "onError : " + reason);
                    MiniAppProcess.getInstance().getExecutors().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            UriPicSaveTask.this.callback.onError(reason);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception that escapes the download call becomes an error whose reason is the
            // exception's toString.
            final String reason = e.toString();
            MiniAppProcess.getInstance().getExecutors().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UriPicSaveTask.this.callback.onError(reason);
                }
            });
        }

    }
}
