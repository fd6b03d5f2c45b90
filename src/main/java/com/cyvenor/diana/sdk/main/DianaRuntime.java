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
        MiniAppProcess.getInstance().getExecutors().execute(() -> MiniAppProcess.getInstance().getDatabase().saveAppInfo(info));
    }
}
