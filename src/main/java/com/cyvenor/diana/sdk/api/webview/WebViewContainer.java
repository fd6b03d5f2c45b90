/*
 * Hosts a mini-app page's WebView with a thin loading bar on top, and wires up its request
 * interception, link handling, synchronous JS prompt bridge, file chooser and fullscreen video.
 * setPage supplies the Page and app info and registers the JS bridge, so it should run before
 * loadUrl. loadUrl maps relative paths of offline bundles onto an app-specific https host and
 * installs an H5OfflineHelper that serves those files from disk. On page start and finish, a
 * framework script read from disk is evaluated, but only for URLs that isBridgeAllowed accepts.
 * destroy runs on detach unless disabled; it tears down the WebView and bridge and sets isDetached
 * so later callbacks stop injecting and updating titles.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cyvenor.diana.R;
import com.cyvenor.diana.player.PlayerUtils;
import com.cyvenor.diana.provider.DianaFileProvider;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.core.JSInterface;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.api.params.JsSyncCallRequest;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.page.view.PageWebView;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.NetUtils;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.SystemUtil;
import com.cyvenor.diana.sdk.utils.WebViewUtils;
import com.cyvenor.diana.sdk.utils.pers.PermissionRequestCallback;
import com.cyvenor.diana.sdk.utils.pers.PermissionSupport;
import com.cyvenor.diana.sdk.utils.pers.PermissionTipModel;
import com.cyvenor.im.sdk.base.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;

/**
 * A FrameLayout holding the PageWebView and a WebViewProgress bar. All per-page state (page, app
 * info, offline helper, pending file chooser callback) lives in this instance.
 */
public class WebViewContainer extends FrameLayout {


    /**
     * Log tag passed to MiniLog for every message from this class.
     */
    private final String TAG="webViewContainer";

    /**
     * 页面webView
     */
    private PageWebView webViewWrapper;
    /**
     * Created by registerInterface and used by onJsPrompt for synchronous calls. It stays null
     * until setPage runs with a usable page, and destroy releases and clears it.
     */
    public WebViewJSBridge webViewJSBridge;
    /**
     * Set by setPage and cleared by destroy. It supplies titles, the activity that launches file
     * pickers, and the current URL used to resolve relative paths.
     */
    private Page page;
    /**
     * Set to true only in destroy. The page start, page finish and title callbacks check it so
     * they do nothing once the container has been torn down.
     */
    private boolean isDetached=false;
    private WebViewProgress progressBar;
    private MiniAppInfo miniAppInfo;
    /**
     * Built by loadUrl for local bundle pages and consulted after mgfile interception. Each local
     * load replaces it, and nothing resets it to null.
     */
    private H5OfflineHelper offlineHelper=null;
    /**
     * Becomes true the first time loadUrl maps a relative path, and is never reset. While true,
     * isBridgeAllowed accepts the app-specific https host and registerExtApiTag skips its domain
     * check.
     */
    private  boolean isLocalPath=false;
    /**
     * When true, onDetachedFromWindow does not call destroy, so the owner must call destroy
     * itself. This lets the container be detached and re-attached without losing its WebView.
     */
    public boolean disabledDetachedFromWindowAutoRelease =false;

    public WebViewContainer(@NonNull Context context) {
        this(context,null);
    }

