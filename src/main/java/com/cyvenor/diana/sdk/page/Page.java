/*
 * Hosts one mini-app page as a Fragment. It builds either a single web page or one page view per
 * tab inside `web_layout`, loads page files from the app's storage path, and applies per-page
 * config such as the navigation bar, capsule, orientation and pull-to-refresh. JS bridge calls go
 * through `apisPage`, and results come back to the page by evaluating `PageJSBridge` script in the
 * current web view. Page and route events go to the service side through `eventListener`. `init`
 * must run before the view is created, `attachPageManager` before any bridge call, and
 * `launch`/`openUrl` after `onViewCreated`. `webView`, `webViewWrapper`, `url` and `openType`
 * always describe the page currently shown.
 */
package com.cyvenor.diana.sdk.page;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.main.PageContainer;
import com.cyvenor.diana.player.PlayerUtils;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaCommonParamService;
import com.cyvenor.diana.sdk.api.ApisPage;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.core.JSInterface;
import com.cyvenor.diana.sdk.api.error.page.UiApiError;
import com.cyvenor.diana.sdk.api.params.OnViewReadyPageParams;
import com.cyvenor.diana.sdk.api.params.SetNavigationBarTitleParams;
import com.cyvenor.diana.sdk.api.params.ShowModalParams;
import com.cyvenor.diana.sdk.api.params.ShowToastParams;
import com.cyvenor.diana.sdk.api.result.ShowModalResult;
import com.cyvenor.diana.sdk.api.webview.WebViewContainer;
import com.cyvenor.diana.sdk.config.AppConfig;
import com.cyvenor.diana.sdk.config.PageConfig;
import com.cyvenor.diana.sdk.config.TabBarConfig;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.interfaces.OnEventListener;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.PageManager;
import com.cyvenor.diana.sdk.main.PreviewMode;
import com.cyvenor.diana.sdk.model.Event;
import com.cyvenor.diana.sdk.page.view.PageNative;
import com.cyvenor.diana.sdk.page.view.PageWebView;
import com.cyvenor.diana.sdk.page.view.PageWebViewWrapper;
import com.cyvenor.diana.sdk.ui.dialog.modal.MiniAppModal;
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppNavigationBar;
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppTabBar;
import com.cyvenor.diana.sdk.ui.toast.MiniAppToast;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.MiniAppDirExtend;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.StatusBarUtils;
import com.cyvenor.diana.sdk.utils.StringUtil;
import com.cyvenor.diana.sdk.utils.URLCodec;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Description: Page
 * 小程序一个页面的入口，主要用来创建 WebView
 */
public class Page extends PageContainer implements IBridge, MiniAppTabBar.OnSwitchTabListener {

    private static final String TAG = "Page";

    public PageManager pageManager;
    public OnEventListener eventListener;
    public AppConfig appConfig;
    public FrameLayout webLayout;
    /**
     * The current page's web view and wrapper. `createWebPage` overwrites both on every call, so
     * after `initTabBar` they point at the last tab built until `switchTab` selects the target;
     * `switchTab` sets both to null while a native tab is shown, which turns web-view calls into
     * no-ops.
     */
    public PageWebView webView;
    public PageWebViewWrapper webViewWrapper;
    public DianaView dianaView;
    public View rootView;
    public ApisPage apisPage;
    /**
     * The last opened url and how it was opened, e.g. "appLaunch", "navigateTo", "redirectTo",
     * "switchTab" or "navigateBack"; `notifyRouteChange` reads both to build the onAppRoute
     * payload, so they must be set before it runs.
     */
    public String url, openType;

    /**
     * 两种模式，一种正常app模式，一种是tab模式
     * tabMode : 作为 底部 tabBar 的入口，自然 url 只能是 tab 中配置的 url。
     */
    public boolean tabMode;
    /**
     * Holds one entry per tab item in config order, and null where an item is null. Only
     * `initTabBar` fills it, and `init` replaces it with an empty list.
     */
    public List<String> tabPaths;
    @Nullable
    public MiniAppTabBar tabBar;
    public MiniAppNavigationBar navigationBar;

    /**
     * A HashSet, so adding the same listener twice has no effect and iteration order is
     * unspecified; `isBackHandled` stops at the first listener that returns true.
     */
    public Set<DianaLifeCycleListener> lifeCycleListeners = new HashSet<>();

    /**
     * Set per path by `applyPageConfig` and read by the pull-to-refresh handler's
     * `checkCanDoRefresh` in `createWebPage`, so refresh follows whichever page config was applied
     * last.
     */
    public boolean pullRefreshEnabled;
    /**
     * Only ever set to true here, in `applyPageConfig` for a "custom" style; `customNavStyle` is
     * the flag that tracks the current page.
     */
    public boolean customNavBar = false;//是否是自定义导航栏

    /**
     * Must be called before `onViewCreated`, because `tabMode` decides there between `initTabBar`
     * and `initWebLayout`. `tabMode` is true only when `appConfig` is non-null and `url` is one of
     * its tab bar pages.
     */
    public void init(DianaView dianaView, String url, AppConfig appConfig) {
        this.dianaView = dianaView;
        this.appConfig = appConfig;
        this.url = url;
        tabPaths = new ArrayList<>();
        tabMode = null != this.appConfig && this.appConfig.isTabBarPage(this.url);
    }

