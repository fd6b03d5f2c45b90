/*
 * Sends mini-app report events. Each report method takes the map from MiniBaseReportParams, adds
 * its event fields, serializes it to JSON and hands it to sendRequest, which queues it
 * asynchronously on MiniAppNetworkManager. The start and exit wrappers catch every exception, so
 * reporting never interrupts the caller. reportExit also resets the runtime's hideTime and, for a
 * half-screen page of kind 2, tells the main process the mini app exited.
 */
package com.cyvenor.diana.sdk.report;

import com.cyvenor.diana.sdk.main.DianaRuntime;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 报告核心
 */
public class MiniReportCore {

    public static volatile MiniReportCore instance;

    /**
     * Lazily creates the shared instance, checking again under the class lock so concurrent first
     * calls end with one instance.
     */
    public static MiniReportCore getInstance() {
        if (instance == null) {
            synchronized (MiniReportCore.class) {
                if (instance == null) instance = new MiniReportCore();
            }
        }
        return instance;
    }

    public final void recordReport(String eventType, String content) {
    }

    /**
     * 预启动
     */
    public void reportPreStart(DianaRuntime runtime) {
        Map<String, String> map = MiniBaseReportParams.buildBaseParams(runtime);
        // The pre-start log is the base map with act set to prest and no step or timing fields.
        map.put("act", "prest");
        String params = MiniAppJson.toJson(map);
        MiniLog.debug("MiniReportCore", "preSt params : " + params);
        sendRequest(params);
        recordReport("PREST", params);
    }

    /**
     * 启动
     */
    public void reportStart(DianaRuntime runtime) {
        try {
            doReportStart(runtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void doReportStart(DianaRuntime runtime) {
        Map<String, String> map = MiniBaseReportParams.buildStartParams(runtime);
        String params = MiniAppJson.toJson(map);
        MiniLog.debug("MiniReportCore", "start params : " + params);
        sendRequest(params);
        recordReport("START", params);
    }

    /**
     * 退出
     */
    public void reportExit(DianaView pageEvent) {
        try {
            doReportExit(pageEvent.dianaRuntime);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 无论是否上报成功，都重置掉
            pageEvent.dianaRuntime.reportParams.hideTime = 0;
        }
        try {
            // 半屏且 kind 为 2 时通知退出
            if (pageEvent.isHalf() && pageEvent.getMiniAppInfo().kind == 2) {
                JSONObject object = new JSONObject();
                object.put("type", "EXIT");
                MiniAppProcess.getInstance().sendToMain("", "MGAD_SDK", object.toString(), pageEvent.getMiniAppInfo().appType + "");
            }
        } catch (Exception e) {
        }
    }

    public final void doReportExit(DianaRuntime runtime) {
        Map<String, String> map = MiniBaseReportParams.buildExitParams(runtime);
        String params = MiniAppJson.toJson(map);
        MiniLog.debug("MiniReportCore", "end params : " + params);
        sendRequest(params);
        recordReport("EXIT", params);
    }

    /**
     * 点击上报
     */
    public void reportClick(DianaRuntime runtime, String mod, String btnName, String curPage, String lastPage) {
        Map<String, String> map = MiniBaseReportParams.buildBaseParams(runtime);

        // dc is a fresh random UUID per click, so each click event is distinct.
        String uuid = UUID.randomUUID().toString();
        map.put("cntp", curPage);
        map.put("lastp", lastPage);
        map.put("mod", mod);
        map.put("dc", uuid);
        map.put("cont", btnName);
        map.put("lob", "");
        map.put("logtype", "click");
        // Overwrites the base bid; unlike the other events, this one sets logtype instead of act.
        map.put("bid", "29.5.5.5");
        String params = MiniAppJson.toJson(map);
        MiniLog.debug("MiniReportCore", "clickEvt params : " + params);
        sendRequest(params);
    }

    /**
     * 这是要发送出去的
     */
    public final void sendRequest(final String params) {
        try {
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json"), params);
            Request request = new Request.Builder()
                    .url("https://reports.example/dispatcher.do")
                    .post(requestBody)
                    .build();
            MiniAppNetworkManager.getInstance().enqueue(request, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }
}
