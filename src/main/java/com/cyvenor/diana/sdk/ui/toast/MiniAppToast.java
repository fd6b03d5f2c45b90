/*
 * Shows a short message with an optional icon, remote image or loading spinner as a window added
 * through the activity's WindowManager. When the toast is not focusable and has no image URL, it
 * uses the shared system Toast in ToastUtils instead. showOrUpdate creates or refreshes the single
 * static instance current, and the caller must then call show to apply the settings. show
 * schedules message 1 on InnerHandler after durationMs, and handling it calls cancel, which
 * removes the view, clears the handler and resets current, so the next showOrUpdate builds a fresh
 * instance. cancelAll dismisses both kinds.
 */
package com.cyvenor.diana.sdk.ui.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import java.lang.ref.WeakReference;

/**
 * Toast with icon, text, and support animation for hide or show;
 */
public final class MiniAppToast {

    /**
     * Drawables callers can pass as iconRes; any positive iconRes selects the icon branch in show.
     */
    public static final int successIconRes = R.drawable.diana_toast_success;
    public static final int failIconRes = R.drawable.diana_toast_fail;

    /**
     * The one instance that showOrUpdate reuses; cancel sets it to null, so the next call
     * constructs a new toast with its own handler and window manager.
     */
    public static MiniAppToast current;
    /**
     * Decides whether show adds the window or only updates its layout; cancel resets it.
     */
    public boolean showing;

    public View loadingView;
    public ImageView iconView;
    public View rootView;
    public TextView textView;
    public View iconContainer;

    /**
     * Posts the auto-dismiss message; cancel sets it to null, after which show schedules no
     * dismissal.
     */
    public InnerHandler handler;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public CharSequence text;
    /**
     * Always positive after construction or showOrUpdate, because zero or negative inputs become
     * 1500 ms.
     */
    public int durationMs;
    /**
     * 0 means no icon, -1 means the loading view, and positive values are drawable resources; it
     * is forced to 0 whenever imageUrl is non-empty.
     */
    public int iconRes;
    public String imageUrl;
    /**
     * When false, the window gets FLAG_NOT_FOCUSABLE, and show sends any toast without an image
     * URL to the system Toast, which shows only the text.
     */
    public boolean focusable;

    /**
     * Holds the toast through a weak reference, so a queued dismiss message does not keep it
     * alive; message what 1 means dismiss.
     */
    public static class InnerHandler extends Handler {

        public WeakReference<MiniAppToast> toastRef;

        /**
         * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
         * runs the MiniAppToast constructor.
         */
        private InnerHandler(MiniAppToast toast) {
            toastRef = new WeakReference<>(toast);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled, sent by show after durationMs; it cancels the toast if the
            // toast is still reachable.
            switch (msg.what) {
                case 1:
                    MiniAppToast toast = getToast();
                    if (toast != null) {
                        toast.cancel();
                    }
                    break;
            }
        }

        /**
         * Drops the reference and every pending message, so a dismiss that is already queued
         * cannot fire after cancel.
         */
        public void clearToast() {
            if (toastRef != null) {
                toastRef.clear();
                toastRef = null;
            }
            this.removeCallbacksAndMessages(null);
        }

        public final MiniAppToast getToast() {
            return toastRef == null ? null : toastRef.get();
        }
    }

    public MiniAppToast(Activity activity, int icon, CharSequence text, int duration, boolean focusable) {
        this(activity, null, icon, text, duration, focusable);
    }

    public MiniAppToast(Activity activity, String imageUrl, CharSequence text, int duration, boolean focusable) {
        this(activity, imageUrl, 0, text, duration, focusable);
    }

    /**
     * For a null or finishing activity it returns at once, leaving the views, handler,
     * windowManager and layoutParams null.
     */
    public MiniAppToast(Activity activity, String imageUrl, int icon, CharSequence text, int duration, boolean focusable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Inflated with no parent, so the window's size comes from createLayoutParams (wrap
        // content) rather than from the layout root.
        rootView = LayoutInflater.from(activity).inflate(R.layout.diana_layout_toast, null);
        loadingView = rootView.findViewById(R.id.toast_loading);
        iconView = rootView.findViewById(R.id.toast_icon);
        textView = rootView.findViewById(R.id.toast_text);
        iconContainer = rootView.findViewById(R.id.icon_container);

        handler = new InnerHandler(this);
        // A non-empty URL takes precedence over icon: iconRes becomes 0, so show picks the image
        // branch.
        if (!TextUtils.isEmpty(imageUrl)) {
            iconRes = 0;
            this.imageUrl = imageUrl;
        } else {
            iconRes = icon;
            this.imageUrl = null;
        }
        this.text = text;
        // Example: a duration of 0 or -5 gives 1500 ms; 3000 stays 3000.
        this.durationMs = (duration <= 0) ? 1500 : duration;
        this.focusable = focusable;

        windowManager = getWindowManager(activity);
        layoutParams = createLayoutParams(focusable);
    }

