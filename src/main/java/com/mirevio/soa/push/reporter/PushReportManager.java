/*
 * Reports notification clicks to the push backend through a singleton. init(Context) must run
 * first; it builds a TaskStarter over the shared ThreadManager executor. reportPushClick then
 * posts the given JSON as the request body with action "clicked" and only logs the outcome.
 */
package com.mirevio.soa.push.reporter;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.rallerel.imgo.util.LogUtil;
import com.rallerel.imgo.util.ThreadManager;
import com.mirevio.soa.push.net.SoaHttpCallBack;
import com.mirevio.soa.push.net.SoaHttpParams;
import com.cyvenor.task.TaskManager;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.task.http.HttpParams;

public class PushReportManager {
    private TaskStarter mTaskStarter;

    /**
     * Holder class: the JVM creates the singleton the first time getInstance touches Instance, and
     * class initialisation makes that thread-safe.
     */
    public static class Instance {
        private final static PushReportManager instance = new PushReportManager();

        private Instance() {
        }
    }

    public static PushReportManager getInstance() {
        return Instance.instance;
    }

    private PushReportManager() {
    }

    /**
     * Set by init and never cleared; reportPushClick refuses to send until it is true.
     */
    private boolean init;

    public void init(Context context) {
        this.init = true;
        TaskManager taskManager = new TaskManager(ThreadManager.getExecutor(), false);
        mTaskStarter = new TaskStarter(context.getApplicationContext(), taskManager, null);
    }

    /**
     * 上报通知点击
     *
     * @param json 透传消息体
     */

    public void reportPushClick(String json) {
        // Before init, mTaskStarter is still null, so the click is logged and dropped instead of
        // sent.
        if (!init) {
            Log.e("soa_push", "SoaPushManager 未初始化");
            return;
        }
        LogUtil.log("soa_push", "开始请求设备通知触达上报接口 payload = " + json);
        HttpParams params = new SoaHttpParams();
        params.put("action", "clicked");
        params.setBodyJson(json);
        mTaskStarter.startTask("https://push.example/paas/v1/device/notification/report", params, new SoaHttpCallBack<String>() {
            @Override
            public void failed(@Nullable String result, int httpStatus,
                               int code, @Nullable String info, @Nullable Throwable e) {
                super.failed(result, httpStatus, code, info, e);
                LogUtil.log("soa_push", "设备通知触达上报接口失败info = " + info);
            }

            @Override
            public void success(String data) {
                super.success(data);
                LogUtil.log("soa_push", "设备通知触达上报接口成功");
            }
        });
    }
}
