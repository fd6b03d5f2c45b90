/*
 * Opens an ad's landing page in a full-screen ImgoAdWebView. The ad's uuid and away-app type
 * ride along in the intent; a link that leaves the app is handed to the system only when the type
 * allows it.
 */
package com.renvivel.brower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.teltenix.ads.api.AwayAppType;

/**
 * Hosts one ImgoAdWebView as its whole content and loads the URL passed by start. The away-app
 * extra decides interceptUrl's answer: unless it names AWAY_APP_TYPE_YES, any link whose scheme is
 * neither http nor https is stopped. Back walks the page history before leaving, and onDestroy
 * releases and then destroys the view.
 */
public class CustomWebActivity extends Activity {
    /**
     * Intent extra keys shared by start and onCreate; the away-app type travels as its enum name.
     */
    public static final String EXTRA_URL = "mgmi_web_url";
    public static final String EXTRA_UUID = "mgmi_web_uuid";
    public static final String EXTRA_AWAY_APP = "mgmi_web_away_app";

    private ImgoAdWebView webView;

    public static void start(Context context, String url, String uuid, AwayAppType awayAppType) {
        Intent intent = new Intent(context, CustomWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_UUID, uuid);
        // A null type is sent as AWAY_APP_TYPE_NO, so links that leave the app stay blocked.
        intent.putExtra(EXTRA_AWAY_APP, awayAppType == null ? AwayAppType.AWAY_APP_TYPE_NO.name() : awayAppType.name());
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the
            // application, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            webView = new ImgoAdWebView(this);
        } catch (Exception e) {
            finish();
            return;
        }
        setContentView(webView);
        // Only an exact name match counts; a missing extra gives null and means leaving is not
        // allowed.
        final boolean mayLeave = AwayAppType.AWAY_APP_TYPE_YES.name().equals(getIntent().getStringExtra(EXTRA_AWAY_APP));
        webView.setIslandpage(true);
        webView.setWebViewLifeCycleCallback(new WebViewLifeCycleCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedTitle(String title) {
                setTitle(title);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public boolean interceptUrl(String url) {
                // A link to another app is kept from leaving unless the ad allows it.
                return !mayLeave && !url.startsWith("http:") && !url.startsWith("https:");
            }
        });
        // Without a URL the view stays blank.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.release();
            webView.destroy();
        }
        super.onDestroy();
    }
}