    /**
     * Builds parameters for an application-level window that wraps its content, is centred
     * horizontally with a y offset of 300 pixels, and uses DianaToastAnim for show and hide; when
     * focusable is true the flags stay 0.
     */
    public static WindowManager.LayoutParams createLayoutParams(boolean focusable) {
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.RGBA_8888;
        if (!focusable) {
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.y = 300;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.DianaToastAnim;
        return lp;
    }

    public static WindowManager getWindowManager(Activity activity) {
        return (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Close the view if it's showing, or don't show it if it isn't showing yet.
     * You do not normally have to call this.  Normally view will disappear on its own
     * after the appropriate duration.
     */
    public synchronized void cancel() {
        // Any exception, such as the view not being attached, is logged, and the reset below still
        // runs.
        if (windowManager != null) {
            try {
                windowManager.removeViewImmediate(rootView);
            } catch (Exception e) {
                e.printStackTrace();
                MiniLog.e("MiniAppToast", "cancel e : " + e.getMessage());
            }
            // Nulling this makes a second cancel skip the removal.
            windowManager = null;
        }
        showing = false;
        if (handler != null) {
            handler.clearToast();
            handler = null;
        }
        // Cleared last, so the static slot never keeps pointing at a toast whose window manager
        // and handler are gone.
        current = null;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Applies the current text and icon settings to the views, then adds the window, or updates
     * its layout if it is already showing, and restarts the dismiss timer.
     */
    public synchronized void show() {
        // not focusable and no image url: use the system toast
        if (!focusable && TextUtils.isEmpty(imageUrl)) {
            // Inflates a new view from the process context on every call and sets only its text;
            // iconRes, durationMs and the handler are not used on this path.
            View compatView = ((LayoutInflater) ProcessUtils.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.diana_layout_toast, null);
            TextView v = compatView.findViewById(R.id.toast_text);
            v.setText(text);
            ToastUtils.show(ProcessUtils.getContext(), compatView);
            if (!showing) {
                windowManager = null;
            }
            cancel();
            return;
        }
        if (rootView == null) {
            cancel();
            return;
        }
        textView.setText(text);
        if (!TextUtils.isEmpty(imageUrl)) {
            iconContainer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);

            // Loading is delegated to a service looked up in the registry; if none is registered,
            // the icon view is shown with no image set here.
            IDianaImageLoaderService loader = DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class);
            if (loader != null) {
                loader.loadImage(iconView, imageUrl);
            }
        } else if (iconRes > 0) {
            // if an icon is set, show the icon view
            iconContainer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
            // Limits the text width to 7 ems beside an icon or spinner; the text-only branch
            // limits it to 2 lines instead.
            textView.setMaxEms(7);
        } else if (iconRes == -1) {
            // Progress
            iconContainer.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            textView.setMaxEms(7);
        } else {
            // otherwise hide the icon area and show text only
            iconContainer.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            textView.setMaxLines(2);
        }

        if (isShowing()) {
            try {
                windowManager.updateViewLayout(rootView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Drops the old dismiss message so the send below restarts the full duration; for
            // example, a 1500 ms toast updated after 1000 ms stays for another 1500 ms.
            handler.removeCallbacksAndMessages(null);
        } else {
            showing = true;
            try {
                windowManager.addView(rootView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                MiniLog.e("MiniAppToast", "addView e : " + e.getMessage());
            }
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, durationMs);
        }
    }

    /**
     * Make up a Toast with an optional icon resource and a text view.
     *
     * @param context  The context to use.  Usually your {@link Activity} object.
     * @param iconRes  Icon resource; -1 shows the loading view, 0 shows no icon.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message, in milliseconds.
     */
    public static MiniAppToast showToast(Activity context, int iconRes, CharSequence text, int duration, boolean focusable) {
        // Only creates or refreshes current; the caller still has to call show on the result.
        return showOrUpdate(context, null, iconRes, text, duration, focusable);
    }

    /**
     * Make up a Toast with image that just contains a text view.
     *
     * @param context  The context to use.  Usually your {@link Activity} object.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message, in milliseconds.
     */
    public static MiniAppToast showImageToast(Activity context, String imageUrl, CharSequence text, int duration, boolean focusable) {
        // With an empty URL this becomes a text-only toast, because iconRes is passed as 0.
        return showOrUpdate(context, imageUrl, 0, text, duration, focusable);
    }

    /**
     * Make up a Toast with icon, that just contains a TextView and an ImageView
     *
     * @param iconRes  Also used as the flag to show/hide the icon view.
     */
    public static MiniAppToast showOrUpdate(Activity context, String imageUrl, int iconRes, CharSequence text,
                                            final int duration, boolean focusable) {
        // The first call constructs the toast. Later calls, while current exists, only overwrite
        // its fields and leave the views untouched, so show must run to apply them.
        if (current == null) {
            if (!TextUtils.isEmpty(imageUrl)) {
                current = new MiniAppToast(context, imageUrl, text, duration, focusable);
            } else {
                current = new MiniAppToast(context, iconRes, text, duration, focusable);
            }
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                current.iconRes = 0;
                current.imageUrl = imageUrl;
            } else {
                current.iconRes = iconRes;
                current.imageUrl = null;
            }
            current.text = text;
            current.durationMs = (duration <= 0) ? 1500 : duration;
            current.focusable = focusable;

            // Re-read from the new caller's activity, while rootView stays the one inflated when
            // the instance was constructed.
            current.windowManager = getWindowManager(context);
            current.layoutParams = createLayoutParams(focusable);
        }

        return current;
    }

    /**
     * cancel all toast
     */
    public static void cancelAll() {
        // Cancels the window toast first, then the shared system Toast, so both disappear
        // whichever path showed the message.
        if (current != null) {
            current.cancel();
        }
        ToastUtils.cancel();
    }
}
