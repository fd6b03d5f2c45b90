/*
 * Collects SDK error records in memory and uploads them in batches, each batch as a single HTTP
 * GET. requestLogReporting turns each error into an ImErrorMsg keyed by the current time in
 * milliseconds. logReporting then either uploads at once or schedules an upload 30 seconds later
 * on a main-looper Handler. reporting serialises the whole map to JSON, strips certain characters,
 * and sends it with the app key, device id and SDK version. It then clears the map and resets the
 * last-report time. The map and the timer live in the one shared instance.
 */
package com.cyvenor.im.sdk.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.cyvenor.im.sdk.base.bean.ImErrorMsg;
import com.cyvenor.im.sdk.base.bean.ImErrorType;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.http.OkHttpClientManager;
import com.cyvenor.im.sdk.http.callback.HttpResultCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 日志上报管理类
 */
public class MgImLogReportManager {


    private static final String TAG = "MgImLogReportManager";

    //注意：必须单例，否则map实例无法统一
    //私有化构造方法
    private MgImLogReportManager() {
        // Because the handler uses the main looper, a delayed upload runs reporting on the main
        // thread. It handles only REPORT_WHAT and returns false for anything else.
        reportHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == REPORT_WHAT){
                    reporting();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Keys are millisecond timestamps as strings, so two errors recorded in the same millisecond
     * share a key and the later one replaces the earlier.
     */
    private final HashMap<String,ImErrorMsg> logReportingHashMap = new HashMap<>() ;
    /**
     * Starts at construction time, so the first error arriving more than 30 seconds later is
     * uploaded immediately.
     */
    private long reportMillons = System.currentTimeMillis();


    /**
     * 日志上报单例
     */
    private static volatile MgImLogReportManager mgImLogReportManager = null;
    public static MgImLogReportManager getInstance() {

        if (mgImLogReportManager == null) {
            synchronized (MgImLogReportManager.class) {
                if (mgImLogReportManager == null) {
                    mgImLogReportManager = new MgImLogReportManager();
                }
            }
        }
        return mgImLogReportManager;
    }


    public final int errorCount = 10;
    public final int differenceMillons=30000;

    private final int REPORT_WHAT = 10001;

    private final Handler reportHandler;

    private void logReporting() {
        //缓存大于10或距上次上报超过30秒则直接上报
        if (logReportingHashMap.size() > errorCount || System.currentTimeMillis() - reportMillons > differenceMillons) {
            if (reportHandler.hasMessages(REPORT_WHAT)) {
                reportHandler.removeMessages(REPORT_WHAT);
            }
            reporting();
        } else {
            //如果缓存不超过10,设置个定时30秒上报
            if (!reportHandler.hasMessages(REPORT_WHAT)) {
                reportHandler.sendEmptyMessageDelayed(REPORT_WHAT, differenceMillons);
            }

        }
    }


    public void reporting() {

        // An empty map sends nothing and leaves the last-report time unchanged.
        if (ObjectUtils.isNotEmpty(logReportingHashMap)) {
            try {
                //去掉空格、斜杠、逗号和冒号
                String ip = new Gson().toJson(logReportingHashMap).replace(" ", "").replace("/", "").replace(",", "").replace(":", "");

                HashMap<String, String> paramMap = new HashMap<>(4);
                paramMap.put("app", "" + MgImManager.getInstance().getMGIMSDKOption().getAppKey());
                paramMap.put("did", MgImManager.getInstance().getMgImAppConfig().getDeviceId());
                paramMap.put("ver", MgImManager.getInstance().getImSdkVersion());
                paramMap.put("msg", ip);

                OkHttpClientManager.getInstance().get("https://im-log.example/api/log/upload?", paramMap, new HttpResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {

                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
            // The time reset and clearing run whether or not the request was issued, and without
            // waiting for the callback, so the records are not kept for a retry.
            reportMillons = System.currentTimeMillis();
            clearMaps();
        }

    }

    private void clearMaps() {
        //逐条删除缓存map中的元素
        Iterator<Map.Entry<String, ImErrorMsg>> iterator = logReportingHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();  //删除map中当前遍历的元素
        }

    }

    public void requestLogReporting(String errorMsg, String command, String seqNum, String uid, String msgCommtent, int typeValue) {
        try {

            ImErrorMsg imErrorMsg = new ImErrorMsg();
            // For INTERNAL_ERROR the command and seqNum stay unset; all other types carry both.
            if (typeValue != ImErrorType.INTERNAL_ERROR.getValue()) {
                imErrorMsg.setCommand(command);
                imErrorMsg.setSeqNum(seqNum);
            }
            imErrorMsg.setErrorMsg(errorMsg);
            imErrorMsg.setUid(uid);
            imErrorMsg.setNetm(msgCommtent);
            imErrorMsg.setType(typeValue + "");

            //缓存map,把时间戳当key值，方便取出来
            logReportingHashMap.put(System.currentTimeMillis() + "", imErrorMsg);

            //按缓存数量与上报间隔决定立即上报或定时上报
            logReporting();

        }catch (Exception e){
            // Any failure while building or caching is logged, and that error record is dropped.
            Log.d(TAG,e.toString());
        }


    }

}