    /**
     * Does nothing before `onCreateView` has set `rootView`. It adds a single full-size web page
     * with a null path, which also becomes the current `webView`.
     */
    public final void initWebLayout(Context context) {
        if (rootView == null) return;
        webLayout = rootView.findViewById(R.id.web_layout);
        webLayout.addView(createWebPage(context, null), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tab bar and one full-size page view per configured tab, stacked in `webLayout`.
     * `switchTab` later shows one of them and hides the rest.
     */
    public final void initTabBar(Context context) {
        if (webLayout == null) return;
        tabBar = new MiniAppTabBar(context, appConfig);
        tabBar.setOnSwitchTabListener(this);
        FrameLayout tabBarLayout = rootView.findViewById(com.cyvenor.groot.base.R.id.ll_page_tabbar_layout);
        // A custom tab bar is added with zero height so it takes no space; the default bar wraps
        // its content and is centred vertically in its container.
        if (appConfig.tabBarConfig != null && appConfig.tabBarConfig.custom) {
            tabBarLayout.addView(tabBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            tabBarLayout.addView(tabBar, layoutParams);
        }
        // In the main process with a full (not half) view, the container becomes a 56dp floating
        // bar with 14dp side margins and a 7dp (dp14 / 2) bottom margin, and `webLayout` is not
        // constrained by it. Otherwise `webLayout` is placed above the tab bar container so the
        // two never overlap.
        if (ProcessUtils.isMainProcess() && !getDianaView().isHalf()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)tabBarLayout.getLayoutParams();
            int dp14 = (int)DensityUtils.dpToPx(14);
            int dp56 = (int) DensityUtils.dpToPx(56);
            params.setMargins(dp14, params.topMargin, dp14, dp14 / 2);
            params.height = dp56;
            tabBarLayout.setLayoutParams(params);
            tabBar.setBackgroundResource(R.drawable.diana_tab_bg2);
            tabBar.getLayoutParams().height = dp56;
        } else {
            RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) webLayout.getLayoutParams();
            webParams.addRule(RelativeLayout.ABOVE, com.cyvenor.groot.base.R.id.ll_page_tabbar_layout);
            webLayout.setLayoutParams(webParams);
        }

        // Child order in `webLayout` matches tab order and `tabPaths`, because tab mode never
        // calls `initWebLayout`.
        List<TabBarConfig.TabItemConfig> tabItems = appConfig.getTabItems();
        int tabCount = tabItems == null ? 0 : tabItems.size();
        for (int i = 0; i < tabCount; i++) {
            TabBarConfig.TabItemConfig item = tabItems.get(i);
            String url = null;
            if (item != null) {
                url = item.getPagePath();
            }
            tabPaths.add(url);
            MiniLog.debug(TAG, "tab url -> :" + url);
            // This one path is always treated as native, whatever the tab config says.
            if("pages/relation/index.html".equals(url)){
                item.isNative = true;
            }

            // Native tabs get a `PageNative` that holds a fragment. Web tabs get a wrapper whose
            // web view is tagged with the tab path, and `switchTab` matches against that tag.
            if (item != null && item.isNative) {
                webLayout.addView(createNativePage(context, url), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                webLayout.addView(createWebPage(context, url), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }


    /**
     * Creates the `ApisPage` that `invoke` and `invokeSync` dispatch to, so it must run before any
     * bridge call. A launch tab info whose second value is above zero turns tab mode off: (x, 2) →
     * false, while (x, 0) keeps it. The layout only follows this if it runs before
     * `onViewCreated`.
     */
    public void attachPageManager(PageManager pageManager){
        this.pageManager = pageManager;
        apisPage = new ApisPage(this,pageManager);
        apisPage.setIpcService(dianaView.getIpcService());
        if(tabMode){
            Pair config = this.pageManager.getLaunchTabInfo();
            if(config != null && (Integer) config.second > 0){
                tabMode = false;
            }
        }
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    @Override
    public int getContainerId() {
        return R.id.page_container;
    }

    @Override
    public String getComponentName() {
        return "page";
    }

    @Override
    public DianaFacade getDianaFacade() {
        return dianaView.getDianaFacade();
    }

    /**
     * 加载页面内容
     */
    public final void loadContent(String url, String openType) {
        MiniLog.debug(TAG, "loadContent type : " + openType);
        if (TextUtils.isEmpty(url)) {
            //通知小程序viewLoad失败
            notifyPageEvent("onPageNotFound", "{}");
            return;
        }
        String localPath = MiniAppDirExtend.buildViewPath(url);
        PreviewMode.isPreviewMode();
        loadFile(localPath, openType);
    }

    /**
     * Splits the path at the first '?': "pages/a/index.html?x=1" gives the file path
     * "pages/a/index.html" and the query "x=1". Without '?', the path and query come from
     * `Uri.parse`, and the query may be null. A file that is missing or empty under the storage
     * root reports onPageNotFound with a null param. Otherwise the file URI is loaded with the
     * query appended again.
     */
    public final void loadFile(String localPath, String openType) {
        String filePath;
        String query;
        int index = localPath.indexOf("?");
        if (index != -1) {
            filePath = localPath.substring(0, index);
            query = localPath.substring(index + 1);
        } else {
            Uri uri = Uri.parse(localPath);
            filePath = uri.getPath();
            query = uri.getQuery();
        }
        if (filePath == null) {
            notifyPageEvent("onPageNotFound", null);
            return;
        }
        MiniLog.debug(TAG, "Page file path :" + filePath);
        String root = appConfig.getStoragePath(getContext());
        File file = new File(root, filePath);
        if (!file.exists() || file.length() <= 0) {
            notifyPageEvent("onPageNotFound", null);
            return;
        }
        String uri = MiniAppDirExtend.appendQuery(FileUtil.getFileUri(file), query);
        MiniLog.debug(TAG, "BaseURL: " + uri);
        // When no web view is current, e.g. a native tab is showing, the file is checked but never
        // loaded.
        if (webView != null) {
            webView.loadUrl(uri);
            // redirectTo 和 reLaunch 需要清除历史记录
            if ("redirectTo".equals(openType) || "reLaunch".equals(openType)) {
                webView.clearHistory();
            }
        }
    }

    /**
     * Does nothing for an empty url or when no web view is current. The path is normalised by
     * stripping the html suffix and a trailing "/", so it matches the key that `publish` uses for
     * onViewReady config. `url` and `openType` are stored before `loadContent`, because the route
     * notification after onViewReady reads them.
     */
    public void openUrl(String url, String openType) {
        MiniLog.debug(TAG, String.format("open type : %s ,open Url : %s ", openType, url));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webView == null) return;
        String path = URLCodec.stripHtmlSuffix(url);
        path = StringUtil.trimSuffix(path, "/");
        String root = appConfig.getStoragePath(getContext());

        // On a cache miss, reads "<root><viewPath>.json" and caches the parsed `PageConfig` under
        // the path. A config with `disableScroll` snaps every scroll back to (0, 0).
        if (appConfig.getPageConfig(path) == null) {
            File jsonFile = new File(root + MiniAppDirExtend.buildViewPath(path) + ".json");
            if (jsonFile.exists()) {
                String data = FileUtil.readFileToString(jsonFile);
                PageConfig config = MiniAppJson.fromJson(data, PageConfig.class);
                if (config != null) {
                    appConfig.putPageConfig(path, config);
                }
            }
        }
        PageConfig scrollConfig = appConfig.getPageConfig(path);
        if (null != scrollConfig && scrollConfig.disableScroll) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            webView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                //页面禁用滚动
                webView.scrollTo(0, 0);
            });
        } else {
            webView.setOnScrollChangeListener(null);
        }
        // Runs even when no config was found; `applyPageConfig` ignores a null config.
        applyPageConfig(path, appConfig.getPageConfig(path));
        this.openType = openType;
        this.url = url;
        loadContent(url, openType);
    }

    /**
     * Returns 0 when no web view is current. `notifyViewSubscribe` ignores ids at or below zero.
     */
    public int getViewId() {
        return webView != null ? webView.getViewId() : 0;
    }

    public void redirectTo(String url) {
        openUrl(url, "redirectTo");
    }

    /**
     * Back is consumed as soon as any listener reports it handled; the order in which listeners
     * are asked is unspecified.
     */
    public final boolean isBackHandled() {
        lifeCycleListeners.size();
        for (DianaLifeCycleListener listener : lifeCycleListeners) {
            boolean handled = listener.isBackHandled();
            if (handled) return true;
        }
        return false;
    }

    public void navigateTo(String url) {
        openUrl(url, "navigateTo");
    }

    /**
     * Loads nothing. It re-announces the current `url` with openType "navigateBack", then calls
     * `onPageAttached` on every listener.
     */
    public void navigateBack() {
        MiniLog.debug(TAG, "onNavigateBack view@" + getViewId());
        openType = "navigateBack";
        notifyRouteChange();
        for (DianaLifeCycleListener listener : lifeCycleListeners) {
            listener.onPageAttached(this);
        }
    }

    /**
     * Only acts for a full (not half) view. An exception from entering full screen is swallowed,
     * so the orientation step still runs. An app-wide "landscape" orientation drops the status bar
     * placeholder before entering landscape.
     */
    public final void restoreLayout()  {
        if (getDianaView() == null){
            return;
        }
        try {
            if (!getDianaView().isHalf() && getDianaView().getMiniAppInfo().kind == 2) {
                PlayerUtils.enterFullScreen(getActivity());
            }
        }catch (Exception e){}

        if (!getDianaView().isHalf()) {
            if (appConfig != null && "landscape".equals(appConfig.getPageOrientation())) {
                if (navigationBar != null) navigationBar.removeStatusBarPlaceholder();
                PlayerUtils.enterLandscape(getContext());
            }
        }
    }


    /**
     * A tab bar url goes through `switchTab` to reveal its prebuilt tab view; any other url is
     * loaded into the current web view. `restoreLayout` runs afterwards in both cases.
     */
    public void launch(String url) {
        if (appConfig != null && appConfig.isTabBarPage(url)) {
            switchTab(url, "appLaunch");
        } else {
            openUrl(url, "appLaunch");
        }
        restoreLayout();
    }

    /**
     * Calls `onPageDetached`, not an attach or show method, on every listener.
     */
    public void onPageShow() {
        for (DianaLifeCycleListener listener : lifeCycleListeners) {
            listener.onPageDetached(this);
        }
    }

    public final void removeLifeCycleListener(DianaLifeCycleListener listener) {
        lifeCycleListeners.remove(listener);
    }

    public final void addLifeCycleListener(DianaLifeCycleListener listener) {
        lifeCycleListeners.add(listener);
    }

    /**
     * Static accessors used by the anonymous handlers built in `createWebPage` and
     * `onViewCreated`.
     */
    public static boolean isPullRefreshEnabled(Page page) {
        return page.pullRefreshEnabled;
    }

    public static OnEventListener getEventListener(Page page) {
        return page.eventListener;
    }

    /**
     * Silently dropped when no listener is set; the event is tagged with the current view id,
     * which is 0 on a native tab.
     */
    public void notifyPageEvent(String event, String param) {
        if (eventListener != null) {
            MiniLog.debug(TAG, String.format("onPageEvent , event=%s ,viewID = %s", event, getViewId()));
            eventListener.notifyServiceSubscribeHandler(event, param, getViewId());
        }
    }

    /**
     * Only `param` is escaped; `subscribeMsg` is inserted as-is into a single-quoted JS string.
     * The evaluation result is ignored.
     */
    public void subscribeHandler(final String subscribeMsg, String param) {
        final String js = "javascript:PageJSBridge.subscribeHandler('" + subscribeMsg + "','" + StringUtil.escapeJs(param) + "')";
        if (webView != null) {
            webView.evaluateJavascript(js, s -> {
            });
        }
    }

    public void setEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * For url "pages/a/index?id=3" opened by navigateTo, the payload is
     * {"viewId":n,"openType":"navigateTo","path":"pages/a/index","query":{"id":"3"}}. "query" is
     * omitted when there are no parameters, and for a repeated name only its first value is kept.
     * Nothing is sent when no listener is set.
     */
    public final void notifyRouteChange() {
        if (eventListener != null) {
            int viewId = getViewId();
            Map<String, Object> param = new HashMap<>();
            param.put("viewId", viewId);
            param.put("openType", openType);
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                param.put("path", uri.getPath());
                Set<String> params = uri.getQueryParameterNames();
                if (params != null && params.size() > 0) {
                    Map<String, String> query = new HashMap<>();
                    for (String queryName : params) {
                        query.put(queryName, uri.getQueryParameter(queryName));
                    }
                    param.put("query", query);
                }
            }
            String data = MiniAppJson.toJson(param);
            eventListener.notifyServiceSubscribeHandler("onAppRoute", data, viewId);
            // `applyPageConfig` tags `webLayout` with the page path, so the orientation is
            // reapplied on each route change to the last configured page; any error is swallowed.
            if (webLayout.getTag() != null) {
                try {
                    applyPageOrientation(appConfig.getPageConfig((String) webLayout.getTag()));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * ---------------------------------JSBridge-----------------------------------------
     */

    @Override
    public void invoke(String event, String params, String callbackId) {
        try {
            MiniLog.debug(TAG, String.format("page invoke event=%s, params=%s, callbackId=%s", event, params, callbackId));
            Event e = new Event(event, params, callbackId);
            apisPage.invokeAsync(e, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(String event, String params) {
        try {
            Event e = new Event(event, params, null);
            return apisPage.invokeSync(e, this);
        } catch (Exception e) {
            MiniLog.error(e.getMessage() + "");
        }
        return null;
    }

    @Override
    public void callback(String callbackId, String data) {
        if (webView != null) {
            try {
                String js = "javascript:PageJSBridge.invokeCallbackHandler('" + callbackId + "','" + StringUtil.escapeJs(data) + "')";
                MiniLog.debug(TAG, "callback jsFun : " + js);
                webView.evaluateJs(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } catch (Exception e) {
                MiniLog.error(e.getMessage() + "");
            }
        }


    }

    @Override
    public void publish(String api, String params, String viewIdStr) {
        if ("onViewReady".equals(api)) {
            if(tabMode){
                tabBar.setEnabled(true);
            }
            notifyRouteChange();
            OnViewReadyPageParams pageParams = MiniAppJson.fromJson(params, OnViewReadyPageParams.class);
            String path = URLCodec.stripHtmlSuffix(pageParams.getPath());
            path = StringUtil.trimSuffix(path, "/");

            if (appConfig.getPageConfig(path) == null) {
                appConfig.putPageConfig(path, pageParams.getConfig());
                applyPageConfig(path, pageParams.getConfig());
            }
        }
        notifyPageEvent(api, params);
    }

    /**
     * Only a frontColor equal to "#000000" (any case) gives black text; anything else, including a
     * missing key, gives white. The background defaults to "#ffffff" only when the key is absent;
     * an empty value leaves the bar colour unchanged. Invalid JSON fails with a parse error, and a
     * missing nav bar fails with API_FAIL.
     */
    public void setNavBarColor(String param, ICallback callback) {
        String frontColor;
        String backgroundColor;
        try {
            JSONObject params = new JSONObject(param);
            frontColor = "#000000".equalsIgnoreCase(params.optString("frontColor")) ? "black" : "white";
            backgroundColor = params.optString("backgroundColor", "#ffffff");
        } catch (Exception e) {
            callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL);
            return;
        }
        if (navigationBar != null) {
            if (!TextUtils.isEmpty(backgroundColor)) {
                navigationBar.setTitleBarBackgroundColor(ColorUtil.parseColor(backgroundColor));
            }
            if ("black".equalsIgnoreCase(frontColor)) {
                navigationBar.setNavBarTextStyle("black");
            } else {
                navigationBar.setNavBarTextStyle("white");
            }
            callback.onSuccess(null);
            return;
        }
        callback.onApiError(UiApiError.API_FAIL);
    }

    /**
     * Fails with a parse error when the params don't parse, and with API_FAIL when the title is
     * empty or there is no nav bar.
     */
    public void setNavBarTitle(String params, ICallback callback) {
        SetNavigationBarTitleParams eventParams = MiniAppJson.fromJson(params, SetNavigationBarTitleParams.class);
        if (eventParams == null) {
            callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL);
            return;
        }
        String title = eventParams.getTitle();
        if (!TextUtils.isEmpty(title) && navigationBar != null) {
            setTitle(title);
            callback.onSuccess(null);
            return;
        }
        callback.onApiError(UiApiError.API_FAIL);
    }

    /**
     * Ignored while the fragment is detached.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && navigationBar != null && !isDetached()) {
            navigationBar.setTitle(title);
        }
    }

    /**
     * An image takes precedence over the icon, and its path is resolved under the app storage
     * path. The icon maps "success" and "fail" to their drawables, "loading" to -1 and "none" to
     * -2; any other value leaves 0. Success is reported right after the toast is shown.
     */
    public void showToast(String params, ICallback callback) {
        MiniLog.debug(TAG, "showToast params : " + params);
        ShowToastParams eventParams = MiniAppJson.fromJson(params, ShowToastParams.class);
        if (eventParams == null) {
            callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL);
            return;
        }
        String title = eventParams.getTitle();
        int duration = eventParams.getDuration();
        String icon = eventParams.getIcon();
        String image = eventParams.getImage();

        boolean mask = eventParams.isMask();
        MiniLog.debug(TAG, "showToast params : " + params);

        if (!TextUtils.isEmpty(image)) {
            //图片前面是有/的，所以这里使用buildViewPath，得到正确的路径地址
            String absPath = appConfig.getStoragePath(getActivity()) + MiniAppDirExtend.buildViewPath(image);
            MiniAppToast.showImageToast(getActivity(), absPath, title, duration, mask).show();
        } else {
            int resId = 0;
            if (TextUtils.equals("success", icon)) {
                resId = MiniAppToast.successIconRes;
            } else if (TextUtils.equals("fail", icon)) {
                resId = MiniAppToast.failIconRes;
            } else if (TextUtils.equals("loading", icon)) {
                resId = -1;
            } else if (TextUtils.equals("none", icon)) {
                resId = -2;
            }

            MiniAppToast.showToast(getActivity(), resId, title, duration, mask).show();
        }
        callback.onSuccess(null);
    }

    public void hideToast(ICallback callback) {
        MiniAppToast.cancelAll();
        callback.onSuccess(null);
    }

    /**
     * Both buttons report success; the result's confirm and cancel flags tell them apart, e.g.
     * cancel gives confirm=false, cancel=true. Without showCancel only a confirm button is shown.
     * Each click dismisses the modal before calling back.
     */
    public void showModal(String params, ICallback callback) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ShowModalParams eventParams = MiniAppJson.fromJson(params, ShowModalParams.class);
        if (eventParams == null) {
            callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL);
            return;
        }
        String title = eventParams.getTitle();
        String content = eventParams.getContent();
        String confirmText = eventParams.getConfirmText();
        String confirmColor = eventParams.getConfirmColor();
        boolean showCancel = eventParams.isShowCancel();

        final MiniAppModal modal = new MiniAppModal(getActivity(), dianaView);
        modal.setTitleText(title);
        modal.setContentText(content);
        if (showCancel) {
            modal.setButtons(eventParams.getCancelText(), eventParams.getCancelColor(), new MiniAppModal.OnButtonClickListener() {
                @Override
                public void onClick() {
                    modal.dismiss();
                    ShowModalResult result = new ShowModalResult();
                    result.setConfirm(false);
                    result.setCancel(true);
                    callback.onSuccess(result);
                }
            }, confirmText, confirmColor, new MiniAppModal.OnButtonClickListener() {
                @Override
                public void onClick() {
                    modal.dismiss();
                    ShowModalResult result = new ShowModalResult();
                    result.setConfirm(true);
                    result.setCancel(false);
                    callback.onSuccess(result);
                }
            });
        } else {
            modal.setPositiveButton(confirmText, confirmColor, new MiniAppModal.OnButtonClickListener() {
                @Override
                public void onClick() {
                    modal.dismiss();
                    ShowModalResult result = new ShowModalResult();
                    result.setConfirm(true);
                    result.setCancel(false);
                    callback.onSuccess(result);
                }
            });
        }
        modal.show();
    }


    /**
     * ---------------------------------生命周期-----------------------------------------
     */

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.diana_layout_page, null);
        return rootView;
    }

    /**
     * Order matters: `webLayout` is looked up and the nav bar is built before the tab or single
     * web layout, because `initTabBar` and `applyPageConfig` rely on both. Nav bar actions are
     * forwarded to `eventListener.onTitleBarAction`. Preview mode removes the status bar
     * placeholder.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webLayout = rootView.findViewById(R.id.web_layout);

        navigationBar = new MiniAppNavigationBar(getActivity(), dianaView);
        navigationBar.setOnActionListener(new MiniAppNavigationBar.OnActionListener() {
            @Override
            public void onNavigationAction(int force) {
                if (getEventListener(Page.this) != null) {
                    getEventListener(Page.this).onTitleBarAction(force);
                }
            }
        });
        LinearLayout titleBarLayout = rootView.findViewById(R.id.ll_page_titlebar_layout);
        titleBarLayout.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (tabMode) {
            initTabBar(getActivity());
        } else {
            initWebLayout(getActivity());
        }
        if (appConfig != null && appConfig.isPreview()) {
            navigationBar.removeStatusBarPlaceholder();
        }

        hideKeyboard();
    }

    /**
     * Asks the registered common-param service for the fragment to show at `url`. `PageNative`
     * hosts it through this page's child fragment manager, so its lifecycle follows this fragment.
     */
    public final View createNativePage(Context context, String url) {
        MiniLog.debug("imFragment", "创建原生 view：" + url);
        IDianaCommonParamService service = DianaOpenServiceRegistry.getService(IDianaCommonParamService.class);
        Fragment fragment = service.getNativePage(this, url, null);
        PageNative pageNative = new PageNative(context, null, 0);
        pageNative.setContentFragment(url, getChildFragmentManager(), fragment);
        return pageNative;
    }

    /**
     * Every resume gets a fresh random page session id for reporting; a failure, such as the
     * runtime not being set, is swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        for (DianaLifeCycleListener listener : lifeCycleListeners) {
            listener.onResume();
        }
        try{
        dianaView.dianaRuntime.reportParams.pageSessionId = UUID.randomUUID().toString();
        }catch (Exception e){}
    }

    @Override
    public void onStop() {
        super.onStop();
        for (DianaLifeCycleListener listener : lifeCycleListeners) {
            listener.onStop();
        }
    }

    /**
     * Skipped when `boxType` is 1. Otherwise a "black" text style calls `setLightStatusBar` with
     * false, and any other value, including the initial "", calls it with true. Errors are
     * swallowed.
     */
    public final void updateStatusBar() {
        try {
            if (getDianaFacade().boxType == 1) {
                return;
            }
            if ("black".equals(navBarTextStyle)) {
                StatusBarUtils.setLightStatusBar(getActivity(), false);
            } else {
                StatusBarUtils.setLightStatusBar(getActivity(), true);
            }
        }catch (Exception e){}
    }

    /**
     * onUnload is sent before teardown. Every web view child is untagged and destroyed; native
     * children are only removed. Exceptions are logged, so `super.onDestroy` always runs.
     */
    @Override
    public void onDestroy() {
        hideKeyboard();
        notifyPageEvent("onUnload", "");
        try {
            if (webLayout != null) {
                for (int i = 0; i < webLayout.getChildCount(); i++) {
                    if (webLayout.getChildAt(i) instanceof PageWebViewWrapper) {
                        PageWebView webView = ((PageWebViewWrapper) webLayout.getChildAt(i)).getWebView();
                        webView.setTag(null);
                        webView.destroy();
                    }
                }
                webLayout.removeAllViews();
            }
            for (DianaLifeCycleListener listener : lifeCycleListeners) {
                listener.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.error(TAG, "onDetachedFromWindow Exception : " + e.getMessage());
        }
        super.onDestroy();
    }

    public void disableBack() {
        if (navigationBar != null) {
            navigationBar.disableBack();
        }
    }

    /**
     * A no-op unless the config, `appConfig`, an attached fragment, the nav bar and a current web
     * wrapper all exist, so nothing is applied while a native tab is current. `webLayout` is
     * tagged with the path for `notifyRouteChange`.
     */
    public final void applyPageConfig(String path, PageConfig pageConfig) {
        if (pageConfig != null && appConfig != null && !isDetached() && navigationBar != null && webViewWrapper != null) {
            webLayout.setTag(path);
            try {
                //支持页面配置的胶囊按钮
                if (pageConfig.menuButton == null) {
                    if (appConfig.windowConfig.menuButton != null) {//app配置的胶囊按钮
                        navigationBar.showCapsule(appConfig.windowConfig.menuButton);
                    } else {
                        navigationBar.showCapsule(true);
                    }
                } else {
                    navigationBar.showCapsule(pageConfig.menuButton);
                }
            } catch (Exception e) {
                navigationBar.showCapsule(true);
            }

            applyPageOrientation(pageConfig);
            String style = appConfig.getNavigationStyle(path);
            navigationBar.setNavBarStyle(style);

            String textStyle = appConfig.getNavigationBarTextStyle(path);
            navigationBar.setNavBarTextStyle(textStyle);
            this.navBarTextStyle = textStyle;
            updateStatusBar();
            // The "custom" style lets the web layout reach the top so the page draws its own bar.
            // Other styles sit below the title bar and get the title and a background colour, with
            // white used when the colour doesn't parse.
            if ("custom".equals(style)) {
                setWebLayoutFullscreen(true);
                customNavBar = true;
                customNavStyle = true;

            } else {
                customNavStyle = false;
                setWebLayoutFullscreen(false);
                int barColor = ColorUtil.parseColorOrDefault(appConfig.getNavigationBarBackgroundColor(path), Color.WHITE);
                String title = appConfig.getNavigationBarTitleText(path);
                navigationBar.setTitle(title);
                navigationBar.setTitleBarBackgroundColor(barColor);
                if (eventListener != null) {
                    eventListener.onNavBarBgColorChange(barColor);
                }
            }
            pullRefreshEnabled = appConfig.isPullDownRefreshEnabled(path);
        }
    }

    /**
     * Tracks whether the current page uses the custom style. Unlike `customNavBar`, it is reset to
     * false for other styles.
     */
    public boolean customNavStyle = false;
    /**
     * The last applied text style, read by `updateStatusBar`.
     */
    public String navBarTextStyle = "";

    /**
     * Only acts when `webLayout`'s parent gives it RelativeLayout params.
     */
    public final void setWebLayoutFullscreen(boolean fullscreen) {
        if (webLayout == null) {
            return;
        }
        ViewGroup.LayoutParams params = webLayout.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            if (fullscreen) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                ((RelativeLayout.LayoutParams) params).removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.BELOW, R.id.ll_page_titlebar_layout);
            }
            webLayout.setLayoutParams(params);
        }
    }


