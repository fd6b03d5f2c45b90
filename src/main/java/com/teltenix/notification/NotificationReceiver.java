/*
 * Handles broadcasts fired from download notifications. The action string picks the path. A delete
 * action removes the download for the URL in the "notificationURL" extra. A click action starts
 * that URL's download task, then removes it and marks the URL as clicked. Both paths work on the
 * shared NotificationManager instance, and only the "notificationType" values listed in each
 * switch do anything.
 */
package com.teltenix.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvivel.download.NotificationManager;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing extra gives -1, which matches no case, so such intents are ignored.
        int notificationType = intent.getIntExtra("notificationType", -1);
        String notificationURL = intent.getStringExtra("notificationURL");
        if ("mgmi_notification.apk.download.delete".equals(action)) {
            switch (notificationType) {
                // Both notification types are removed on delete, but only 47362 reacts to a click.
                case 47361:
                case 47362:
                    NotificationManager.getInstance(context).removeDownload(notificationURL);
                    NotificationManager.getInstance(context).removeDownload(notificationURL);
                    break;
                default:
                    break;
            }
        } else if ("mgmi_notification.apk.download.click".equals(action)) {
            switch (notificationType) {
                case 47362:
                    NotificationManager notifMgr = NotificationManager.getInstance(context);
                    // The task is started before the entry is removed and marked clicked.
                    notifMgr.getDownloadTask(notificationURL).start();
                    notifMgr.removeDownload(notificationURL);
                    notifMgr.markClicked(notificationURL);
                    break;
                default:
                    break;
            }
        }
    }
}
