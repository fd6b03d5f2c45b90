/*
 * Runs a start-only foreground service that shows one ongoing voice-call notification and later
 * removes it. Each start intent carries its command in the "cmd" extra. A "createRTCNotify" start
 * stores the icon resource and app info from the intent. showRtcNotify then builds the
 * notification, puts the service in the foreground under id 888 and asks the registered image
 * loader for the app image. A successful load goes through refreshLargeIcon into updateLargeIcon,
 * which reposts the kept builder under the same id. The notifyShown flag is shared by all these
 * steps, so repeated create commands do nothing and a cancel only stops the foreground after
 * something was shown.
 */
package com.cyvenor.diana.sdk.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.NotifyHelper;

/**
 * 通知栏会话服务
 */
public class RTCVoipService extends Service {

    /**
     * Resource id for the small icon. It stays -1 until a create command supplies one, and -1 is
     * also the default when the intent has no such extra.
     */
    public int smallIconRes = -1;
    public MiniAppInfo appInfo;
    /**
     * Kept after the first post so updateLargeIcon can rebuild the same notification with a
     * picture. Cancel and onDestroy clear it, and after that icon updates are skipped.
     */
    public NotificationCompat.Builder notifyBuilder;
    /**
     * True from the moment a notification is built until cancel or destroy. volatile makes a write
     * on one thread visible to reads on other threads.
     */
    public volatile boolean notifyShown = false;

    public RTCVoipService() {
    }

    /**
     * Static bridge used by the image-loader callback in showRtcNotify to reach updateLargeIcon on
     * the given instance.
     */
    public static void refreshLargeIcon(RTCVoipService service, Bitmap bitmap) {
        service.updateLargeIcon(bitmap);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MiniLog.debug("audioService", "onCreate");
        // A new instance starts with no notification shown, so the first create command will build
        // one.
        notifyShown = false;
    }

    @Override
    public void onDestroy() {
        MiniLog.debug("audioService", "viop service destroy");
        try {
            // Leaves the foreground and removes the notification. Any exception is swallowed so
            // teardown still resets the fields below.
            stopForeground(true);
        } catch (Exception e) {
        }
        notifyShown = false;
        notifyBuilder = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MiniLog.debug("audioService", "onStartCommand");
        // A null intent carries no command and is ignored.
        if (intent != null) {
            String action = intent.getStringExtra("cmd");
            if ("createRTCNotify".equals(action)) {
                // These fields are overwritten on every create command, even when showRtcNotify
                // then returns early because a notification is already shown. In that case the new
                // values only take effect after a cancel.
                smallIconRes = intent.getIntExtra("smallIconRes", -1);
                appInfo = intent.getParcelableExtra("miniInfo");

                showRtcNotify();
            } else if ("cancelRTCFrontNotify".equals(action)) {
                //移除逻辑
                cancelRtcNotify();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so this service is reached only through start commands.
        return null;
    }

    public final void showRtcNotify() {
        // The flag keeps a second create command from building or posting a duplicate
        // notification.
        if (notifyShown) {
            MiniLog.debug("audioService", "already create notify. return");
            return;
        }
        try {
            // Falls back to a fixed call title when no app info was sent.
            String appName = appInfo != null ? appInfo.getName() : "语音通话";
            int smallIcon = smallIconRes;
            // Tapping the notification reopens this package's launch activity with an extra that
            // marks the call notification as the source. If the package has no launch activity,
            // the null intent fails on the next line and the catch below logs it, so nothing is
            // shown.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.putExtra("rtc_front_notify", "rtc_front_notify");
            // FLAG_UPDATE_CURRENT with request code 1 makes an earlier pending intent with the
            // same code take this intent's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The channels must exist before the notification is built on the "diana_ongoing"
            // channel.
            NotifyHelper.createOngoingChannels(this);
            notifyBuilder = NotifyHelper.buildNotification(this, smallIcon, 0, appName,
                    "", "正在语音通话...", null,
                    "diana_ongoing", contentIntent);
            // Set before going foreground. startForegroundNotify swallows its own errors, so the
            // flag is true from here even if posting fails.
            notifyShown = true;
            // updateLargeIcon reposts under the same id 888, so the icon update replaces this
            // notification rather than adding a second one.
            int id = 888;

            startForegroundNotify(id, notifyBuilder);
            // The image is requested only for a non-empty URL with a registered loader. On failure
            // the notification simply keeps no large icon.
            if (appInfo != null && !TextUtils.isEmpty(appInfo.getImage())) {
                String url = appInfo.getImage();
                IDianaImageLoaderService loaderService = (IDianaImageLoaderService) DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class);
                if (loaderService != null) {
                    loaderService.loadImage(url, new IDianaImageLoaderService.ImageLoaderCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            RTCVoipService.refreshLargeIcon(RTCVoipService.this, bitmap);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any failure while building or posting is logged and not rethrown, so the start
            // command still returns normally.
            MiniLog.error(e);
        }
    }

    /**
     * Leaves the foreground only when a notification was shown, then clears the flag so a later
     * create command builds a fresh one. Exceptions are ignored.
     */
    public final void cancelRtcNotify() {
        try {
            MiniLog.debug("audioService", "remove rtcNotify:" + notifyShown);
            if (notifyShown)
                stopForeground(true);
            notifyShown = false;
            notifyBuilder = null;
        } catch (Exception e) {
        }
    }

    public final void startForegroundNotify(int id, NotificationCompat.Builder builder) {
        try {
            // Builds the notification from the builder at this moment, so later changes to the
            // builder need a new post.
            startForeground(id, builder.build());
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    public final void updateLargeIcon(Bitmap bitmap) {
        try {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Skips the update when onDestroy has already cleared the builder, or when the bitmap
            // is null or recycled.
            if (notifyBuilder != null && bitmap != null && !bitmap.isRecycled()) {
                notifyBuilder.setLargeIcon(bitmap);
                notificationManager.notify(888, notifyBuilder.build());
            }
            // Logged even when the update was skipped.
            MiniLog.debug("audioService", "update large icon");
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }
}
