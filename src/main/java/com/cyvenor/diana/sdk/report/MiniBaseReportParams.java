/*
 * Builds the parameter maps for the mini-app pre-start, start and exit logs. buildBaseParams first
 * fills the static commParams cache, fetched through CommParamModule or else set to hard-coded
 * defaults. It then merges that cache with host config, device data and the runtime's
 * ReportParamsHolder into a fresh map, and the start and exit builders add act, step and timing
 * fields on top. buildStartParams stores stayTime, which buildExitParams later reports as sttime,
 * so the start log is expected to be built before the exit log.
 */
package com.cyvenor.diana.sdk.report;

import android.text.TextUtils;

import com.cyvenor.diana.remote.api.CommParamModule;
import com.cyvenor.diana.sdk.main.DianaRuntime;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.main.Pid;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.DeviceUtils;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.NetUtils;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 基础通用参数生成器
 */
public class MiniBaseReportParams {

    /**
     * Formats the time field as 14 digits, year through second, in the device's default time zone;
     * one instance is shared by all callers.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Process-wide cache of the common parameters, shared by every runtime;
     * ReportParamsHolder.reset clears it, which makes the next buildBaseParams fetch again.
     */
    public static Map<String, String> commParams = new HashMap<>();

    //===基础公共参数start====
    public static Map<String, String> buildBaseParams(final DianaRuntime runtime) {
        // Fetches only while no usable deviceId is cached. An empty map makes get() return null,
        // so it fetches, and a map holding an empty deviceId also fetches. A non-empty map without
        // the deviceId key never fetches.
        if ((commParams.size() < 1 || commParams.containsKey("deviceId"))
                && (TextUtils.isEmpty(commParams.get("deviceId")) || "".equals(commParams.get("deviceId")))) {
            Map<String, String> params = CommParamModule.fetchCommonParams(runtime);
            if (params != null && params.size() > 0) {
                // A null or empty fetch result leaves the previous cache untouched.
                commParams = new HashMap<>(params);
            }
        }
        // Still empty means nothing usable was fetched, so hard-coded defaults are cached; they
        // carry an empty deviceId, so the fetch above is retried on the next call.
        if (commParams.size() < 1) {
            String androidId = "androidId";
            String deviceId = "";
            String uuid = Pid.getUuid();
            String channel = "unkown";
            String appVersion = DeviceUtils.getAppVersion();
            String src = "hostapp";
            String rch = "";
            commParams.clear();
            commParams.put("androidId", androidId);
            commParams.put("deviceId", deviceId);
            commParams.put("userUuid", uuid);
            commParams.put("channel", channel);
            commParams.put("appVersion", appVersion);
            commParams.put("src", src);
            commParams.put("rch", rch);
        }
        MiniLog.debug("commParamModule", "" + commParams.get("deviceId"));
        // Each of src, channel and appVersion falls back to the host config only when the cached
        // value is empty; the default src and channel are non-empty, so those two fallbacks only
        // apply to fetched maps.
        String src = TextUtils.isEmpty(commParams.get("src")) ? MiniAppProcess.getInstance().config.getHostName()
                : commParams.get("src");
        String channel = TextUtils.isEmpty(commParams.get("channel")) ? MiniAppProcess.getInstance().config.getChannel()
                : commParams.get("channel");
        String appVersion = TextUtils.isEmpty(commParams.get("appVersion"))
                ? MiniAppProcess.getInstance().config.getHostVersion() : commParams.get("appVersion");
        long nTime = System.currentTimeMillis();
        // A new map on every call, so callers may add or overwrite keys without touching
        // commParams.
        Map<String, String> param = new HashMap<>();
        param.put("ver", appVersion);// 版本号
        param.put("ch", channel);// 渠道号
        param.put("did", commParams.get("deviceId"));// 设备id
        param.put("uuid", commParams.get("userUuid"));
        param.put("src", src);
        //参数
        ReportParamsHolder params = runtime.reportParams;
        param.put("time", timeFormat.format(new Date()));
        param.put("sessionid", params.sessionId);
        param.put("net", String.valueOf(NetUtils.getNetworkType(ProcessUtils.getContext())));
        param.put("mf", DeviceUtils.getManufacturer());// 制造商
        param.put("model", DeviceUtils.getModel());// 机型
        param.put("sver", "aphone-" + DeviceUtils.getOsVersion());// 系统版本号
        param.put("sdkver", "android_v1.6.6.2" + "-app");// sdk版本号
        param.put("abroad", "0");
        param.put("runsid", params.runSid);
        param.put("paid", params.payId);
        param.put("ntime", String.valueOf(nTime));
        param.put("termid", "18");
        param.put("pix", "" + DensityUtils.getScreenWidth(ProcessUtils.getContext()) + "*"
                + DensityUtils.getScreenHeight(ProcessUtils.getContext()));
        param.put("rch", commParams.get("rch"));
        //appid
        param.put("appid", runtime.appId);
        param.put("bid", "29.1.3");
        param.put("xcxrch", getSceneQuery(runtime));
        return param;
    }//====基础公共参数end====


