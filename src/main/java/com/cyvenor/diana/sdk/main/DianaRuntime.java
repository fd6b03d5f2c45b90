/*
 * Holds the collaborators for one mini app. The constructor creates new event, auth, API and
 * report helpers, an empty web view stack and a Pid, while facade and ipcClient stay null until
 * assigned from outside.
 */
package com.cyvenor.diana.sdk.main;

import com.cyvenor.diana.sdk.api.ApisManager;
import com.cyvenor.diana.sdk.api.auth.AuthManager;
import com.cyvenor.diana.sdk.api.webview.ApisWebView;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.report.ReportParamsHolder;
import com.cyvenor.diana.sdk.service.EventSendHelper;

import java.util.ArrayList;

public class DianaRuntime {
    public DianaFacade facade;
    public EventSendHelper eventSendHelper;
    public AuthManager authManager;
    public ApisManager apisManager;
    public ReportParamsHolder reportParams;
    public ArrayList<ApisWebView> webViews; // 多层webView
    public DianaIpcClient ipcClient;
    public Pid pid;

    public String appId ;
    /**
     * 运行时下发的 api 授权配置: api 名 -> 授权信息, 未配置的 api 不受限.
     */
    public final RuntimeConfig config = new RuntimeConfig();
    /**
     * 小程序生命周期状态, 3 表示已退出.
     */
    public final AppLifecycle appLifecycle = new AppLifecycle();

    public static class RuntimeConfig {
        public final java.util.Map<String, com.cyvenor.diana.sdk.api.auth.AuthMsg> authMsgs = new java.util.HashMap<>();

        public com.cyvenor.diana.sdk.api.auth.AuthMsg getAuthMsg(String apiName) {
            return authMsgs.get(apiName);
        }
    }

    public static class AppLifecycle {
        public int state;
    }

    public DianaRuntime() {
        eventSendHelper = new EventSendHelper();
        authManager = new AuthManager();
        apisManager = new ApisManager();
        reportParams = new ReportParamsHolder();
        webViews = new ArrayList<>();
        pid = new Pid();
    }

    /**
     * The newest web view is at the end of the list; returns null when there are none.
     */
    public ApisWebView getTopWebView() {
        if (webViews == null || webViews.isEmpty()) {
            return null;
        }
        return webViews.get(webViews.size() - 1);
    }


    /**
     * appId is set at once, but the app info is saved on the shared executor and may not be stored
     * yet when this returns.
     */
    public void openApp(MiniAppInfo info) {
        appId = info.getAppId();
        MiniAppProcess.getInstance().getExecutors().execute(() -> MiniAppProcess.getInstance().getDatabase().saveMiniAppInfo(info));
    }
}
