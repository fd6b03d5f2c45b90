/*
 * Shows a dialog when a page in a BridgeWebView hits an SSL certificate error, on top of the
 * jsbridge BridgeWebViewClient. The error is answered through SslErrorHandler from the dialog's
 * buttons or cancel listener, or at once with cancel when the Activity is null, destroyed or
 * finishing and no dialog can be shown.
 */
package com.renvivel.brower;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.renvivel.brower.jsbridge.BridgeWebView;
import com.renvivel.brower.jsbridge.BridgeWebViewClient;
import com.teltenix.R;

public class SslErrorWebViewClient extends BridgeWebViewClient {
    /**
     * Host for the error dialog; may be null, which the error handler checks.
     */
    private Activity activity;

    public SslErrorWebViewClient(BridgeWebView webView, Activity activity) {
        super(webView);
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // These checks keep the dialog off an Activity that can no longer show windows.
        if(activity!=null && !activity.isDestroyed() && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(R.string.mgmi_ssl_error);
            builder.setPositiveButton(R.string.mgmi_common_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                    // Dismissed explicitly after answering the handler.
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.mgmi_common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            // A back press or outside touch also answers the handler, so the load does not stay
            // pending.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                }
            });
            builder.create().show();
        } else {
            // With no usable Activity the load is cancelled without asking.
            handler.cancel();
        }
    }
}
