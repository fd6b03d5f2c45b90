package com.cyvenor.groot.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

/*
* wap支付H5辅助页面，自带webview
*/
public class WapPayRouterActivity extends AppCompatActivity {

    /**
     * These are filled from the launching intent in onCreate, and referer is reused for every
     * later load that goes through loadUrl.
     */
    public String url;
    public String referer;
    public int reqCode;
    public WebView webView;

    /**
     * reqCode is used only as the startActivityForResult request code. No reqCode extra is
     * written, so the field reads its default of 0 on this path.
     */
    public static void startWithReferer(Activity context, String url, int reqCode, String referer) {
        Intent intent = new Intent(context, WapPayRouterActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("referer", referer);
        context.startActivityForResult(intent, reqCode);
    }

    /**
     * No referer extra is sent, so referer is null and every load carries a header map whose
     * Referer value is null.
     */
    public static void startWithReqCode(Activity context, String url, int reqCode) {
        Intent intent = new Intent(context, WapPayRouterActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("reqCode", reqCode);
        context.startActivityForResult(intent, reqCode);
    }


    /**
     * Any returning activity, which in this class can only be the one started by launchWeixin,
     * counts as completion. The caller gets RESULT_OK without resultCode or data being checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        referer = getIntent().getStringExtra("referer");
        reqCode = getIntent().getIntExtra("reqCode", 0);
        //加载webview, 拦截.
        initWebView();
        // This must run after initWebView, because loadUrlWithReferer does nothing while webView
        // is null. An empty url is skipped too, which leaves a blank page.
        loadUrlWithReferer(url, referer);
    }

    //销毁webView
    @Override
    public void onDestroy() {
        try {
            // The view is detached from its parent before destroy. Any exception is logged, and
            // the finally block still clears webView before super.onDestroy runs.
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            webView = null;
        }
        super.onDestroy();
    }

    public final void loadUrl(String url) {
        loadUrlWithReferer(url, referer);
    }

    /**
     * payWithInterceptor decides whether the SDK takes over this URL. When it does, the callback
     * later sets the result and finishes this activity, so the WebView does not load the URL
     * itself.
     */
    public final void payWithInterceptor(WebView view, String url) {
        PayTask alipay = new PayTask(WapPayRouterActivity.this);
        boolean isIntercepted = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(H5PayResultModel model) {
                // A null model is reported as RESULT_CANCELED. Otherwise the string from model.getResultCode()
                // is put into the aliPayResult extra; for example, a code X becomes
                // resultStatus={X};memo={};result={}.
                if (model != null) {
                    model.getReturnUrl();
                    String resultCode = model.getResultCode();
                    Intent intent = new Intent();
                    intent.putExtra("aliPayResult", String.format("resultStatus={%s};memo={};result={}",
                            resultCode));
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });

        // 未被支付宝拦截时，由WebView继续加载
        if (!isIntercepted) {
            view.loadUrl(url);
        }
    }

    /**
     * 启动微信客户端
     *
     * @param url to start
     */
    public final void launchWeixin(String url) {
        // 0xb is the request code, and its return reaches onActivityResult, which finishes with
        // RESULT_OK. If no installed app resolves the URI, a toast is shown and the caller gets
        // RESULT_CANCELED instead.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 0xb);
        } else {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 启动支付宝客户端，未安装时留在当前页
     */
    public final void launchAlipay(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignore) {
        }
    }

    /**
     * alipays: / alipay 开头的协议
     *
     * @param url 待检查的url
     */
    public final boolean isAlipaySchemeUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("alipays:") || url.startsWith("alipay");
    }

    /**
     * wap微信支付协议  weixin://wap/pay?  开头
     *
     * @param url 待检查的url
     */
    public final boolean isWeixinPayUrl(String url) {
        return TextUtils.isEmpty(url) ? false : url.startsWith("weixin://wap/pay?");
    }

    /**
     * 支付宝相关的url, 才进行sdk支付逻辑.
     */
    public static boolean isTrustedPayUrl(String url) {
        // Matching is by literal string prefix only, so an http URL or a host with different
        // casing is not routed to the SDK.
        return TextUtils.isEmpty(url) ? false
                : (url.startsWith("https://mapi.alipay.com/")
                || url.startsWith("https://mclient.alipay.com/")
                || url.startsWith("https://openapi.alipay.com"));
    }


    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        // The WebView is built in code and set as the whole content view; its transparent
        // background lets the window behind it show through.
        webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            // Both overloads route the same way; the String one is the callback older platform
            // versions use. Both always return true, so the WebView never navigates on its own,
            // and every load goes back through loadUrl or payWithInterceptor. Checks run in order:
            // weixin first, then alipay schemes (handed to the Alipay app), then the listed hosts.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (isWeixinPayUrl(url)) {
                    launchWeixin(url);
                } else if (isAlipaySchemeUrl(url)) {
                    launchAlipay(url);
                } else if (isTrustedPayUrl(url)) {
                    payWithInterceptor(view, url);
                } else {
                    loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isWeixinPayUrl(url)) {
                    launchWeixin(url);
                } else if (isAlipaySchemeUrl(url)) {
                    launchAlipay(url);
                } else if (isTrustedPayUrl(url)) {
                    //支付宝支付
                    payWithInterceptor(view, url);
                } else {
                    loadUrl(url);
                }
                return true;
            }
        });
        setContentView(webView);
    }

    /**
     * A fresh header map is built on each call, so each load carries the current referer value.
     */
    public final void loadUrlWithReferer(String url, String referer) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            Map<String, String> additionalHttpHeaders = new HashMap<>();
            additionalHttpHeaders.put("Referer", referer);
            webView.loadUrl(url, additionalHttpHeaders);
        }
    }
}
