/*
 * Keeps the web view containers of one page by instance id and forwards page and activity
 * lifecycle events to them as JS bridge events. Attach and resume send a page-show event; in tab
 * mode it goes only to the container whose parent is the page's current web layout. Detach sends
 * page-hide. Start builds a keyboard-height watcher for each container and sends page-show.
 * Destroy tears down the containers and releases the watchers and the activity reference. The
 * activity and adjustResize fields are read when onStart builds the watchers. Each callback
 * catches every exception around its whole loop, so one failing container silently skips the ones
 * after it.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.app.Activity;

import com.cyvenor.diana.sdk.page.DianaLifeCycleListener;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.page.PageLifeCycleHelper;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class WebViewWidgetContainerMgr {

    /**
     * Keyed by instance id; adding under an existing id replaces the old container in the map
     * without destroying it.
     */
    public final Map<Integer, WebViewContainer> containers = new HashMap<Integer, WebViewContainer>();
    public final int index;
    public Page page;
    public Activity activity;
    public boolean adjustResize;
    /**
     * Overwritten for each container in onStart, so it refers to the watcher made for the last
     * container iterated.
     */
    public AndroidBug5497Workaround keyboardWorkaround;
    private final List<AndroidBug5497Workaround> keyboardWorkarounds = new ArrayList<AndroidBug5497Workaround>();
    public final String tag = "jsapiWebView";

    public void addContainer(WebViewContainer c, int oneInstanceId) {
        containers.put(oneInstanceId, c);
        MiniLog.d(tag, this + " add web," + containers + "," + containers.size());
    }

    public WebViewWidgetContainerMgr(Page page, int index) {
        this.index = index;
        this.page = page;
    }

    /**
     * Inside this anonymous listener, `this` is the listener itself, so logs that need the manager
     * use WebViewWidgetContainerMgr.this.
     */
    public DianaLifeCycleListener lifeCycleListener = new DianaLifeCycleListener() {
        @Override
        public void onPageAttached(Page page){
            MiniLog.d(tag,  this + " onPageShow");
            try {
                for (WebViewContainer c : containers.values()) {
                    if (c != null && c.webViewJSBridge != null) {
                        if (page.tabMode) {//tab 模式，只通知当前 tab 的 webview
                            // Compared by identity: a container counts as current only when it
                            // sits directly inside the page's web layout.
                            if (c.getParent() == page.getNativeViewContainer().rootLayout) {
                                c.webViewJSBridge.send("onWebviewPageShow", null);
                            } else {
                                MiniLog.d(tag, "不是当前 page 不刷新了");
                            }
                        } else {
                            c.webViewJSBridge.send("onWebviewPageShow", null);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageDetached(Page page){
            PageLifeCycleHelper.dispatchDetached(this, page);
            MiniLog.d(tag, "onPageHide");
            try {
                for (WebViewContainer c : containers.values()) {
                    if (c != null && c.webViewJSBridge != null) {
                        c.webViewJSBridge.send("onWebviewPageHide", null);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onStart() {
            try {
                for (AndroidBug5497Workaround w : keyboardWorkarounds) {
                    w.release();
                }
                keyboardWorkarounds.clear();
                for (final WebViewContainer c : containers.values()) {
                    // A new watcher is built for every container each time onStart fires, and each
                    // one reports keyboard changes to its own container's runtime.
                    keyboardWorkaround = new AndroidBug5497Workaround(activity, c.getWebViewWrapper(), adjustResize,
                            new AndroidBug5497Workaround.OnKeyBoardChangeListener() {
                                @Override
                                public void onKeyBoardChanged(boolean isShow, int keyboardHeight) {
                                    try {
                                        // The API is reached through a chain of bridge calls; a
                                        // null anywhere in it throws, the catch swallows it, and
                                        // that keyboard event is dropped.
                                        ApisWebView webViewApi = c.webViewJSBridge.getDianaFacade().getDianaView().dianaRuntime.getTopWebView();
                                        if (webViewApi != null && webViewApi.eventSender != null) {
                                            // For example, a shown keyboard 800 px high is sent as
                                            // the string {"isShow":true,"height":800} under the
                                            // event name onKeyboardHeightChange.
                                            JSONObject data = new JSONObject();
                                            data.put("isShow", isShow);
                                            data.put("height", keyboardHeight);
                                            webViewApi.eventSender.send("onKeyboardHeightChange", data.toString());
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                    keyboardWorkarounds.add(keyboardWorkaround);

                    if (c.webViewJSBridge != null) {
                        c.webViewJSBridge.send("onWebviewPageShow", null);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onResume() {
            MiniLog.d(tag, WebViewWidgetContainerMgr.this + " onResume:" + containers + "," + containers.size());
            try {
                for (WebViewContainer c : containers.values()) {
                    if (c != null && c.webViewJSBridge != null) {
                        // Applies the same tab-mode rule as onPageAttached, so a resumed page only
                        // notifies its visible web view.
                        if (page.tabMode) {//tab 模式，只通知当前 tab 的 webview
                            if (c.getParent() == page.getNativeViewContainer().rootLayout) {
                                c.webViewJSBridge.send("onWebviewPageShow", null);
                            } else {
                                MiniLog.d(tag, "不是当前 page 不刷新了");
                            }
                        } else {
                            c.webViewJSBridge.send("onWebviewPageShow", null);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onStop() {
            MiniLog.d(tag, WebViewWidgetContainerMgr.this + " onStop:" + containers + "," + containers.size());
        }

        @Override
        public boolean isBackHandled() {
            // Always false, so back presses are never consumed here.
            return false;
        }



        /**销毁所有 webview，并释放键盘监听和 Activity 引用
        **/
        @Override
        public void onDestroy() {
            try {
                for (WebViewContainer c : containers.values()) {
                    if (c != null && c.webViewJSBridge != null) {
                        // Clearing the long-click listeners on both the wrapper and the container
                        // means neither view keeps a listener after it is destroyed.
                        c.getWebViewWrapper().setOnLongClickListener(null);
                        c.setOnLongClickListener(null);
                        // Containers without a bridge are skipped and not destroyed here, but they
                        // are still removed when the map is cleared below.
                        c.destroy();
                    }
                }
            } catch (Exception e) {
            }

            for (AndroidBug5497Workaround w : keyboardWorkarounds) {
                w.release();
            }
            keyboardWorkarounds.clear();

            MiniLog.d(tag, "webviewMap clear");
            // After clearing, later lifecycle events find no containers to notify until
            // addContainer adds some again.
            containers.clear();
            keyboardWorkaround = null;
            activity = null;
        }

    };

}
