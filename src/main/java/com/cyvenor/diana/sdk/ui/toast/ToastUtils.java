/*
 * Keeps one shared system Toast for MiniAppToast's text-only path. The first show creates it with
 * a short duration, centred with a 300-pixel y offset; later calls swap in the new view and show
 * it again. cancel hides it but keeps the instance for reuse.
 */
package com.cyvenor.diana.sdk.ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * this is for those SDKs to use
 */
class ToastUtils {

    public static Toast toast;

    /**
     * If Toast exists, just cancel it. It won't destroy the instance
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * the toast is only one instance. If you want to show two、 use up MiniAppToast
     */
    public static void show(Context context, View view) {
        if (toast == null) {
            // The context from the first call stays with the shared Toast; later calls ignore
            // their context argument.
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 300);
            toast.show();
        } else {
            toast.setView(view);
            toast.show();
        }
    }
}