    //创建webpage
    public final View createWebPage(Context context, String path) {
        PageWebViewWrapper pageWebViewLayout = new PageWebViewWrapper(context);
        try {
            pageWebViewLayout.setBackgroundColor(ColorUtil.parseColor(appConfig.getPageBackgroundColor(path)));
        } catch (Exception e) {
            pageWebViewLayout.setBackgroundColor(Color.WHITE);
        }
        pageWebViewLayout.getWebContainer().setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                MiniLog.debug(TAG, "start onPullDownRefresh");
                // 开始执行下拉刷新
                notifyPageEvent("onPullDownRefresh", null);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && isPullRefreshEnabled(Page.this);
            }
        });
        PageWebView webView = pageWebViewLayout.getWebView();
        webView.setTag(path);
        webView.setJsHandler(this);
        webView.addJsInterface(new JSInterface(this, webView), "JSCore");
        this.webView = webView;
        this.webViewWrapper = pageWebViewLayout;

        MiniLog.debug("Pagebetter", pageWebViewLayout + ", " + path);
        return pageWebViewLayout;
    }


    /**
     * Does nothing for a half view. The page's orientation is used, falling back to the app's.
     * When the activity is not landscape, it switches only if the page config says "landscape".
     * When it is landscape, it returns to portrait unless the resolved orientation is "landscape".
     * All exceptions are swallowed, so a null config changes nothing.
     */
    public final void applyPageOrientation(@Nullable PageConfig pageConfig)  {
        if(getDianaView().isHalf()){
            return;
        }
        try {
            Activity activity = (Activity) getDianaView().getContext();
            int sysOrientation = activity.getRequestedOrientation();
            String appOrientation = pageConfig.pageOrientation;
            if (TextUtils.isEmpty(appOrientation)) {
                appOrientation = appConfig.getPageOrientation();
            }
            if(sysOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                if ("landscape".equals(pageConfig.pageOrientation)) {
                    //如若小程序 页面 切换的横屏显示 刷新 横屏导航栏 逻辑
                    if (navigationBar != null) navigationBar.removeStatusBarPlaceholder();
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    PlayerUtils.enterFullScreen(activity);
                }
            }else {
                // Example: the page has no orientation but the app says "landscape", so the
                // activity stays landscape with no placeholder. If neither says so, it goes back
                // to portrait with the placeholder restored.
                if (navigationBar != null) navigationBar.removeStatusBarPlaceholder();
                if (!"landscape".equals(appOrientation)) {
                    if (navigationBar != null) navigationBar.showStatusBarPlaceholder();
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    PlayerUtils.exitFullScreen(activity,0);
                    updateStatusBar();
                    int version = Build.VERSION.SDK_INT;
                    Window window = activity.getWindow();
                    View decorView = window.getDecorView();
                    //让页面内容延伸到状态栏区域
                    int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    // Display cutout layout attributes exist only from API level 28.
                    if (version >= Build.VERSION_CODES.P){
                        final WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        window.setAttributes(attributes);
                    }

                    decorView.setSystemUiVisibility(option);
                    window.setStatusBarColor(Color.TRANSPARENT); //设置颜色
                }
            }
        }catch (Exception e){}
    }


    /**
     * Re-tapping the tab already shown (its url equals `url`) sends onTabBarTap with
     * {"index":position} to the service bridge and to the first `WebViewContainer` in the native
     * view container, whose absence is swallowed. The switch and the service report then always
     * happen.
     */
    @Override
    public void onTabReclicked(int position, String url) {
        if(position != -1 && getUrl().equals(url)) {
            JSONObject object = new JSONObject();
            try {
                object.put("index", position);
            } catch (JSONException e) {
            }
            dianaView.dianaRuntime.eventSendHelper.send("onTabBarTap", object.toString());
            try {
                ViewGroup rootLayout = getNativeViewContainer().rootLayout;
                for (int i = 0, count = rootLayout.getChildCount(); i < count; i++) {
                    if (rootLayout.getChildAt(i) instanceof WebViewContainer) {
                        ((WebViewContainer)rootLayout.getChildAt(i)).webViewJSBridge.send("onTabBarTap", object.toString());
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        switchTab(url, "switchTab");
        IDianaCommonParamService service =
                DianaOpenServiceRegistry.getService(IDianaCommonParamService.class);
        if (service != null) {
            service.tabTabClick(position, url);
        }
    }

    @Override
    public void onTabSelected(int position, String url) {

        JSONObject object = new JSONObject();
        try {
            object.put("index", position);
        } catch (JSONException e) {
        }
        try {
            dianaView.dianaRuntime.eventSendHelper.send("onTabBarDoubleTap", null);
            ViewGroup rootLayout = getNativeViewContainer().rootLayout;
            for (int i = 0, count = rootLayout.getChildCount(); i < count; i++) {
                if (rootLayout.getChildAt(i) instanceof WebViewContainer) {
                    ((WebViewContainer)rootLayout.getChildAt(i)).webViewJSBridge.send("onTabBarDoubleTap", object.toString());
                    break;
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sets the title for the target path and selects the tab when a tab bar exists, then shows
     * exactly the matching child and makes the others INVISIBLE. Native pages are matched on the
     * full url; web pages are matched on the path, so "pages/home/index?x=1" matches the tag
     * "pages/home/index". `webLayout` must already exist.
     */
    public final void switchTab(String url, String openType) {
        MiniLog.debug(TAG, "switchTab url : " + url + "; openType : " + openType);
        Uri parse = Uri.parse(url);
        String path = parse.getPath();
        if (tabBar != null) {
            navigationBar.setTitle(appConfig.getNavigationBarTitleText(URLCodec.stripHtmlSuffix(path)));
            tabBar.switchTab(path);
        }
        for (int i = 0, count = webLayout.getChildCount(); i < count; i++) {
            View tmpView = webLayout.getChildAt(i);
            // Showing a native tab clears the current web view, so bridge callbacks, view ids and
            // pull-refresh become no-ops until a web tab is shown again.
            if (tmpView instanceof PageNative) {
                if (url.equals(((PageNative) tmpView).getUrl())) {
                    tmpView.setVisibility(View.VISIBLE);
                    webView = null;//这里需要重置
                    webViewWrapper = null;//这里重置
                    this.url = url;
                    this.openType = "switchTab";
                    notifyRouteChange();
                    IDianaCommonParamService service =
                            DianaOpenServiceRegistry.getService(IDianaCommonParamService.class);
                    service.onNativePageShow(this, url, null);
                } else {
                    tmpView.setVisibility(View.INVISIBLE);
                }
            } else {
                //区分原生和web ui体系
                PageWebViewWrapper pageViewWrapper = (PageWebViewWrapper) webLayout.getChildAt(i);
                PageWebView webView = pageViewWrapper.getWebView();
                Object obj = webView.getTag();
                if (obj != null && TextUtils.equals(path, obj.toString())) {//显示目标页面
                    pageViewWrapper.setVisibility(View.VISIBLE);
                    this.webView = webView;
                    this.webViewWrapper = pageViewWrapper;
                    // The first visit to a web tab loads it through `openUrl` and disables the tab
                    // bar until `publish` receives onViewReady. Later visits only update the
                    // route.
                    if (TextUtils.isEmpty(webView.getUrl())){
                        openUrl(url, openType);
                        tabBar.setEnabled(false);
                    }
                    else{
                        this.url = url;
                        this.openType = "switchTab";
                        notifyRouteChange();
                    }
                } else {//隐藏其余view
                    pageViewWrapper.setVisibility(View.INVISIBLE);
                }
            }
        }


    }


    /**
     * 隐藏键盘
     */
    public final void hideKeyboard() {
        if (getActivity() != null) {
            try {
                View view = getActivity().getCurrentFocus();
                if (view != null && view.getWindowToken() != null) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null && inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);//2-强制隐藏
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public PageWebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns null when no web wrapper is current, e.g. on a native tab.
     */
    public CustomViewContainer getNativeViewContainer() {
        return webViewWrapper != null ? webViewWrapper.nativeViewContainer : null;
    }

    public DianaView getDianaView() {
        return dianaView;
    }

    /**
     * Returns the pull-to-refresh layout only when it is the current web view's direct parent;
     * otherwise null, and start and stop do nothing.
     */
    @Nullable
    public final PtrFrameLayout getPullRefreshLayout() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent instanceof PtrFrameLayout) {
                return (PtrFrameLayout) parent;
            }
        }
        return null;
    }

    public void startPullRefresh() {
        PtrFrameLayout pullRefreshLayout = getPullRefreshLayout();
        if (pullRefreshLayout != null) {
            pullRefreshLayout.autoRefresh();
        }
    }

    public void stopPullRefresh() {
        PtrFrameLayout pullRefreshLayout = getPullRefreshLayout();
        if (pullRefreshLayout != null) {
            pullRefreshLayout.refreshComplete();
        }
    }


    /**
     * Delivers a subscribe message to the web child whose view id matches, whether or not it is
     * visible, and stops at the first match. Ids at or below zero and a missing `webLayout` are
     * ignored; errors are logged.
     */
    public void notifyViewSubscribe(String api, String params, int viewId) {
        if (viewId > 0 && webLayout != null) {
            try {
                for (int i = 0, count = webLayout.getChildCount(); i < count; i++) {
                    if (webLayout.getChildAt(i) instanceof PageWebViewWrapper) {
                        PageWebViewWrapper webViewWrapper = (PageWebViewWrapper) webLayout.getChildAt(i);
                        PageWebView webView = webViewWrapper.getWebView();
                        MiniLog.debug(TAG, String.format("start find View , viewId=%s", webView.getViewId()));
                        if (viewId == webView.getViewId()) {
                            MiniLog.debug(TAG, String.format("find View subscribeHandler, viewId=%s", viewId));
                            webView.evaluateJs(String.format("javascript:PageJSBridge.subscribeHandler('%s','%s')",
                                    api, StringUtil.escapeJs(params)), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                }
                            });
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                MiniLog.error(e);
            }
        }
    }

    /**
     * Returns the list itself, so callers see later changes made by `initTabBar`.
     */
    public List<String> getTabPaths() {
        return tabPaths;
    }
}
