/*
 * Static helpers that build signed request URLs and sign strings, and that ask ActivityManager
 * whether the app is in the foreground or a service is running. getPaasUrl and getSign read the
 * clock on each call, so every result carries its own timestamp.
 */
package com.cyvenor.im.sdk.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.im.sdk.base.bean.MGIMSDKOption;
import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.encryption.Md5Util;
import com.cyvenor.im.sdk.manager.MgImManager;

import java.util.List;

public class CommonUtils {
    /**
     * Returns the text after the last dot, so "a.b.jpg" gives "jpg"; a name without a dot comes
     * back whole.
     */
    public static String getFileSubfix(String url) {
        String[] temStrings = url.split("\\.");
        return temStrings[temStrings.length - 1];
    }

    /**
     * The sign is the md5 of appId, appKey, the millisecond timestamp and the secret joined
     * together, and the same timestamp value is sent as the timestamp parameter. originUrl gets
     * "uid=" appended directly, so it must already end with ? or &.
     */
    public static String getPaasUrl(String originUrl, MgImUser mgImUser) {
        long currentTimeMillis = System.currentTimeMillis();
        MGIMSDKOption mgimsdkOption = MgImManager.getInstance().getMGIMSDKOption();
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append(mgimsdkOption.getSoaAppId()).append(mgimsdkOption.getSoaAppKey()).append(currentTimeMillis).append(mgimsdkOption.getSoaAppSecret());
        String sign = signBuilder.toString().trim();

        String md5Sign = Md5Util.md5(sign.getBytes());
        StringBuilder paraBuilder = new StringBuilder();

        paraBuilder.append(originUrl).append("uid=").append(mgImUser.getUserId()).append("&did=").append(MgImManager.getInstance().getMgImAppConfig().getDeviceId())
                .append("&appId=").append(mgimsdkOption.getSoaAppId())
                .append("&appKey=").append(mgimsdkOption.getSoaAppKey())
                .append("&timestamp=").append(currentTimeMillis)
                .append("&sign=").append(md5Sign);

        return paraBuilder.toString();
    }

    public static String getSign(String requestInfo) {
        // Milliseconds divided by 1000 give whole seconds for the time string. That string and one
        // built from requestInfo joined by && to a constant are passed to XXTEA.encrypt. NO_WRAP
        // keeps the Base64 output on one line.
        String time_secret = String.format("mgtv_str_sign(time=%d);", (long) (System.currentTimeMillis() / 1000));
        String token_secret = String.format("%s&&%s", requestInfo, "YOUR_SIGN_SECRET");
        byte[] xxteaResult = XXTEA.encrypt(time_secret, token_secret);
        String sign = android.util.Base64.encodeToString(xxteaResult, android.util.Base64.NO_WRAP);

        return sign;
    }

    /**
     * Returns true only if a process whose name equals the package name reports
     * IMPORTANCE_FOREGROUND. A null context, service manager or process list gives false.
     */
    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if (appProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
                if (appProcess != null && appProcess.processName != null && TextUtils.equals(appProcess.processName,
                        context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * At most 30 running services are inspected, and the match is a substring test, so a short
     * className can also match other services.
     */
    public static boolean isServiceRunning(Context context, String className) {
        // 进程的管理者,活动的管理者
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取正在运行的服务列表
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(30);
        // 判断集合是否有数据
        if (runningServices.size() <= 0) {
            return false;
        }
        // 遍历
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).service.getClassName().contains(className)) {
                return true;
            }
        }
        return false;
    }

}
