package com.cyvenor.diana.sdk.api.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 在 WebView 中加载 h5 支付页，拦截微信、支付宝支付链接并跳转处理
 */
public class WechatWapPayRouterActivity extends Activity {

    /**
     * Created in initWebView and destroyed and nulled in onDestroy. loadUrl does nothing while it
     * is null.
     */
    public WebView webView;
    public String url; //支付的地址
    /**
     * Sent as the Referer header on every load made through loadUrl.
     */
    public String referer ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Whatever the launched app returns, the caller sees RESULT_OK with no data, so it cannot
        // tell success from failure on this route.
        setResult(Activity.RESULT_OK); //  不论什么情况，都直接返回
        MiniLog.debug("WechatWapPayRouter", "onActivityResult");
        finish();
    }


    /**
     * Uses request code 1, which WeChatPayStrategy.onActivityResult matches on.
     */
    public static void start(Activity activity, String url,String referer) {
        Intent intent = new Intent(activity, WechatWapPayRouterActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("referer", referer);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Read from the extras and defaults to 0 when absent, as with start.
     */
    public int reqCode;
    /**
     * Puts no referer extra, so pages opened this way send the Referer header with a null value.
     */
    public static void startWithRequestCode(Activity activity, String url,int reqCode) {
        Intent intent = new Intent(activity, WechatWapPayRouterActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("reqCode", reqCode);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = getIntent().getStringExtra("url");
        referer = getIntent().getStringExtra("referer");//referer
        reqCode = getIntent().getIntExtra("reqCode",0);
        // Must run before loadUrl, which skips loading while webView is null.
        initWebView();

        loadUrl(url, referer);
    }

    public final void loadUrlWithReferer(String url) {
        loadUrl(url, referer);
    }

    public final void loadUrl(String url, String referer) {
        // Empty URLs are ignored.
        if (null != webView && !TextUtils.isEmpty(url)) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", referer);
            webView.loadUrl(url, extraHeaders);
        }
    }

    public final boolean isWeChatPayUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("weixin://wap/pay?");
    }

    public final boolean isAlipayUrl(String url) {
        // Any URL beginning with "alipay" matches, and "alipays:" links are included in that.
        return (!TextUtils.isEmpty(url) && url.startsWith("alipays:")) || url.startsWith("alipay");
    }

    /**
     * 交给支付宝 SDK 拦截处理，未被拦截时继续在 WebView 中加载
     */
    public final void interceptAlipayUrl(WebView view, String url) {
        // Hands the URL to the Alipay SDK. When the SDK reports a model, its result code is
        // formatted into the "aliPayResult" extra. A code of "42", for example, gives
        // "resultStatus={42};memo={};result={}", and the activity finishes with RESULT_OK. When it
        // reports null, the activity finishes with RESULT_CANCELED.
        PayTask task = new PayTask(WechatWapPayRouterActivity.this);
        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(H5PayResultModel resultModel) {
                if (resultModel != null) {
                    resultModel.getReturnUrl();

                    final String resultStatus = resultModel.getResultCode();
                    Intent intent = new Intent();
                    String res = String.format("resultStatus={%s};memo={};result={}", resultStatus);
                    intent.putExtra("aliPayResult", res);
                    WechatWapPayRouterActivity.this.setResult(Activity.RESULT_OK, intent);

                } else {
                    WechatWapPayRouterActivity.this.setResult(Activity.RESULT_CANCELED);
                }
                WechatWapPayRouterActivity.this.finish();
            }
        });

        // 判断是否成功拦截
        if (!isIntercepted) {
            // The fallback load goes through the WebView directly, without the Referer header.
            view.loadUrl(url);
        }
    }

    public final void openWeChatApp(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Starts the app only when an activity can handle the link. Request code 1 brings its
        // result back to onActivityResult, which finishes this screen.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(WechatWapPayRouterActivity.this, getResources().getString(R.string.diana_uninstall_wechat), Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED); //无法打开微信时直接取消
            finish();
        }
    }

    /**
     * 拉起支付宝客户端，未安装时留在当前页
     */
    public final void openAlipayApp(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignore) {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the payment page. File access and password saving are turned
        // off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                super.onRenderProcessGone(view, detail);
                WebViewUtils.handleRenderCrash(view, detail);
                // Returning true tells WebView the render crash was handled, so the app process is
                // not killed with it.
                return true;
            }

            // Both overloads route the same way. Newer platform versions call the request overload
            // and older ones call the string overload.
            @RequiresApi(api = 21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String interceptUrl = uri.toString();
                if (checkWeChatUrl(WechatWapPayRouterActivity.this, interceptUrl)) {
                    openWeChatUrl(WechatWapPayRouterActivity.this, interceptUrl);
                } else if (checkAlipayUrl(WechatWapPayRouterActivity.this, interceptUrl)) {//alipays:
                    openAlipayApp(interceptUrl);
                } else if (isAlipayDomain(interceptUrl)) {//动态域名
                    routeAlipayUrl(WechatWapPayRouterActivity.this, view, interceptUrl);

                } else {
                    openUrlInPage(WechatWapPayRouterActivity.this, interceptUrl);
                }

                // Returning true stops WebView from navigating on its own, so each in-page URL is
                // reloaded through loadUrl with the Referer added again.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String interceptUrl) {
                if (checkWeChatUrl(WechatWapPayRouterActivity.this, interceptUrl)) {
                    openWeChatUrl(WechatWapPayRouterActivity.this, interceptUrl);
                } else if (checkAlipayUrl(WechatWapPayRouterActivity.this, interceptUrl)) {//alipays:
                    openAlipayApp(interceptUrl);
                } else if (isAlipayDomain(interceptUrl)) {//动态域名
                    routeAlipayUrl(WechatWapPayRouterActivity.this, view, interceptUrl);

                } else {
                    openUrlInPage(WechatWapPayRouterActivity.this, interceptUrl); //微信支付宝除外，其他情况，用加referer的形式
                }

                return true;
            }
        });
        // Making the WebView the content view gives it a parent, which onDestroy casts to
        // ViewGroup to detach it.
        setContentView(webView);
    }

    /**
     * 支付宝 h5 支付域名：
     * mapi.alipay.com
     * mclient.alipay.com
     * openapi.alipay.com
     */
    public static boolean isAlipayDomain(String url) {
        // Matched by prefix only, and checked only after the WeChat and alipay-scheme tests have
        // failed.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith("https://mapi.alipay.com/")||
                url.startsWith("https://mclient.alipay.com/")||
                url.startsWith("https://openapi.alipay.com");
    }


    /**
     * This helper and the ones below it are static forwards to the instance methods, so the
     * WebViewClient passes the activity explicitly.
     */
    public static void routeAlipayUrl(WechatWapPayRouterActivity webviewActivityNew, WebView webView, String url) {
        webviewActivityNew.interceptAlipayUrl(webView, url);
    }

    public static void openUrlInPage(WechatWapPayRouterActivity webviewActivityNew, String url) {
        webviewActivityNew.loadUrlWithReferer(url);
    }

    public static boolean checkAlipayUrl(WechatWapPayRouterActivity webviewActivityNew, String interceptUrl) {
        return webviewActivityNew.isAlipayUrl(interceptUrl);
    }

    public static void openWeChatUrl(WechatWapPayRouterActivity webviewActivityNew, String interceptUrl) {
        webviewActivityNew.openWeChatApp(interceptUrl);
    }

    public static boolean checkWeChatUrl(WechatWapPayRouterActivity webviewActivityNew, String interceptUrl) {
        return webviewActivityNew.isWeChatPayUrl(interceptUrl);
    }

    @Override
    public void onDestroy() {
        try {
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
}
