/*
 * Starts activities from any context; a non-activity context gets FLAG_ACTIVITY_NEW_TASK.
 */
package com.rallerel.imgo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an intent from any context and returns whether it worked. Null arguments give false, and
 * so does a missing matching activity, which is also logged through LogUtil. A context that is not
 * an Activity gets FLAG_ACTIVITY_NEW_TASK added to the caller's own intent.
 */
public final class ActivityUtil {

    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.log("ActivityUtil", "no activity for " + intent);
            return false;
        }
    }
}
