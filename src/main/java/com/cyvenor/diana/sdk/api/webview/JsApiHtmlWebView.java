/*
 * Implements the insertHTMLWebView, updateHTMLWebView and removeHTMLWebView view APIs that embed a
 * WebViewContainer in a page. createView builds at most one container per page WebView, tagged
 * R.id.page_html_webview. It registers the container with a per-viewId WebViewWidgetContainerMgr
 * cached in widgetMgrs, and that manager also supplies the lifecycle listener. On insert and on
 * update, applyWebViewAttributes sets the progress bar color and loads src, using lastSrc to skip
 * reloading an unchanged URL.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.base.BaseViewJsApi;
import com.cyvenor.diana.sdk.page.DianaLifeCycleListener;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsApiHtmlWebView extends BaseViewJsApi {
    /**
     * Shared callback that shows one short toast when a save fails and another when it succeeds,
     * using the process context.
     */
    public static final PicSaver.SaveCallback saveCallback = new PicSaver.SaveCallback() {
        @Override
        public void onError(String msg) {
            Toast.makeText(ProcessUtils.getContext(), "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess() {
            Toast.makeText(ProcessUtils.getContext(), "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Last loaded src, a single field shared by every page this instance handles; it is reset on
     * each insert.
     */
    public String lastSrc = "";
    /**
     * Keyed by page viewId, or by "__hashCode" in createLifeCycleListener. Entries are created on
     * demand and are not removed here.
     */
    public Map<Integer, WebViewWidgetContainerMgr> widgetMgrs = new HashMap();

    /**
     * Returns the cached manager for viewId, or creates and stores one bound to page on first use,
     * so the result is never null.
     */
    public final WebViewWidgetContainerMgr getWidgetMgr(Page page, int viewId) {
        MiniLog.debug("JsApiHtmlWebView", "getMgr:" + viewId);
        WebViewWidgetContainerMgr mgr;
        if (this.widgetMgrs.containsKey(viewId)) {
            mgr = this.widgetMgrs.get(viewId);
        } else {
            mgr = new WebViewWidgetContainerMgr(page, viewId);
            this.widgetMgrs.put(viewId, mgr);
        }

        return mgr;
    }

    @Override
    public String[] apis() {
        return new String[]{"insertHTMLWebView", "updateHTMLWebView", "removeHTMLWebView"};
    }

    @Override
    public DianaLifeCycleListener createLifeCycleListener(Page page, JSONObject data) {
        // A missing "__hashCode" yields 0 from optInt, which still creates a manager under key 0.
        WebViewWidgetContainerMgr mgr = this.getWidgetMgr(page, data.optInt("__hashCode"));
        return mgr != null ? mgr.lifeCycleListener : null;
    }

    @Override
    public boolean canUpdateView(Page page, int viewId, View view, JSONObject data) {
        // Attributes are applied before the base class decides, so src and color changes take
        // effect even when it returns false.
        this.applyWebViewAttributes(view, data);
        return super.canUpdateView(page, viewId, view, data);
    }

    @Override
    public View createView(Page page, JSONObject data) {
        if (page != null && !page.isDetached() && page.getContext() != null && page.getWebView() != null) {
            // Returning null when a container already exists limits each page WebView to one
            // embedded HTML view.
            View existing = page.getWebView().findViewById(R.id.page_html_webview);
            if (existing != null) {
                return null;
            } else {
                int viewId = page.getViewId();
                WebViewContainer container = new WebViewContainer(page.getContext());
                container.setPage(page);
                container.setId(R.id.page_html_webview);
                // The listener returns false, so the long press is not consumed.
                container.getWebViewWrapper().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return false;
                    }
                });
                WebViewWidgetContainerMgr mgr = this.getWidgetMgr(page, viewId);
                mgr.addContainer(container, R.id.page_html_webview);
                // The manager receives customNavStyle as its adjustResize flag, plus the page's
                // activity.
                mgr.adjustResize = page.customNavStyle;
                mgr.activity = page.getActivity();
                return container;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns false when view is not a container or src is empty. It returns true otherwise, even
     * after logging an exception.
     */
    public final boolean applyWebViewAttributes(View view, JSONObject data) {
        if (!(view instanceof WebViewContainer)) {
            return false;
        } else {
            try {
                String src = data.optString("src", "");
                String progressBarColor = data.optString("progressBarColor", "");
                if (!TextUtils.isEmpty(progressBarColor)) {
                    ((WebViewContainer)view).setLoadProgressBarColor(progressBarColor);
                }
                if (TextUtils.isEmpty(src)) {
                    return false;
                } else if (!TextUtils.isEmpty(this.lastSrc) && TextUtils.equals(this.lastSrc, src)) {
                    return true;
                } else {
                    // lastSrc is recorded before loading, so a repeated update that arrives during
                    // loading is skipped.
                    this.lastSrc = src;
                    ((WebViewContainer)view).registerExtApiTag(src);
                    ((WebViewContainer)view).loadUrl(src);
                }
            } catch (Exception e) {
                MiniLog.error(e);
            }

            return true;
        }
    }

    @Override
    public void onViewInserted(Page page, int viewId, View view, JSONObject data) {
        // Clearing lastSrc forces the first apply after insertion to load src, even if it matches
        // the previous view's URL.
        this.lastSrc = "";
        this.applyWebViewAttributes(view, data);
        super.onViewInserted(page, viewId, view, data);
    }
}