    /**
     * Returns four comma-separated durations in milliseconds, reading each missing step time as 0.
     * For example, launchTime 1000 with steps at 1200, 1500, 1900 and 2400, and neither status
     * field equal to 2, gives "200,300,400,500".
     */
    public static String buildStepTimes(DianaRuntime runtime) {
        long stepOneTime = runtime.reportParams.stepTimes.get(1, 0L);
        long stepTwoTime = runtime.reportParams.stepTimes.get(2, 0L);
        long stepThreeTime = runtime.reportParams.stepTimes.get(3, 0L);
        long stepFourTime = runtime.reportParams.stepTimes.get(4, 0L);
        //启动到第一步的耗时，非正数时记为5
        long startToFirstJSTime = 0;
        // A first step not after launch, including one never recorded, reports 5 rather than a
        // zero or negative value.
        if (stepOneTime - runtime.reportParams.launchTime > 0) {
            startToFirstJSTime = stepOneTime - runtime.reportParams.launchTime;
        } else {
            startToFirstJSTime = 5;
        }

        //第一步到第二步，非正数时记为0
        long stepOne = 0;
        if (stepTwoTime - stepOneTime > 0) {
            stepOne = stepTwoTime - stepOneTime;
        }

        //第二步到第三步，状态为2时记为0
        long stepTwo = 0;
        // A thirdStep status of 2, which is also the default, reports 0 here; otherwise the
        // difference is taken without a sign check.
        if (runtime.reportParams.startStep.thirdStep != 2) {
            stepTwo = stepThreeTime - stepTwoTime;
        }

        //第三步到第四步，加载状态为2时记为0
        long stepThree = 0;
        if (runtime.reportParams.startStep.loadState != 2) {
            stepThree = stepFourTime - stepThreeTime;
        }
        String result = String.format("%s,%s,%s,%s",
                startToFirstJSTime, stepOne, stepTwo, stepThree);
        return result;
    }

    /**
     * 小程序退出log
     */
    public static Map<String, String> buildExitParams(DianaRuntime runtime) {
        Map<String, String> params = buildBaseParams(runtime);
        params.put("act", "exit");
        {
            // std lists the four step statuses in order, "2,2,2,2" when none was changed from the
            // default.
            String result = String.format("%s,%s,%s,%s",
                    runtime.reportParams.startStep.firstStep, runtime.reportParams.startStep.secondStep,
                    runtime.reportParams.startStep.thirdStep, runtime.reportParams.startStep.fourthStep);
            params.put("std", result);
        }
        String result = buildStepTimes(runtime);
        params.put("stdt", result);
        // sptime here measures from exitStartTime, whereas in the start log it measures from
        // launchTime.
        long runTime = System.currentTimeMillis() - runtime.reportParams.exitStartTime;
        params.put("sptime", String.valueOf(runTime));
        // stayTime is the value buildStartParams stored, or 0 if no start log was built since the
        // last reset.
        long sttime = runtime.reportParams.stayTime;
        int loadsta = runtime.reportParams.startStep.loadState;
        short closet = runtime.reportParams.closeType;
        {
            // lob packs these fields as one query string and URL-encodes it whole, so the
            // separators arrive as %26 and %3D; if UTF-8 were unsupported the key would be left
            // out.
            String lob = String.format("loadsta=%s&sttime=%s&runtime=%s&closet=%s&pkgstatus=%s",
                    loadsta, sttime, runTime, closet, runtime.reportParams.pkgStatus);
            try {
                lob = URLEncoder.encode(lob, "UTF-8");
                params.put("lob", lob);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return params;
    }

    /**
     * 小程序启动log
     */
    public static Map<String, String> buildStartParams(DianaRuntime runtime) {

        Map<String, String> params = buildBaseParams(runtime);
        params.put("act", "st");

        {
            String result = String.format("%s,%s,%s,%s",
                    runtime.reportParams.startStep.firstStep, runtime.reportParams.startStep.secondStep,
                    runtime.reportParams.startStep.thirdStep, runtime.reportParams.startStep.fourthStep);
            params.put("std", result);
        }

        String result = buildStepTimes(runtime);
        params.put("stdt", result);

        final long runTime = System.currentTimeMillis() - runtime.reportParams.launchTime;
        // Stored so the later exit log can report it as sttime.
        runtime.reportParams.stayTime = runTime;
        params.put("sptime", String.valueOf(runTime));
        {
            String lob = String.format("pkgstatus=%s", runtime.reportParams.pkgStatus);
            try {
                lob = URLEncoder.encode(lob, "UTF-8");
                params.put("lob", lob);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return params;
    }

    /**
     * Returns the cached value when present. Otherwise it joins sceneId (0000 when empty) with
     * sceneExtra: sceneId 1001 and extra a=1 give scene=1001&a=1, encoded as scene%3D1001%26a%3D1.
     * An empty extra leaves a trailing &.
     */
    public static String getSceneQuery(DianaRuntime runtime) {
        if (!TextUtils.isEmpty(runtime.reportParams.cachedSceneQuery)) {
            return runtime.reportParams.cachedSceneQuery;
        }
        String scene = runtime.reportParams.sceneId;
        String query = runtime.reportParams.sceneExtra;
        // 合并
        String result = String.format("scene=%s&%s",
                TextUtils.isEmpty(scene) ? "0000" : scene,
                TextUtils.isEmpty(query) ? "" : query
        );
        try {
            runtime.reportParams.cachedSceneQuery = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The cache stays empty on failure, so the next call tries again.
            runtime.reportParams.cachedSceneQuery = "";
        }
        return runtime.reportParams.cachedSceneQuery;
    }
}
