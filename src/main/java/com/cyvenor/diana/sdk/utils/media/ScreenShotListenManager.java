/*
 * Detects screenshots by watching the internal and external MediaStore image tables and checking
 * the newest row after each change. A change on either table posts a debounced message to a
 * main-thread handler. When the manager is enabled and storage read permission is held, the
 * handler queries the single newest image, reads its path, time and size, and tests them with
 * isScreenshot. A match not yet recorded in the shared path history is passed to the listener.
 * Callers construct the manager, set a listener, call setEnabled(true) and startListen. stopListen
 * unregisters both observers and drops the listener.
 */
package com.cyvenor.diana.sdk.utils.media;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class ScreenShotListenManager {
    /**
     * Columns read from the newest row; processCursor looks each one up by name, so their order
     * here does not matter.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };
    /**
     * Matched as substrings of the lower-cased path, so any directory or file name containing one
     * of them qualifies.
     */
    public static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };
    /**
     * Static, so the recent-path history is shared by every instance and survives stopListen;
     * isDuplicatePath keeps it at no more than 20 entries.
     */
    public static final List<String> HANDLED_PATHS = new ArrayList<>();

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public Context context;
    /**
     * False by default; onMediaChanged ignores every change until setEnabled(true) is called.
     */
    public boolean enabled;
    public OnScreenShotListener listener;
    public Point screenRealSize;
    public MediaContentObserver internalObserver;
    public MediaContentObserver externalObserver;
    /**
     * Set by startListen and reset to 0 by stopListen; isScreenshot rejects images taken before
     * it.
     */
    public long startTime;
    /**
     * Bound to the main looper, so onMediaChanged, the media query and all listener calls run on
     * the main thread. It reacts only to the 0x10 messages that MediaContentObserver posts with
     * its table's URI.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x10 && msg.obj instanceof Uri) {
                onMediaChanged((Uri) msg.obj);
            }
        }
    };

    public ScreenShotListenManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        // Keeps only the application context, so holding this manager does not retain an activity.
        this.context = context.getApplicationContext();

        if (screenRealSize == null) {
            screenRealSize = getScreenRealSize();
            if (screenRealSize != null) {
                Log.d("screenShot", "Screen Real Size: " + screenRealSize.x + " * " + screenRealSize.y);
            } else {
                Log.w("screenShot", "Get screen real size failed.");
            }
        }
    }

    /**
     * 检查这个截屏路径是否已经处理过，避免重复通知。
     *
     * @return 如果在HANDLED_PATHS中返回true，否则返回false。
     */
    public final boolean isDuplicatePath(String imagePath) {
        if (HANDLED_PATHS.contains(imagePath)) {
            Log.d("screenShot", "ScreenShot: imgPath has done; imagePath = " + imagePath);
            return true;
        }

        // Trims in batches: at 20 entries the five oldest are removed before the add, leaving 16.
        // The duplicate check therefore covers the last 16 to 20 paths.
        if (HANDLED_PATHS.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                HANDLED_PATHS.remove(0);
            }
        }
        // A check also records the path, so only the first call for a given path returns false.
        HANDLED_PATHS.add(imagePath);
        return false;
    }

    /**
     * 判断指定的路径、时间以及图片的大小是否符合截屏的条件。
     *
     * @param path  图片文件路径。
     * @param dateTaken 图片的拍摄时间。
     * @param width  图片的宽度。
     * @param height 图片的高度。
     */
    public final boolean isScreenshot(String path, long dateTaken, int width, int height) {
        // DATE_TAKEN is in epoch milliseconds, like currentTimeMillis. For example, startTime
        // 1000, dateTaken 5000 and now 7500 give a delay of 2500, which passes both limits below.
        long timeDelay = System.currentTimeMillis() - dateTaken;
        Log.d("screenShot", "receivedTimeDelay = " + timeDelay);
        // 早于开始监听或大于3s算截屏失败
        if (dateTaken < startTime || timeDelay > 3000) {
            return false;
        }

        // 判断图片大小是否在屏幕尺寸之内（横屏或竖屏）
        if (screenRealSize != null && !((width <= screenRealSize.x && height <= screenRealSize.y) ||
                (width <= screenRealSize.y && height <= screenRealSize.x))) {
            // Rejects sizes that fit the screen in neither orientation. On a 1080x2400 screen, a
            // 2400x1080 image passes through the swapped test, while 1200x2400 fails both. The
            // test is skipped when the screen size is unknown.
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Lower-casing lets the lower-case keywords match paths such as
        // Pictures/Screenshots/Screenshot_1.png.
        path = path.toLowerCase();
        // 判断图片路径是否含有制定的关键字之一，如果有，则认为当前截屏了。
        for (String keyWork : SCREENSHOT_KEYWORDS) {
            if (path.contains(keyWork)) {
                return true;
            }
        }
        return false;
    }

    public final Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header to fill outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    public final Point getScreenRealSize() {
        Point screenSize = null;
        try {
            screenSize = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wm.getDefaultDisplay();
            // getRealSize includes the system decorations, so it matches the full-screen size of a
            // screenshot.
            defaultDisplay.getRealSize(screenSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenSize;
    }

    public final void onMediaChanged(Uri contentUri) {
        if (!enabled) {
            return;
        }

        // Both query paths need this permission; without it no query runs at all.
        int permissionGrant = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionGrant == PackageManager.PERMISSION_GRANTED) {
            // Before Android Q the newest row is chosen by DATE_ADDED through the sort string.
            // From Q on, bundle query arguments carry the sort, the limit and a MIME filter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                queryMediaLegacy(contentUri);
            } else {
                queryMediaQ(contentUri);
            }
        } else {
            // Without the permission the listener is told twice: first onNoPermission, then
            // onScreenshot with null, so receivers must accept a null info.
            if (listener != null) {
                listener.onNoPermission();
            }
            // Rechecked because onNoPermission may call stopListen, which sets the listener to
            // null.
            if (listener != null) {
                listener.onScreenshot(null);
            }
        }
    }

    public final void handleNewMedia(String imgPath, long dateTaken, int width, int height) {
        if (isScreenshot(imgPath, dateTaken, width, height)) {
            Log.d("screenShot", "ScreenShot: path = " + imgPath + "; size = " + width + " * "
                    + height + "; date = " + dateTaken);
            // 因为此方法可能被多次调用，判断所读取的媒体文件是否处理过，
            // 以免由于此方法被多次调用而导致多次通知截屏事件的监听者。
            if (listener != null && !isDuplicatePath(imgPath)) {
                // The null check comes first, so with no listener the path is not recorded and a
                // later call for it can still notify.
                listener.onScreenshot(new ScreenshotInfo(imgPath, width, height));
            }
        } else {
            Log.w("screenShot", "Media content changed, but not screenshot: "
                    + "path = " + imgPath + "; size = " + width + " * " + height + "; date = " + dateTaken);
        }
    }

    public final void processCursor(Cursor cursor) {
        Point size;
        if (cursor == null) {
            Log.e("screenShot", "Deviant logic.");
            return;
        }
        // Only the first row is read; both queries sort newest first and return one row, so it is
        // the latest image.
        if (!cursor.moveToFirst()) {
            Log.d("screenShot", "Cursor no data.");
            return;
        }
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
        int widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
        int heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
        String imagePath = cursor.getString(dataIndex);
        long dateTaken = cursor.getLong(dateTakenIndex);
        int width;
        int height;
        // Falls back to decoding the file header when the provider omits the width or height
        // column.
        if (widthIndex < 0 || heightIndex < 0) {
            size = getImageSize(imagePath);
            width = size.x;
            height = size.y;
        } else {
            width = cursor.getInt(widthIndex);
            height = cursor.getInt(heightIndex);
        }
        handleNewMedia(imagePath, dateTaken, width, height);
    }

    public final void queryMediaLegacy(Uri contentUri) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // 数据改变时查询数据库中最后加入的一条数据
            cursor = contentResolver.query(contentUri, PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
            processCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released even when processCursor or the listener
            // throws; exceptions are only printed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    public final void queryMediaQ(Uri contentUri) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Bundle queryArgs = new Bundle();
            // Restricts the query to PNG and JPEG rows and sorts by _ID descending, so the single
            // returned row is the most recently inserted image of those types.
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.MediaColumns.MIME_TYPE + "=? or " +
                    MediaStore.MediaColumns.MIME_TYPE + "=?");
            queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    new String[]{"image/png", "image/jpeg"}
            );
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.MediaColumns._ID + " DESC");
            // QUERY_ARG_SQL_LIMIT takes the text of the LIMIT clause; "1 offset 0" returns one
            // row.
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, "1 offset 0");

            cursor = contentResolver.query(contentUri, PROJECTION, queryArgs, null);
            processCursor(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Recorded before the observers are registered, so any image they report must be taken
        // after this moment to pass isScreenshot.
        startTime = System.currentTimeMillis();
        // 添加内容观察者
        internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        // From Q on, notifyForDescendants is true, so changes to individual item URIs under each
        // table also trigger the observer.
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q,
                internalObserver
        );
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q,
                externalObserver
        );
    }

    public void stopListen() {
        if (internalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            externalObserver = null;
        }
        // Because the listener is cleared, setListener must be called again before the next
        // startListen. The enabled flag and HANDLED_PATHS are left as they are.
        startTime = 0;
        listener = null;
    }

    public class MediaContentObserver extends ContentObserver {
        public Uri uri;
        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            this.uri = contentUri;
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("screenShot", "MediaContentObserver onChange.");
            // Debounce: a newer change cancels the pending message, so a burst of changes within
            // 300 ms gives one query. Both observers share this handler, so the URI of whichever
            // fired last is the one queried.
            if (handler.hasMessages(0x10)) {
                handler.removeMessages(0x10);
            }
            Message message = Message.obtain();
            message.what = 0x10;
            message.obj = uri;
            handler.sendMessageDelayed(message, 300);
        }
    }

    public interface OnScreenShotListener {
        void onNoPermission();
        void onScreenshot(ScreenshotInfo info);
    }
}
