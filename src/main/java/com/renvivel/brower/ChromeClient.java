/*
 * Supplies an Activity-backed WebChromeClient that replaces WebView's built-in JavaScript alert
 * and prompt dialogs and its geolocation prompt with AlertDialogs, and handles popup windows by
 * creating a child WebView whose navigations are handed to ActivityUtils.openLink instead of being
 * loaded. Each dialog answers the WebView's pending result or callback from a button or cancel
 * listener, and the dialogs are skipped when the Activity is finishing. Progress and title changes
 * are forwarded to the empty hooks onPageUrl and onTitleChanged, which subclasses override along
 * with shouldOverrideUrl.
 */
package com.renvivel.brower;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.renvivel.mgutil.ActivityUtils;
import com.teltenix.R;

public class ChromeClient extends WebChromeClient {

    /**
     * Used as the context for every inflated view, dialog and popup WebView, and as the target
     * Activity of ActivityUtils.openLink.
     */
    private Activity activity;

    /**
     * Cached on first request so the same progress view is returned each time a video asks for
     * one.
     */
    private View loadingView;

    public ChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getVideoLoadingProgressView() {
        if (loadingView == null) {
            // With a null root the view is created without a parent; the WebView places the
            // returned view itself.
            loadingView = LayoutInflater.from(activity).inflate(R.layout.mgmi_video_progress, null);
        }
        return loadingView;
    }

    /**
     * Returning true tells WebView a window was created, and it then expects resultMsg to carry
     * the new WebView. The popup is added as a child of the requesting view and gets its own
     * WebViewClient, so any URL it tries to load either goes through shouldOverrideUrl or is
     * opened with ActivityUtils.openLink, and returning true there keeps the popup itself from
     * loading it. Returning false when the Activity is null or finishing makes WebView drop the
     * window request.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (activity != null && !activity.isFinishing()) {
            final WebView newWebView = new WebView(activity);
            view.addView(newWebView);
            // The WebViewTransport in resultMsg must be given the new WebView and the message
            // sent, otherwise the opener never receives its new window.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (shouldOverrideUrl(view, url)) {
                        return true;
                    }
                    // When no Activity is held the URL is neither opened nor loaded, and true is
                    // still returned.
                    if (getActivity(ChromeClient.this) != null) {
                        ActivityUtils.openLink(getActivity(ChromeClient.this), url);
                    }
                    return true;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Positive, negative and cancel each answer the callback once, and retain is false in all
     * three, so the choice is not remembered and the same origin is asked again next time. A
     * finishing Activity denies at once without a dialog.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, @NonNull final GeolocationPermissions.Callback callback) {
        if (activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The origin is substituted into the formatted prompt string.
        builder.setMessage(activity.getString(R.string.mgmi_geolocation_prompt, origin));
        builder.setPositiveButton(R.string.mgmi_common_confim, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, true, false);
            }
        });
        builder.setNegativeButton(R.string.mgmi_common_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, false, false);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                callback.invoke(origin, false, false);
            }
        });
        builder.create().show();
    }

    /**
     * Returning true tells WebView that this client handles the alert; the script stays paused
     * until result.confirm() is called from the OK button.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
        if (activity.isFinishing()) return true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        // Without this, a back press could dismiss the dialog and leave the JsResult unanswered,
        // since no cancel listener is set here.
        builder.setCancelable(false);
        builder.create().show();
        return true;
    }

    /**
     * The input field starts with the page's default value; OK returns the field text, so typing
     * "abc" makes prompt() return "abc", while Cancel or a back press call cancel and prompt()
     * returns null.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        if (activity.isFinishing()) return true;
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(defaultValue);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(input)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        result.confirm(value);
                    }
                }).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).create();
        dialog.show();
        return true;
    }

    /**
     * The progress number is passed on as a decimal string, e.g. 45 becomes "45".
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        onPageUrl(view, String.valueOf(progress));
    }

    public void onPageUrl(WebView view, String url) {
    }

    /**
     * Lets subclasses react to titles through onTitleChanged without overriding the
     * WebChromeClient method.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        onTitleChanged(view, title);
    }

    public void onTitleChanged(WebView view, String title) {
    }

    /**
     * Default false, so popup navigations go to ActivityUtils.openLink; a subclass returns true to
     * consume a URL itself.
     */
    public boolean shouldOverrideUrl(View view, String url) {
        return false;
    }

    /**
     * Static accessor that lets the anonymous popup client read the private activity field.
     */
    public static Activity getActivity(ChromeClient client) {
        return client.activity;
    }
}
