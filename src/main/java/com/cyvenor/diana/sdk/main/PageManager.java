/*
 * The page stack of one mini app. Each Page is a Fragment added to the host activity's fragment
 * manager in the container whose id is given; the top page is the one shown and the host fragment
 * for dialogs. Navigation APIs from the service layer (through DianaView.onPageEvent ->
 * dispatchEvent) and from a page (JsApiPage -> navigate) end here: navigateTo pushes a page,
 * redirectTo reloads the top page, navigateBack pops, reLaunch clears the stack and switchTab
 * returns to the tab page.
 */
package com.cyvenor.diana.sdk.main;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyvenor.diana.sdk.api.error.page.UiApiError;
import com.cyvenor.diana.sdk.api.params.NavigateParams;
import com.cyvenor.diana.sdk.config.AppConfig;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.interfaces.OnEventListener;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.URLCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps pages in a list whose last element is the top. Pages are added only through showPage and
 * removed only through removePage, so the list and the fragment manager change together. The
 * activity must be a FragmentActivity.
 */
public class PageManager {

    private static final String TAG = "PageManager";
    /**
     * 页面栈上限.
     */
    public static final int MAX_PAGE_COUNT = 10;

    public final Activity activity;
    public final int containerId;
    public final AppConfig appConfig;
    /**
     * Used for pages created by navigate, dispatchEvent and reLaunch; bindDianaView replaces it
     * for later pages only.
     */
    public DianaView dianaView;
    /**
     * Copied onto each page when it is created, so pages that already exist keep whatever listener
     * was set before.
     */
    public OnEventListener pageListener;
    public final List<Page> pages = new ArrayList<>();
    /**
     * Set only by launchHome, and reported through getLaunchTabInfo.
     */
    public String launchUrl;

    public PageManager(Activity activity, int containerId, AppConfig appConfig, DianaView dianaView) {
        this.activity = activity;
        this.containerId = containerId;
        this.appConfig = appConfig;
        this.dianaView = dianaView;
    }

    public void setPageListener(OnEventListener listener) {
        this.pageListener = listener;
    }

    public void bindDianaView(DianaView dianaView) {
        this.dianaView = dianaView;
    }

