/*
 * Shows the authorization page in a WebView. start passes the URL as an intent extra, and onCreate
 * loads it. Navigation stays inside the WebView until a URL with the imgoauth prefix appears; that
 * URL is handed to the system as a view intent, and then the activity finishes. Pressing back
 * reports onCancel to the shared listener and clears it, and certificate errors cancel the load.
 */
package com.cyvenor.open.sdk.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.cyvenor.open.sdk.R;
import com.cyvenor.open.sdk.api.MgtvAuthListener;
import com.cyvenor.open.sdk.impl.MgtvUIListenerManager;

public class MgtvWebAuthActivity extends Activity {

    private static final String KEY_URL = "key_url";

    public WebView webView;

    public String mUrl;

    /**
     * A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is
     * added for it.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, MgtvWebAuthActivity.class);
        intent.putExtra(KEY_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgtv_web_auth);
        // The WebView must be found and configured before loadAuthUrl, which calls loadUrl on it.
        initViews();
        loadAuthUrl();
    }


    @Override
    public void onBackPressed() {
        // Leaving with back counts as a user cancel; the listener is then cleared, so a later
        // redirect finds no listener.
        MgtvAuthListener listener = MgtvUIListenerManager.getInstance().getListener();
        if (listener != null) {
            listener.onCancel();
        }
        MgtvUIListenerManager.getInstance().setListener(null);
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        // 支持javascript
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the page, while saved passwords and file
        // access are turned off.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        webView.setWebViewClient(new AuthWebViewClient());
        webView.setWebChromeClient(new AuthWebChromeClient());
    }

    public final void initViews() {
        webView = findViewById(R.id.wb_mgtv_auth);
        setupWebView();
    }

    public final void loadAuthUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra(KEY_URL);
        }
        // With no URL there is nothing to show, so the activity closes without any listener
        // callback.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        webView.loadUrl(mUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.setWebViewClient(null);
    }

    public final boolean handleCustomScheme(String url) {
        boolean result = false;
        // Only URLs beginning with imgoauth leave the WebView, where they are started as an
        // ACTION_VIEW intent and the page closes; any other URL, such as an https one, returns
        // false.
        if (!TextUtils.isEmpty(url) && url.startsWith("imgoauth")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failure to start the intent is only logged; the method still returns true and
            // finishes.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = true;
            finish();
        }
        return result;
    }

    /**
     * Static bridges the inner AuthWebViewClient uses to reach the activity's scheme handler and
     * its WebView.
     */
    public static boolean shouldHandleScheme(MgtvWebAuthActivity activity, String url) {
        return activity.handleCustomScheme(url);
    }
    public static WebView getWebView(MgtvWebAuthActivity activity) {
        return activity.webView;
    }

    /**
     * 授权使用的WebViewClient
     */
    public class AuthWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {
                Context context = view.getContext();
                // The dialog is shown only while the activity is alive, since a dialog needs a
                // live window; otherwise the load is cancelled at once.
                if (!isDestroyed() && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.mgtv_auth_web_ssl_error);
                    builder.setPositiveButton(R.string.mgtv_auth_web_ssl_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling the handler stops the load of the page that raised the
                            // certificate error.
                            handler.cancel();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.mgtv_auth_web_ssl_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            dialog.dismiss();
                        }
                    });
                    // Closing the dialog without pressing a button also cancels the load, so the
                    // handler is not left waiting.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            handler.cancel();
                        }
                    });
                    builder.create().show();
                } else {
                    handler.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Custom-scheme URLs are consumed by the activity, and any other URL is loaded into
            // this same WebView, so links stay inside it.
            if (shouldHandleScheme(MgtvWebAuthActivity.this, url)) {
                return true;
            }
            getWebView(MgtvWebAuthActivity.this).loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 忽略加载错误
        }
    }

    public class AuthWebChromeClient extends WebChromeClient {
        /**
         * The private constructor is still reachable from the enclosing activity, which builds the
         * client in setupWebView.
         */
        private AuthWebChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }
}
