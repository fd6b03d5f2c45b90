/*
 * Opens an ad's landing page in a full-screen web view. The ad's uuid and away-app type ride
 * along in the intent; a link that leaves the app is handed to the system only when the type
 * allows it.
 */
package com.renvivel.brower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltenix.ads.api.AwayAppType;

public class CustomWebActivity extends Activity {
    public static final String EXTRA_URL = "mgmi_web_url";
    public static final String EXTRA_UUID = "mgmi_web_uuid";
    public static final String EXTRA_AWAY_APP = "mgmi_web_away_app";

    private WebView webView;

    public static void start(Context context, String url, String uuid, AwayAppType awayAppType) {
        Intent intent = new Intent(context, CustomWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_UUID, uuid);
        intent.putExtra(EXTRA_AWAY_APP, awayAppType == null ? AwayAppType.AWAY_APP_TYPE_NO.name() : awayAppType.name());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        final boolean mayLeave = AwayAppType.AWAY_APP_TYPE_YES.name().equals(getIntent().getStringExtra(EXTRA_AWAY_APP));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    return false;
                }
                if (mayLeave) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        });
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
            webView.destroy();
        }
        super.onDestroy();
    }
}