    public WebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The other two constructors delegate here, so init runs exactly once per instance, after the
     * FrameLayout is set up.
     */
    public WebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Builds the child views, installs both clients and applies settings. The clients close over
     * this instance's fields, so they see later changes to page, miniAppInfo and offlineHelper.
     */
    private void init(Context context) {
        progressBar = new WebViewProgress(context);
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.diana_webview_progress_bar));
        webViewWrapper = new PageWebView(context);
        // The WebView is added first, so the progress bar, added after it, is drawn on top of it
        // across the full width.
        addView(webViewWrapper,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // The bar is 2dp tall, converted to pixels for the current screen density.
        addView(progressBar,new LayoutParams(LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(2)));
        webViewWrapper.setWebChromeClient(new GeneralWebChromeViewClient());
        webViewWrapper.setWebViewClient(new WebViewClient() {
            private WebResourceResponse interceptRequest(WebView view, String url) {
                WebResourceResponse webResourceResponse = null;

                if (url.startsWith("mgfile://")) {
                    MgStoreFileObj fileObj = MgStoreFileManager.getLocalFile(MiniAppProcess.getInstance()
                            .getRuntime(miniAppInfo.getAppId()).pid.getValue(), url);
                    if (fileObj != null && FileUtil.fileExists(fileObj.fileFullPath)) {
                        try {
                            // The open FileInputStream is handed to the WebView, which reads the
                            // file body from it.
                            webResourceResponse = new WebResourceResponse(fileObj.mimeType, "utf-8", new FileInputStream(fileObj.fileFullPath));
                        } catch (Exception e) {
                            MiniLog.error(TAG, String.format("intercept webView request with fileId(%s) exp:%s", fileObj.localId, e.getMessage() + ""));
                            MiniLog.error(e);
                        }
                    }
                }

                // A response built from a local file is given status 200 and an empty header map
                // before it is returned.
                if (webResourceResponse != null && webResourceResponse.getStatusCode() != 404) {
                    webResourceResponse.setStatusCodeAndReasonPhrase(200, "ok");
                    webResourceResponse.setResponseHeaders(new HashMap<>());
                }
                return webResourceResponse;
            }

            // The title is set both before and after injection, so the page title is updated even
            // if the script changes it. Once the container is detached, nothing is done.
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("better-locaD","onPageFinished: "+System.currentTimeMillis());

                MiniLog.debug(TAG, "onPageFinished, url: " + url);
                // isDetached is true after destroy, so a page finishing late does not run
                // injection against released state.
                if (WebViewContainer.this != null && !WebViewContainer.this.isDetached) {
                    if (page != null && view != null) page.setTitle(view.getTitle() + "");
                    prepareEnvironment();
                    injectJs(url);
                    if (page != null && view != null) page.setTitle(view.getTitle() + "");
                } else {
                    MiniLog.debug(TAG, "page is finished, not inject.");
                }
            }

            // Injection also runs when a page starts, so the framework script is evaluated twice
            // per load, once at start and once at finish.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MiniLog.debug("better-locaD", "onPageStarted, url: " + url);
                if (WebViewContainer.this != null && !WebViewContainer.this.isDetached) {
                    prepareEnvironment();

                    injectJs(url);
                } else {
                    MiniLog.debug(TAG, "page is finished, not inject.");
                }
            }

            // Returning true tells the WebView the renderer loss was handled, so the app is not
            // terminated. WebViewUtils deals with the dead view.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                super.onRenderProcessGone(view, detail);
                WebViewUtils.handleRenderCrash(view, detail);
                return true;
            }

            // Lookup order is mgfile files first, then the offline helper's local bundle, then the
            // default. The default returns null, so the WebView fetches the resource from the
            // network.
            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request != null && !TextUtils.isEmpty(request.getUrl() + "")) {
                    WebResourceResponse webResourceResponse = this.interceptRequest(view, request.getUrl().toString());
                    if (webResourceResponse != null) {
                        return webResourceResponse;
                    } else {
                        if (offlineHelper != null) {
                            String url=request.getUrl().toString();
                            WebResourceResponse returnResponse = offlineHelper.interceptResource(url);
                            if(returnResponse==null){
                                return  super.shouldInterceptRequest(view, request);
                            }else {
                                return returnResponse;
                            }
                        }
                        return super.shouldInterceptRequest(view, request);
                    }
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }


            // URLs that are not http(s), such as tel: or custom schemes, are sent to the system as
            // a BROWSABLE ACTION_VIEW intent, and http(s) URLs are loaded in place. consume is set
            // before the launch, so a scheme URL is reported as handled even if startActivity
            // throws.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                } else {
                    boolean consume = false;
                    try {
                        if (!url.startsWith("http:") && !url.startsWith("https:")) {
                            consume = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing the component and selector leaves the intent to be resolved
                            // only from its action, category and data.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            WebViewContainer.this.getContext().startActivity(intent);
                        }
                    } catch (Exception ignored) {
                    }


                    return consume;
                }
            }

            // Older overload that takes a URL string. It applies the same order as the request
            // overload: mgfile, then offline helper, then the default.
            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return super.shouldInterceptRequest(view, url);
                }

                /** miniCore file handle */
                WebResourceResponse coreResponse = this.interceptRequest(view, url);
                if (coreResponse != null) {
                    return coreResponse;
                }
                if (offlineHelper != null) {
                    WebResourceResponse returnResponse = offlineHelper.interceptResource(url);
                    if(returnResponse==null){
                        return  super.shouldInterceptRequest(view, url);
                    }else {
                        return returnResponse;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        settingWebView(webViewWrapper);
    }


    /**
     * Base chrome client for every page. The private constructor keeps creation inside this
     * container, and VideoFullScreenWebClient extends it to add fullscreen video.
     */
    public class GeneralWebChromeViewClient extends WebChromeClient {

        private GeneralWebChromeViewClient() {
        }

        /**
         * Page scripts call prompt() with a JSON message carrying an event and params. The message
         * is parsed into a JsSyncCallRequest, run synchronously on the bridge, and answered
         * through result.confirm with a success-wrapped JSON string. An empty message, an
         * unparsable message, missing params, no bridge or a disallowed URL cancels the prompt.
         * Returning true keeps the WebView from showing a native dialog.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            MiniLog.debug(TAG, "onJsPrompt : " + message);
            if (!TextUtils.isEmpty(message) && webViewJSBridge != null && isBridgeAllowed(url)) {
                JsSyncCallRequest callRequest = MiniAppJson.fromJson(message, JsSyncCallRequest.class);
                if (callRequest == null) {
                    result.cancel();
                    return true;
                }
                JsonElement objectData = callRequest.getParams();
                if (objectData == null) {
                    result.cancel();
                    return true;
                }

                JsBridgeInvokeResponse response = webViewJSBridge.invokeSync(callRequest.getEvent(), objectData.toString());
                MiniLog.debug(TAG, "response : " + response);
                try {
                    Object datasync = response.getData();
                    // A Pair whose first value is "String" marks data to be passed through as-is,
                    // so its second value is used directly.
                    if (datasync instanceof Pair) {
                        Pair datapair = ((Pair) datasync);
                        if ("String".equals(datapair.first)) {
                            datasync = datapair.second;
                        }
                    } else {
                        // String data is parsed as JSON so that objects are embedded as JSON
                        // rather than quoted text. For example, data {"a":1} becomes an object,
                        // while data 42 is a primitive and stays the string "42". For getStorage
                        // and getStorageSync the raw string is always kept. If parsing fails, the
                        // original string is used.
                        if (datasync != null && datasync instanceof String) {
                            try {
                                String s = response.getData().toString();
                                JsonElement je = new JsonParser().parse(s);
                                datasync = je;
                                if (je.isJsonPrimitive() || callRequest.getEvent().equals("getStorage") || callRequest.getEvent().equals("getStorageSync")) {

                                    datasync = s;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    String callRe = MiniAppJson.toJson(JsBridgeInvokeResponse.success(datasync));
                    if (callRe != null) {
                        result.confirm(callRe);
                    }
                } catch (Exception e) {
                    MiniLog.error(e);
                }
            } else {
                result.cancel();
            }


            return true;
        }

        /**
         * A value of 100 finishes the bar, and every other value calls prepared, which starts it
         * again. After destroy, progressBar is null, so a value of 100 also goes through prepared,
         * which checks for null.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (newProgress == 100 && WebViewContainer.this.progressBar != null) {
                WebViewContainer.this.progressBar.finish();
            } else {
                WebViewContainer.this.prepared();
            }

        }


        /**
         * The Page receives the WebView's current title, while the listener receives the title
         * passed to this callback.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!WebViewContainer.this.isDetached) {
                if (page != null && view != null) page.setTitle(view.getTitle() + "");
                if (WebViewContainer.this.onWebViewTitleReceiverListener != null) {
                    WebViewContainer.this.onWebViewTitleReceiverListener.onTitleReceived(title);
                }
            }
        }

        @Override
        public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallbacks, final FileChooserParams fileChooserParams) {
            mValueCallbackUris = filePathCallbacks;
            //打开下本地文件
            PermissionSupport permissionSupport = DianaOpenServiceRegistry.getService(PermissionSupport.class);
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            StringBuilder acceptTypesSb = new StringBuilder();
            if (acceptTypes.length > 0) {
                for (String acceptType : acceptTypes) {
                    acceptTypesSb.append(acceptType).append(';');
                }
            }
            String accept="*/*";
            if (acceptTypesSb.length() > 0) {
                String s = acceptTypesSb.toString();
                accept = s.substring(0, s.length() - 1);
            }
            String finalAccept = accept;
            // Granting read-storage permission opens a picker or camera. Rejecting it shows a
            // toast and answers with an empty array, so the WebView's pending chooser is closed.
            permissionSupport.requestPermissionWithTip((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionRequestCallback() {
                @Override
                public void onPermissionGranted(String perm, boolean showTip) {
                    chooseImageVideoFromH5(finalAccept);
                }

                @Override
                public void onPermissionRejected(String perm, boolean haveNotChecked, boolean showTip) {
                    ToastUtils.toast(getContext(), "请允许读相册权限");
                    if (mValueCallbackUris != null) {
                        mValueCallbackUris.onReceiveValue(new Uri[]{});
                        mValueCallbackUris = null;
                    }
                }
            }, new PermissionTipModel("读取系统相册", "用于聊天评论、发布动态、更新个人资料、意见反馈等场景访问相册时，上传或存储图片和视频"));

            return true;
        }


    }

    private boolean chooseImageVideoFromH5(String accept) {


        //Intent
        Intent intentCamera = new Intent();
        int requestCode = 0;
        if (accept.equals("image/*")) {
            intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File captureFile = new File(StorageUtil.cacheRoot + "/imageCapture.jpg");
            Uri uri = Uri.fromFile(captureFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String providerAuth = SystemUtil.getFileProviderAuthority(DianaFileProvider.class);
                //通过FileProvider创建一个content类型的Uri
                uri = FileProvider.getUriForFile(getContext().getApplicationContext(), providerAuth, captureFile);
            }
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            requestCode = 10;
        } else if (accept.equals("video/*")) {
            intentCamera.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
            // The size limit is 30 × 1024 × 1024 = 31457280 bytes, and the duration limit is 15
            // seconds.
            intentCamera.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 30 * 1024 * 1024);
            intentCamera.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            requestCode = 12;
        } else if (accept.contains("video") && accept.contains("image")) {
            intentCamera.setAction(Intent.ACTION_GET_CONTENT);
            intentCamera.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intentCamera.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            // setDataAndType replaces the data set just above and adds the combined accept string
            // as the type.
            intentCamera.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, accept);
            requestCode = 15;
        } else {
            intentCamera.setAction(Intent.ACTION_GET_CONTENT);
            intentCamera.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intentCamera.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "*/*");
            requestCode = 15;
            accept = "*/*";
        }

        MiniLog.debug(TAG, "onShowFileChoose:" + accept);

        // The picker is launched from the activity of the page's DianaView, and the result handler
        // is installed on that same view. Without a page or DianaView, nothing is launched, yet
        // the method still returns true.
        if (page != null && page.getDianaView() != null && page != null) {
            Activity activity = (Activity) page.getDianaView().getContext();
            activity.startActivityForResult(intentCamera, requestCode);

            final WebViewContainer container = this;
            // 10: 拍照, 12: 录像, 15: 从相册选择
            page.getDianaView().resultCallback = (reqCode, resCode, data) -> {
                if (resCode == Activity.RESULT_OK) {
                    if (mValueCallbackUris != null) {

                        if (reqCode == 15 && data != null) {
                            Uri uri = data.getData();
                            container.mValueCallbackUris.onReceiveValue(new Uri[]{uri});
                        } else if (reqCode == 10) {
                            // This is the same fixed cache path the camera wrote to, so each
                            // capture overwrites the previous one.
                            File captureFile = new File(StorageUtil.cacheRoot + "/imageCapture.jpg");
                            if (captureFile.exists() && captureFile.length() > 1) {
                                Uri uri = Uri.fromFile(captureFile);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    String providerAuth = SystemUtil.getFileProviderAuthority(DianaFileProvider.class);
                                    //通过FileProvider创建一个content类型的Uri
                                    uri = FileProvider.getUriForFile(container.getContext().getApplicationContext(), providerAuth, captureFile);
                                }
                                container.mValueCallbackUris.onReceiveValue(new Uri[]{uri});
                            } else {
                                container.mValueCallbackUris.onReceiveValue(new Uri[]{});
                            }
                        } else if (reqCode == 12 && data != null) {
                            mValueCallbackUris.onReceiveValue(new Uri[]{data.getData()});
                        } else {
                            mValueCallbackUris.onReceiveValue(new Uri[]{});
                        }
                    }
                } else if (container.mValueCallbackUris != null) {
                    container.mValueCallbackUris.onReceiveValue(new Uri[]{});
                }
                container.mValueCallbackUris = null;
            };
        }
        return true;

    }

    /**
     * Decides whether a page may use the JS bridge and script injection. In local bundle mode, an
     * https URL whose host equals the app id plus the fixed host suffix is accepted, compared
     * without case. Otherwise the URL must pass NetUtils.isDomainAllowed against the app's domain
     * list. Missing app info or a null URL is refused.
     */
    private boolean isBridgeAllowed(String url) {
        MiniAppInfo miniapp = miniAppInfo;
        if (miniapp == null || url == null) return false;
        Uri uri = Uri.parse(url);
        if (isLocalPath && "https".equals(uri.getScheme())
                && (miniapp.getAppId() + ".cyvenor.com").equalsIgnoreCase(uri.getHost())) {
            return true;
        }
        return NetUtils.isDomainAllowed(url, miniapp.domains);
    }

    /**
     * Has no body. It is called before every injection.
     */
    private void prepareEnvironment() {


    }

    /**
     * Reads web.js from the framework directory and appends a small function that returns a fixed
     * marker number. It then evaluates the result in the page. If the evaluation returns that
     * marker, the whole script ran to its end; any other value is logged as a failed injection. A
     * missing file or read error is only logged.
     */
    private void injectJs(String url) {
        if (webViewWrapper == null) return;
        MiniAppInfo miniapp = miniAppInfo;
        if (miniapp == null || !isBridgeAllowed(url)) {
            return;
        }
        String miniCoreLocalPath = StorageUtil.getFrameworkDir(ProcessUtils.getContext()).getAbsolutePath() + "/web.js";
        try (InputStream inputStream = new FileInputStream(miniCoreLocalPath)) {
            // The buffer is sized from available() and filled by a single read. The bytes are
            // decoded with the platform default charset.
            byte[] buffers = new byte[inputStream.available()];
            inputStream.read(buffers);
            int randomInt = 666666;
            String content = new String(buffers) + String.format(";var ___result_return = function(){return %d;};___result_return();", randomInt);
            webViewWrapper.evaluateJs(content, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    MiniLog.debug(TAG, value + "");
                    if (value != null && value.equals(randomInt + "")) {
                        return;
                    }
                    MiniLog.error(TAG, "webview js file inject failed.");
                }
            });
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }


    /**
     * Starts the progress animation. It is called for every progress value below 100.
     */
    private void prepared() {
        if (progressBar != null) {
            progressBar.start();
        }

    }


    /**
     * Removes the WebView from its parent before destroying it, and ignores any exception. The
     * finally block always runs, so the bridge is released, the fields are cleared and isDetached
     * is set. After this, loadUrl and goBack do nothing, and a second call finds only nulls.
     */
    public void destroy() {
        try {
            if (webViewWrapper != null) {
                ((ViewGroup) webViewWrapper.getParent()).removeView(webViewWrapper);
                webViewWrapper.removeAllViews();
                webViewWrapper.destroy();
            }

        } catch (Exception ignore) {
        } finally {
            if (webViewJSBridge != null) webViewJSBridge.release();
            page = null;
            webViewJSBridge = null;
            isDetached = true;
            progressBar = null;
            webViewWrapper = null;
        }
    }


    /**
     * Accepts cookies, including third-party cookies for this WebView. It enables wide viewport
     * and overview layout and allows media to play without a user gesture. The user agent is
     * extended with the "web" tag through WebViewUtils.buildUserAgent.
     */
    private void settingWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        CookieManager.getInstance().setAcceptCookie(true);

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        try {
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setLoadWithOverviewMode(true);

            // setSavePassword is deprecated, so this call sits in the try block with the layout
            // settings, and any failure there is ignored.
            settings.setSavePassword(false);
        } catch (Exception ignored) {
        }

        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String ua = settings.getUserAgentString();
        String userAgent = WebViewUtils.buildUserAgent(ProcessUtils.getContext(), ua, "web");
        MiniLog.debug("better", userAgent + "");
        settings.setUserAgentString(userAgent);
        // These disable the scrollbars of the container itself, not of the WebView.
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }




    /**
     * Returns null after destroy.
     */
    public WebView getWebViewWrapper() {
        return webViewWrapper;
    }

    /**
     * 有上一页时返回上一页，没有时返回 false
     */
    public final boolean goBack() {
        // Returns false when the history is empty or the container has been destroyed, so the
        // caller can handle back navigation itself.
        if (webViewWrapper != null && webViewWrapper.canGoBack()) {
            webViewWrapper.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty URLs and destroyed containers are ignored. isVFullScreen=1 switches the chrome client
     * to the fullscreen video variant. A URL with a # while a page is already loaded is routed
     * through parseRouter and assigned to window.location in JS. Otherwise the URL is loaded
     * directly, after any local bundle mapping.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && webViewWrapper != null) {
            boolean isFullScreen;
            try {
                if (url.startsWith("file:")) {
                    // file: URLs read their query through WebViewUtils.getQueryParam, and other
                    // URLs are read through Uri.
                    isFullScreen = "1".equals(WebViewUtils.getQueryParam(url, "isVFullScreen"));
                } else {
                    Uri uri = Uri.parse(url);
                    String param = uri.getQueryParameter("isVFullScreen");
                    isFullScreen = "1".equals(param);
                }

                if (isFullScreen) {
                    // Replacing the chrome client keeps the prompt, progress, title and chooser
                    // handling, because VideoFullScreenWebClient extends the base client.
                    webViewWrapper.setWebChromeClient(new VideoFullScreenWebClient());
                }
            } catch (Exception e) {
            }

            try {
                MiniAppInfo miniapp = miniAppInfo;
                if (url.indexOf("#") >= 0 && !TextUtils.isEmpty(webViewWrapper.getUrl())) {
                    url = this.parseRouter(url);
                    webViewWrapper.evaluateJs(String.format("window.location=\"%s\"", url), null);
                } else {


                    // Business type 1 with a relative path means the page is served from the app's
                    // unpacked view directory, selected by app id, app type and version. If app
                    // info is missing, the exception handler below loads the URL unchanged.
                    if (miniapp.businessType == 1 && WebViewUtils.isRelativeUrlPath(url)) {
                        isLocalPath=true;
                        String viewSourceDir = StorageUtil.getSourceDir(getContext().getApplicationContext(), miniapp.getAppId(), miniapp.appType, miniapp.getVersion()).getPath() + File.separator + "view";
                        String src;
                        if (url.startsWith("/")) {
                            src = viewSourceDir + url;
                        } else {
                            // A path without a leading slash is resolved against the current page
                            // URL's path. For example, current .../view/pages/a.html with b.html
                            // gives .../view/pages/b.html.
                            if (page.getWebView() != null && !page.getWebView().getUrl().isEmpty()) {
                                URI currentUrl = URI.create(page.getWebView().getUrl());
                                src = currentUrl.resolve(url).getPath();
                            } else if (url.startsWith("/")) {
                                src = viewSourceDir + url;

                            } else {
                                src = viewSourceDir + File.separator + url;
                            }
                            MiniLog.debug(TAG, "src:" + src );
                        }
                        url = src;
                        if (url.startsWith("/")) {

                            String relativePath = url.replace(viewSourceDir, "");
                            int hashIndex = relativePath.lastIndexOf("#");
                            String hashParam="";
                            if(hashIndex>-1){
                                hashParam=relativePath.substring(hashIndex);
                                relativePath=relativePath.substring(0,hashIndex);
                            }
                            MiniLog.debug(TAG, "after-Src: "+url );
                            // replaceFirst swaps only the leading slash, so the full filesystem
                            // path stays in the https URL's path.
                            url=url.replaceFirst("/","https://"+miniapp.getAppId()+".cyvenor.com/");
                            String filePath=relativePath.substring(0, relativePath.lastIndexOf("/"));
                            String fileName=relativePath.substring( relativePath.lastIndexOf("/"));
                            offlineHelper=new H5OfflineHelper(url,viewSourceDir+filePath+File.separator,fileName,hashParam);
                        }
                    }

                    webViewWrapper.loadUrl(url);
                }
            } catch (Exception e) {
                // Any exception here falls back to loading the URL as it stands at that point.
                webViewWrapper.loadUrl(url);
                MiniLog.error(e);
            }
            Log.d("better-local",""+System.currentTimeMillis());
        }

    }

    /**
     * Detaching destroys the WebView unless disabledDetachedFromWindowAutoRelease is set.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disabledDetachedFromWindowAutoRelease) return;
        this.destroy();
    }

    /**
     * Exposes a local-storage object to JS under a fixed name. This happens when the container is
     * in local bundle mode or when jsTag passes the app's domain check.
     */
    public void registerExtApiTag(String jsTag) {
        MiniAppInfo miniapp = miniAppInfo;
        if (isLocalPath||(miniapp != null && NetUtils.isDomainAllowed(jsTag, miniapp.domains))) {
            if (webViewWrapper != null) {
                webViewWrapper.addJsInterface(new LocalStorageForWebView(miniAppInfo), "mgtvExtLocalStorage");
            }
        }
    }

    /**
     * Runs only with a page that has a page manager and an Activity context. It creates the bridge
     * that onJsPrompt uses and exposes it to JS as a JSInterface under jsTag.
     */
    public void registerInterface(Context activity, String jsTag) {
        if (page != null && page.getPageManager() != null) {
            if (activity instanceof Activity) {
                webViewJSBridge = new WebViewJSBridge(page, webViewWrapper);
                webViewWrapper.addJsInterface(new JSInterface(webViewJSBridge, webViewWrapper), jsTag);
            }
        }
    }
    /**
     * System UI flags read when fullscreen video starts, and restored when it ends.
     */
    private int originUIOption=0;

    /**
     * The video view shown in fullscreen. It is non-null only while fullscreen is active.
     */
    private View mCustomView;
    private FrameLayout mFullscreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /* 请求 CODE */
    public static final int FILECHOOSER_RESULTCODE = 1;




    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * The file chooser callback awaiting an answer. onShowFileChooser sets it, and the rejection
     * path or the activity result handler answers and clears it.
     */
    private ValueCallback<Uri[]> mValueCallbackUris;


    /**
     * 视频
     */
    public class VideoFullScreenWebClient extends GeneralWebChromeViewClient {

        /**
         * Installed by loadUrl when the URL asks for fullscreen video. It adds custom-view
         * handling on top of the base client.
         */
        private VideoFullScreenWebClient() {
            super();
        }

        /**
         * Does nothing unless a custom view is showing. It removes the fullscreen container from
         * the decor view, notifies the WebView, and restores the saved orientation and UI flags.
         * Exceptions are ignored.
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (mCustomView == null) {
                return;
            }
            try {
            Activity activity = (Activity) getContext();
            // 从视图中移除处理view
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            decor.removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            activity.setRequestedOrientation(mOriginalOrientation);

                PlayerUtils.setSystemUiOption(activity, originUIOption);
            } catch (Exception ignored) {
            }
        }

        /**
         * A second show request while one is active is declined at once through its callback.
         * Otherwise the orientation is saved and the video is placed in a container added to the
         * window's decor view. That container consumes all touches and leaves fullscreen on back
         * key release. The screen is forced to landscape and the current UI flags are recorded.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            try {
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                Activity   activity= (Activity) getContext();

                // 强制屏幕横屏
                mOriginalOrientation = activity.getRequestedOrientation();
                FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
                mFullscreenContainer = new FrameLayout(activity);
                mFullscreenContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                mFullscreenContainer.addView(view, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                mFullscreenContainer.setFocusableInTouchMode(true);
                mFullscreenContainer.requestFocus();
                mFullscreenContainer.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP
                                && keyCode == KeyEvent.KEYCODE_BACK) {
                            onHideCustomView();
                            return true;
                        }
                        return false;
                    }
                });
                decor.addView(mFullscreenContainer, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                mCustomView = view;
                mCustomViewCallback = callback;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                originUIOption = PlayerUtils.getSystemUiOption(activity);

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The requested orientation saved when fullscreen starts, and restored when it ends.
     */
    private int mOriginalOrientation;

    private String parseRouter(String url) {
        Uri uri = Uri.parse(url);
        String fragment = uri.getFragment();
        String query = uri.getQuery();

        String fullUrl = null;
        if (fragment != null && uri != null) {
            String hasQuery = "?";
            if (fragment.contains("?")) {
                hasQuery = "&";
            }
            if (query != null) {
                fullUrl = url.substring(0, url.indexOf("#")) + "&time=" + System.currentTimeMillis() + "#" + fragment + hasQuery;
            } else {
                fullUrl = url.substring(0, url.indexOf("#")) + "?time=" + System.currentTimeMillis() + "#" + fragment + hasQuery;
            }
        }
        if (fullUrl == null) {
            fullUrl = url;
        }
        return fullUrl;
    }


    /**
     * Notified from onReceivedTitle with each received title, as long as the container is not
     * detached.
     */
    public interface OnWebViewTitleReceiverListener {
        void onTitleReceived(String title);
    }

    public OnWebViewTitleReceiverListener onWebViewTitleReceiverListener;

    /**
     * Parses the color, falling back to the main theme color if parsing fails, and replaces the
     * bar's drawable with a solid ColorDrawable. An empty value or a destroyed container leaves
     * the bar unchanged.
     */
    public void setLoadProgressBarColor(String color) {
        if (!TextUtils.isEmpty(color) && progressBar != null) {
            int defColor = getResources().getColor(R.color.diana_main_color);
            int colorInt = ColorUtil.parseColorOrDefault(color, defColor);

            progressBar.setProgressDrawable(new ColorDrawable(colorInt));
        }
    }

    /**
     * Expects a page whose facade carries app info. It tags the WebView with the app id and
     * registers the bridge under the JSCore tag. Call it before loadUrl so the bridge checks and
     * onJsPrompt have app info and a bridge.
     */
    public void setPage(Page page) {
        this.page = page;
        MiniAppInfo appInfo= page.getDianaFacade().miniAppInfo;
        miniAppInfo=appInfo;
        this.webViewWrapper.setTag(R.id.diana_web_pass_appId, appInfo.getAppId());
        registerInterface(this.getContext(), "JSCore");
    }
}