    /**
     * Casts on every call and throws ClassCastException if the activity is not a FragmentActivity.
     */
    private FragmentManager fragmentManager() {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    public Page topPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public Page getCurrentPage() {
        return topPage();
    }

    /**
     * 对话框等挂在当前页面的 child fragment manager 上.
     */
    public Fragment getHostFragment() {
        return topPage();
    }

    /**
     * Returns the lowest page in tab mode, or null when there is none.
     */
    public Page getTabPage() {
        for (Page page : pages) {
            if (page.tabMode) return page;
        }
        return null;
    }

    public int getPageId() {
        Page page = topPage();
        // 0 stands for an empty stack, the same value openPage returns on failure.
        return page == null ? 0 : page.getViewId();
    }

    public int getCurrentPageId() {
        return getPageId();
    }

    /**
     * first: 启动页 url; second: 已打开的页面数. 只有栈底页面 (second == 0) 可以是 tab 页.
     */
    public Pair<String, Integer> getLaunchTabInfo() {
        return new Pair<>(launchUrl, pages.size());
    }

    private Page createPage(String url, DianaView view) {
        Page page = new Page();
        page.init(view, url, appConfig);
        page.attachPageManager(this);
        page.setEventListener(pageListener);
        return page;
    }

    private void showPage(Page page) {
        // commitNow runs the add before returning, so the page's fragment is attached before
        // callers launch or navigate it. Allowing state loss lets this run after the activity has
        // saved its state.
        fragmentManager().beginTransaction().add(containerId, page).commitNowAllowingStateLoss();
        pages.add(page);
    }

    private void removePage(Page page) {
        // The page leaves the list before the transaction, so a removal that throws is only logged
        // and the page is still off the stack.
        pages.remove(page);
        try {
            fragmentManager().beginTransaction().remove(page).commitNowAllowingStateLoss();
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    /**
     * 打开首页.
     */
    public void launchHome(String url, DianaView view, ICallback callback) {
        // Clears every page, then pushes the home page. Unlike openPage it checks neither an empty
        // url nor the page limit.
        launchUrl = url;
        while (!pages.isEmpty()) {
            removePage(topPage());
        }
        Page page = createPage(url, view);
        showPage(page);
        page.launch(url);
        if (callback != null) callback.onSuccess(null);
    }

    /**
     * 压入新页面, 返回页面 id.
     */
    public int openPage(String url, DianaView view, ICallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) callback.onApiError(UiApiError.UI_API_FAIL_URL_EMPTY);
            return 0;
        }
        // Example: with 10 pages, the next push fails with CREATE_PAGE_FAIL_OVER_LIMIT and returns
        // 0.
        if (pages.size() >= MAX_PAGE_COUNT) {
            if (callback != null) callback.onApiError(UiApiError.CREATE_PAGE_FAIL_OVER_LIMIT);
            return 0;
        }
        Page page = createPage(url, view);
        showPage(page);
        page.navigateTo(url);
        if (callback != null) callback.onSuccess(null);
        return page.getViewId();
    }

    public void navigateTo(String url, DianaView view, ICallback callback) {
        openPage(url, view, callback);
    }

    public void redirectTo(String url, ICallback callback) {
        // Reuses the top page's fragment instead of replacing it; an empty url is not checked
        // here.
        Page page = topPage();
        if (page == null) {
            if (callback != null) callback.onApiError(UiApiError.NO_AVAILABLE_PAGE);
            return;
        }
        page.redirectTo(url);
        if (callback != null) callback.onSuccess(null);
    }

    public boolean navigateBack(int delta, ICallback callback) {
        if (pages.size() <= 1) {
            if (callback != null) callback.onApiError(UiApiError.BACK_PAGE_FAIL);
            return false;
        }
        // Clamps delta to at least 1 and at most every page but the bottom one. Example: with 4
        // pages, delta 10 pops 3, and delta 0 or a negative delta pops 1.
        int count = Math.min(Math.max(delta, 1), pages.size() - 1);
        for (int i = 0; i < count; i++) {
            removePage(topPage());
        }
        // Never null here, because at least one page remains. The new top page is told that it is
        // shown again.
        topPage().navigateBack();
        if (callback != null) callback.onSuccess(null);
        return true;
    }

    public void reLaunch(String url, ICallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) callback.onApiError(UiApiError.UI_API_FAIL_URL_EMPTY);
            return;
        }
        while (!pages.isEmpty()) {
            removePage(topPage());
        }
        Page page = createPage(url, dianaView);
        showPage(page);
        // A tab-bar url is opened as a tab and any other url as a plain page; both are tagged with
        // reLaunch as the source.
        if (appConfig != null && appConfig.isTabBarPage(url)) {
            page.switchTab(url, "reLaunch");
        } else {
            page.openUrl(url, "reLaunch");
        }
        if (callback != null) callback.onSuccess(null);
    }

    public void switchTab(String url, ICallback callback) {
        // Rejects any url that is not a tab page, including every url when there is no app config.
        if (appConfig == null || !appConfig.isTabBarPage(url)) {
            if (callback != null) callback.onApiError(UiApiError.TARGET_IS_NOT_TAB_PAGE);
            return;
        }
        Page tabPage = getTabPage();
        // With no tab page in the stack, falls back to reLaunch, which clears the stack and opens
        // the url as a tab.
        if (tabPage == null) {
            reLaunch(url, callback);
            return;
        }
        // Pops everything above the tab page. The tab page itself stays and switches to the url.
        while (topPage() != tabPage) {
            removePage(topPage());
        }
        tabPage.switchTab(url, "switchTab");
        if (callback != null) callback.onSuccess(null);
    }

    /**
     * 页面栈相关的 api.
     */
    public void navigate(IBridge bridge, String event, String params, ICallback callback) {
        // APIs run on the process executor; the page stack (fragments, web views) lives on the main thread.
        if (!MiniAppProcess.getInstance().getExecutors().isMainThread()) {
            // Posts a call to itself and returns at once, so a caller off the main thread gets its
            // callback later.
            MiniAppProcess.getInstance().getExecutors().post(() -> navigate(bridge, event, params, callback));
            return;
        }
        NavigateParams p = MiniAppJson.fromJson(params, NavigateParams.class);
        // Unparseable params fail before any url handling, for every event including navigateBack.
        if (p == null) {
            if (callback != null) callback.onApiError(UiApiError.UI_API_PARAMS_PARSE_FAIL);
            return;
        }
        MiniLog.debug(TAG, "navigate " + event + " : " + params);
        // JS names pages without their extension ("pages/a/index?x=1"); the files are .html.
        String url = URLCodec.appendHtmlSuffix(p.url);
        switch (event) {
            case "navigateTo":
                openPage(url, dianaView, callback);
                break;
            case "redirectTo":
                redirectTo(url, callback);
                break;
            case "navigateBack":
                // Only delta from the params is used here; the url is ignored.
                navigateBack(p.delta, callback);
                break;
            case "reLaunch":
                reLaunch(url, callback);
                break;
            case "switchTab":
                switchTab(url, callback);
                break;
            case "appLaunch":
                // Clears the stack like reLaunch, but always opens the url through launch, whether
                // or not it is a tab page.
                launchHome(url, dianaView, callback);
                break;
            default:
                if (callback != null) callback.onApiError(UiApiError.API_FAIL);
        }
    }

    /**
     * 逻辑层发来的页面事件: 导航类交给页面栈, 其余交给当前页面.
     */
    public void dispatchEvent(IBridge bridge, String event, String params, ICallback callback) {
        if (!MiniAppProcess.getInstance().getExecutors().isMainThread()) {
            MiniAppProcess.getInstance().getExecutors().post(() -> dispatchEvent(bridge, event, params, callback));
            return;
        }
        // Navigation events go to navigate before the top-page check, so they work with an empty
        // stack.
        switch (event) {
            case "navigateTo":
            case "redirectTo":
            case "navigateBack":
            case "reLaunch":
            case "switchTab":
            case "appLaunch":
                navigate(bridge, event, params, callback);
                return;
            default:
                break;
        }
        Page page = topPage();
        // Every other event needs a current page and fails with NO_AVAILABLE_PAGE when there is
        // none.
        if (page == null) {
            if (callback != null) callback.onApiError(UiApiError.NO_AVAILABLE_PAGE);
            return;
        }
        switch (event) {
            case "showModal":
                page.showModal(params, callback);
                break;
            case "showToast":
                page.showToast(params, callback);
                break;
            case "hideToast":
                page.hideToast(callback);
                break;
            case "setNavigationBarColor":
                page.setNavBarColor(params, callback);
                break;
            case "setNavigationBarTitle":
                page.setNavBarTitle(params, callback);
                break;
            case "startPullDownRefresh":
                // Starting and stopping pull-down refresh report success right away, without
                // waiting for the page.
                page.startPullRefresh();
                if (callback != null) callback.onSuccess(null);
                break;
            case "stopPullDownRefresh":
                page.stopPullRefresh();
                if (callback != null) callback.onSuccess(null);
                break;
            default:
                if (callback != null) callback.onApiError(UiApiError.API_FAIL);
        }
    }

    /**
     * 逻辑层 -> 视图层的订阅消息, 发给持有该 viewId 的页面.
     */
    public void notifySubscribeHandler(String msg, String param, int pageId) {
        // Iterates over a copy, so changes to pages during delivery do not disturb the loop. Every
        // page receives the message along with pageId.
        for (Page page : new ArrayList<>(pages)) {
            page.notifyViewSubscribe(msg, param, pageId);
        }
    }

    /**
     * 返回键: 页面自己处理, 或弹出一页; 只剩一页时不消费.
     */
    public boolean consumeBack() {
        Page page = topPage();
        if (page == null) return false;
        if (page.isBackHandled()) return true;
        // Example: with 3 pages that do not handle back themselves, one page is popped and true is
        // returned. With a single page, navigateBack fails and false is returned, leaving the back
        // press to the activity.
        return navigateBack(1, null);
    }

    public void release() {
        // Removes pages from the top down; a failure during any removal is only logged.
        while (!pages.isEmpty()) {
            removePage(topPage());
        }
    }
}
