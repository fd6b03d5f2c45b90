/*
 * Handler that relays host messages into a running mini app. bind must be called first with the
 * AppService and PageManager, held weakly, plus two flags gating video events; until then, or once
 * either is collected, messages are dropped. A Bundle payload is routed by its event key to close
 * the mini-app process, handle a payment result or forward a generic host message; a String
 * payload with codes 2 to 6 becomes a video playback event for the current page.
 */
package com.cyvenor.diana.sdk.main;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvenor.diana.sdk.api.webview.ApisWebView;
import com.cyvenor.diana.sdk.service.AppService;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

class DianaHostEventDispatcher extends Handler {

    public final String logTag = "evtDispatch";

    public WeakReference<AppService> serviceRef;
    public WeakReference<PageManager> managerRef;
    public boolean videoReady;
    public boolean eventsEnabled;

    public void bind(AppService appService, PageManager pageManager, boolean videoReady, boolean eventsEnabled) {
        this.serviceRef = new WeakReference<>(appService);
        this.managerRef = new WeakReference<>(pageManager);
        this.videoReady = videoReady;
        this.eventsEnabled = eventsEnabled;
    }


    @Override
    public void handleMessage(Message msg) {
        try {
            int what = msg.what;
            MiniLog.d(logTag, "handleMessage : " + msg.what + "----" + msg.obj);
            final AppService appService;
            final int currentPage;
            // Both references are checked before use because the service and page manager can be
            // collected while messages are still queued.
            if (serviceRef == null || serviceRef.get() == null ||
                    managerRef == null || managerRef.get() == null) {
                return;
            } else {
                appService = serviceRef.get();
                currentPage = managerRef.get().getCurrentPageId();
            }

            Object obj = msg.obj;
            // Bundle payloads take precedence over msg.what: any Bundle goes to dispatchHostEvent
            // whatever the code.
            if (obj != null && obj instanceof Bundle) {
                dispatchHostEvent(appService, videoReady, (Bundle) obj, currentPage);
                return;
            }

            // Non-Bundle payloads must be Strings; any other type throws ClassCastException here,
            // which the outer catch logs.
            String url = (String) msg.obj;

            // Codes map 2 start, 3 stop, 4 tick, 5 complete, 6 error; each needs both videoReady
            // and eventsEnabled, and other codes are ignored.
            switch (what) {
                case 3:
                    if (videoReady && eventsEnabled) {
                        appService.subscribeHandler("onPlayVideoStop", url, currentPage);
                    }
                    break;
                case 2:
                    if (videoReady && eventsEnabled) {
                        appService.subscribeHandler("onPlayVideoStart", url, currentPage);
                    }
                    break;
                case 4:
                    if (videoReady && eventsEnabled) {
                        appService.subscribeHandler("onPlayVideoTick", url, currentPage);
                    }
                    break;
                case 5:
                    if (videoReady && eventsEnabled) {
                        appService.subscribeHandler("onPlayVideoComplete", url, currentPage);
                    }
                    break;
                case 6:
                    if (videoReady && eventsEnabled) {
                        appService.subscribeHandler("onPlayVideoError", url, currentPage);
                    }
                    break;
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }


    public final void dispatchHostEvent(AppService appService, boolean videoReady, Bundle bundle, int currentPage) {

        // A Bundle without an event key is treated as onHostMessage, and missing data becomes an
        // empty string.
        String event = bundle.getString("event", "onHostMessage");
        String eventData = bundle.getString("data", "");
        if ("_close_Diana".equals(event)) {
            closeDiana();
            return;
        }
        if ("weixinPayResult".equals(event)) {
            try {
                JSONObject dataJSON = new JSONObject(eventData);
                int errCode = dataJSON.optInt("errCode", 0);
                // An errCode of -2 ends handling with a local cancel broadcast named after the
                // package; other codes, a missing errCode (read as 0) or unparsable data fall
                // through to the order-status query.
                if (errCode == -2) {
                    Intent intent = new Intent(ProcessUtils.getContext().getPackageName() + ".action_wxPayCancel");
                    LocalBroadcastManager.getInstance(ProcessUtils.getContext()).sendBroadcast(intent);
                    return;
                }
            } catch (Exception e) {

            }

            try {
                DianaRuntime dianaRuntime = appService.getDianaView().dianaRuntime;
                // The runtime sender gets onQueryOrderStatus with no payload, while the top web
                // view, if any, receives the raw payment data.
                dianaRuntime.eventSendHelper.send("onQueryOrderStatus", null);
                if (dianaRuntime.getTopWebView() != null) {
                    dianaRuntime.getTopWebView().eventSender.send("onQueryOrderStatus", eventData);
                }
            } catch (Exception e) {
            }
        } else {
            // Other events reach the service under their own name, but the top web view always
            // receives them as onHostMessage with only the data.
            appService.subscribeHandler(event, eventData, currentPage);
            //推送到当前的栈顶的page中
            try {
                ApisWebView webView = appService.getDianaView().dianaRuntime.getTopWebView();
                if (webView != null && webView.eventSender != null) {
                    webView.eventSender.send("onHostMessage", eventData);
                }
            } catch (Exception e) {

            }
        }

    }

    public final void closeDiana() {
        try {
            MiniLog.d(logTag, "closeDiana:" + ProcessUtils.getProcessName());
            ActivityManager am = (ActivityManager) ProcessUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            final PackageManager pm = ProcessUtils.getContext().getPackageManager();

            if (am == null || pm == null) {
                return;
            } else {
                // The target is the process name declared for MangoMiniAppActivity in the
                // manifest, so the whole process hosting that activity is ended.
                String miniProcess = pm.getActivityInfo(new ComponentName(ProcessUtils.getContext(),
                        MangoMiniAppActivity.class), PackageManager.GET_META_DATA).processName;
                List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
                if (appProcessList != null) {
                    for (ActivityManager.RunningAppProcessInfo appInfo : appProcessList) {
                        MiniLog.d(logTag, "processName: " + appInfo.processName);
                        if (appInfo.processName.equals(miniProcess)) {
                            MiniLog.d(logTag, "killProcess: " + appInfo.pid + ", processName:" + appInfo.processName);
                            // Only the first process with that name is killed; any lookup failure,
                            // such as the activity not being declared, is swallowed and nothing is
                            // killed.
                            android.os.Process.killProcess(appInfo.pid);
                            return;
                        }
                    }

                }

            }
        } catch (Exception e) {

        }

    }
}
