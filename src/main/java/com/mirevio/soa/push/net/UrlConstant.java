/*
 * Endpoint URLs of the push service, all built on one host: channel init, click report and status
 * report.
 */
package com.mirevio.soa.push.net;

public class UrlConstant {
    private static final String HOST = "https://push.api.example";
    /**
     * 初始化推送接口
     */
    public static final String INIT_PUSH = HOST + "/paas/v1/device/pushChannel";

    /**
     * 推送是否点击上报
     */
    public static final String REPORT_CLICK_PUSH = HOST + "/paas/v1/device/notification/report";


    /**
     * 推送状态上报
     */
    public static final String REPORT_STATUS_PUSH = HOST + "/paas/v1/device/status/report";
}
