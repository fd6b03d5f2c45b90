/*
 * Process-wide entry point for the push module. init must run first: it sets the shared
 * application context, configures networking, reads the app id, key and secret from manifest
 * meta-data into static fields, and only when all three are present starts the supplier and report
 * managers and sets the init flag. reportPushClick and updateStatus check that flag and only log
 * an error while it is false. Request builders such as SoaHttpParams read the static credentials
 * later.
 */
package com.mirevio.soa.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.util.LogUtil;
import com.mirevio.soa.push.net.NetWorkInit;
import com.mirevio.soa.push.reporter.PushReportManager;
import com.mirevio.soa.push.supplier.SupplierManager;
import com.mirevio.soa.push.utils.PackageUtil;

/**
 * @desc: 推送调用入口管理
 * <p>
 * 使用说明：
 * 在 manifest 文件 Application 节点配置 soa 相关 data
 * <meta-data
 * android:name="SOA_PUSH_APPID"
 * android:value="YOUR_APP_ID" />
 * <p>
 * <meta-data
 * android:name="SOA_PUSH_APPKEY"
 * android:value="YOUR_APP_KEY" />
 * <p>
 * <meta-data
 * android:name="SOA_PUSH_APPSECRET"
 * android:value="YOUR_APP_SECRET" />
 */
public class SoaPushManager {


    public static final String TAG = "soa_push";

    private static final String META_DATA_APPID_NAME = "SOA_PUSH_APPID";
    private static final String META_DATA_APPKEY_NAME = "SOA_PUSH_APPKEY";
    private static final String META_DATA_APPSECRET_NAME = "SOA_PUSH_APPSECRET";
    /**
     * Static so request code can read them without the instance; null until init runs, and they
     * keep whatever PackageUtil returned even when init then stops early.
     */
    private static String APP_ID;
    private static String APP_KEY;
    private static String APP_SECRET;

    private static String APP_VERSION;
    private boolean enableLog = false;
    /**
     * Set only at the end of a complete init and never cleared, so a later init call that stops on
     * missing credentials leaves it true from the earlier one.
     */
    private boolean init;

    private SoaPushManager() {
    }

    public static SoaPushManager getInstance() {
        return Instance.instance;
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAppSecret() {
        return APP_SECRET;
    }

    public static String getAppVersion() {
        return APP_VERSION;
    }


    /**
     * 初始化
     *
     * @param context    宿主上下文
     * @param appVersion 宿主版本号
     */
    public void init(Context context, String appVersion) {
        // 统一上下文
        BaseApplication.setContext(context.getApplicationContext());

        // Runs before the credential check, so the HTTP client is configured even when init then
        // returns early.
        NetWorkInit.init(context);

        // 获取 appid、appkey、appSecret
        APP_ID = PackageUtil.getSoaMetaData(context, META_DATA_APPID_NAME);
        APP_KEY = PackageUtil.getSoaMetaData(context, META_DATA_APPKEY_NAME);
        APP_SECRET = PackageUtil.getSoaMetaData(context, META_DATA_APPSECRET_NAME);
        APP_VERSION = appVersion;
        // All three values feed the request signature in SoaHttpParams; if any is null or empty,
        // the suppliers and reporter are not started and init stays false.
        if (TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(APP_KEY) || TextUtils.isEmpty(APP_SECRET)) {
            Log.e(TAG, "初始化失败，缺少 meta-data 中 name = " +
                    META_DATA_APPID_NAME + "、" +
                    META_DATA_APPKEY_NAME + "、" +
                    META_DATA_APPSECRET_NAME + " 相关配置");
            return;
        }
        LogUtil.log(TAG, "appId = " + APP_ID + "; appKey = " + APP_KEY);

        // Suppliers start before the reporter, and both get the caller's context rather than the
        // application context set above.
        SupplierManager.getInstance().init(context);
        PushReportManager.getInstance().init(context);

        init = true;
    }


    public boolean isEnableLog() {
        return enableLog;
    }

    /**
     * 上报推送消息是否被点击
     *
     * @param pushId 消息唯一 id
     */
    public void reportPushClick(String pushId) {
        if (!init) {
            Log.e(TAG, "SoaPushManager 未初始化");
            return;
        }
        PushReportManager.getInstance().reportPushClick(pushId);
    }

    /**
     * @param enableLog 是否启用日志
     */
    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        LogUtil.setEnable(enableLog);
    }

    /**
     * 更新用户信息，主要涉及免打扰
     */
    public void updateStatus(Context context, String uuid) {
        // Sends only switchApp as "1"; every other field is null, and the overload below reads
        // null as no change.
        updateStatus(context, uuid, null, "1", null, null, null, null);
    }

    /**
     * 更新推送状态，空值表示无变化
     */
    public void updateStatus(Context context, String uuid, String switchSys, String switchApp, String noDisturbFrom,
                             String noDisturbTo, String switchMsgChannels, String switchPushSources) {

        // Before a complete init the call is dropped after logging; nothing is kept for later.
        if (!init) {
            Log.e(TAG, "SoaPushManager 未初始化");
            return;
        }
        SupplierManager.getInstance().updateStatus(context, uuid, switchSys, switchApp, noDisturbFrom, noDisturbTo, switchMsgChannels, switchPushSources);
    }

    /**
     * 单例模式持有者类
     */
    public static class Instance {
        /**
         * Created when Instance is first loaded, which the JVM does once, under its class-init
         * lock, on the first getInstance call.
         */
        private static final SoaPushManager instance = new SoaPushManager();

        private Instance() {
        }
    }

}
