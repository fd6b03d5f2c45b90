/*
 * Decides which push suppliers to start and reports device push status. init registers the
 * singleton as a local receiver for supplier init results, then asks the backend which of the
 * locally supported channels to enable. On success the answer is cached in preferences and those
 * suppliers are created and initialised; on failure the cached answer is used instead. Each
 * successful supplier init broadcast triggers a "bootstrap" status report listing every created
 * supplier's registration id. supplierMap, the weak context and mTaskStarter are shared state that
 * init must set before any other call.
 */
package com.mirevio.soa.push.supplier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.heytap.msp.push.HeytapPushManager;
import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.util.CollectionUtil;
import com.rallerel.imgo.util.LogUtil;
import com.rallerel.imgo.util.PreferencesUtil;
import com.rallerel.imgo.util.ThreadManager;
import com.mirevio.soa.push.PushConstant;
import com.mirevio.soa.push.bean.PushInitChannel;
import com.mirevio.soa.push.bean.PushStatusBean;
import com.mirevio.soa.push.bean.PushSupplierToken;
import com.mirevio.soa.push.net.SoaHttpCallBack;
import com.mirevio.soa.push.net.SoaHttpParams;
import com.mirevio.soa.push.supplier.hw.HuaweiPush;
import com.mirevio.soa.push.supplier.oppo.OppoPush;
import com.mirevio.soa.push.supplier.vivo.VivoPush;
import com.mirevio.soa.push.supplier.xm.XiaomiPush;
import com.mirevio.soa.push.utils.DeviceUtil;
import com.mirevio.soa.push.utils.NotificationUtil;
import com.cyvenor.json.JsonUtil;
import com.cyvenor.task.TaskManager;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.task.http.HttpParams;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplierManager extends BroadcastReceiver {
    // 保存支持的推送
    private final HashMap<String, SoaPush> supplierMap = new HashMap<>();
    /**
     * Holds the application context from init; initSupplier and onReceive read it, so both depend
     * on init having run.
     */
    private WeakReference<Context> contextWeakReference;
    private TaskStarter mTaskStarter;

    public static class Instance {
        private final static SupplierManager instance = new SupplierManager();

        private Instance() {
        }
    }

    public static SupplierManager getInstance() {
        return SupplierManager.Instance.instance;
    }

    private SupplierManager() {
    }

    /**
     * True after init or testInit; updateStatus does nothing until then.
     */
    private boolean init;

    /**
     * Returns the last successful channel answer as JSON, or an empty string when none has been
     * saved.
     */
    private String getOpenedPushChannelParams() {
        return PreferencesUtil.getString("soa_pref_key_push_init_channel", "");
    }

    /**
     * Prints the throwable, then each link of its getCause chain in turn, into a single string; a
     * null throwable yields an empty string.
     */
    public static String getPrintStackTrace(@Nullable Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        return writer.toString();
    }

    /**
     * Returns the cached supplier for a type, creating and caching it on first use. Unknown types
     * return null and are never cached, so supplierMap only holds the four known types.
     */
    private SoaPush getSupplierPush(String pushType) {
        SoaPush push = supplierMap.get(pushType);
        if (push == null) {
            switch (pushType) {
                case "13": // 华为 push
                    push = new HuaweiPush();
                    break;
                case "12": // 小米 push
                    push = new XiaomiPush();
                    break;
                case "15": // oppo push
                    push = new OppoPush();
                    break;
                case "16": // vivo push
                    push = new VivoPush();
                    break;
                default:
                    push = null;
            }
            if (push != null) {
                supplierMap.put(pushType, push);
            }
        }
        return push;
    }

    /**
     * Pairs every created supplier's type with its current registration id. Returns null rather
     * than an empty list when nothing has been created yet, for example before any channel answer
     * has started a supplier.
     */
    private List<PushSupplierToken> getSupplierTokens(Context context) {
        List<PushSupplierToken> list = new ArrayList<>(3);
        if (supplierMap.isEmpty()) {
            // 没有支持推送的厂商
            return null;
        }
        for (Map.Entry<String, SoaPush> entry : supplierMap.entrySet()) {
            if (entry != null) {
                // 获取 RegistrationId
                SoaPush push = entry.getValue();
                list.add(new PushSupplierToken(entry.getKey(), push.getRegistrationId(context)));
            }
        }
        return list;
    }

    /**
     * Joins the supported types with commas. For example, ["15","13"] gives "15,13", and no
     * supported type gives an empty string.
     */
    private String getSupportPushParams() {
        ArrayList<String> list = getSupportPushSupplier();
        String channels = "";
        for (String pushChannel : list) {
            if (TextUtils.isEmpty(channels)) {
                channels = pushChannel;
            } else {
                channels = channels + "," + pushChannel;
            }
        }
        return channels;
    }

    // 获取移动端支持的推送
    private ArrayList<String> getSupportPushSupplier() {
        ArrayList<String> arrayList = new ArrayList<>(3);
        // Each check calls a supplier SDK. Any Throwable skips the remaining checks but keeps the
        // types already found, which are added in the order 15, 16, 13, 12.
        try {
            if (HeytapPushManager.isSupportPush(BaseApplication.getContext())) {
                arrayList.add("15");
            }
            if (PushClient.getInstance(BaseApplication.getContext()).isSupport()) {
                arrayList.add("16");
            }
            if (DeviceUtil.isHuaweiFirmAndSupportPush()) {
                arrayList.add("13");
            }
            if (MiPushClient.shouldUseMIUIPush(BaseApplication.getContext())) {
                arrayList.add("12");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        LogUtil.log("soa_push", "移动端检测支持的推送类型" + arrayList.toString());
        return arrayList;
    }

    /**
     * Fallback when the channel request fails: reuses the allowed channels saved by the last
     * successful reply. A cache that yields no allowed channels only logs an error and starts
     * nothing.
     */
    private void initCacheSupplier() {
        String cache = getOpenedPushChannelParams();
        PushInitChannel channelBean = JsonUtil.fromJson(cache, PushInitChannel.class);
        if (channelBean != null &&
                !CollectionUtil.isCollectionEmpty(channelBean.allowedChannels)) {
            LogUtil.log("soa_push", "上次缓存" + channelBean.toString());
            initSupplier(channelBean.allowedChannels);
        } else {
            Log.e("soa_push", "请求推送初始化接口失败，可启用缓存通道为空");
        }

    }

    /**
     * Creates and initialises each allowed supplier that getSupplierPush knows; unknown channel
     * codes are skipped. Each supplier receives the application context stored by init, so init or
     * testInit must run first.
     */
    private void initSupplier(@NonNull List<String> allowedChannels) {
        if (allowedChannels.isEmpty()) {
            Log.e("soa_push", "可启用的通道为空");
            return;
        }
        // A channel listed twice reuses the cached supplier but calls its init again.
        for (String pushChannel : allowedChannels) {
            SoaPush soaPush = getSupplierPush(pushChannel);
            if (soaPush != null) {
                soaPush.init(contextWeakReference.get());
            }
        }
    }

    /**
     * Sends the comma-joined locally supported types; the allowedChannels in the server's reply
     * decide which suppliers start.
     */
    private void requestInitChannel() {
        LogUtil.log("soa_push", "开始请求推送初始化接口");
        HttpParams params = new SoaHttpParams();
        params.put("supportedChannels", getSupportPushParams());
        mTaskStarter.startTask("https://push.example/paas/v1/device/pushChannel",
                params, new SoaHttpCallBack<PushInitChannel>() {
                    @Override
                    public void failed(@Nullable PushInitChannel data, int httpStatus, int code, @Nullable String info, @Nullable Throwable e) {
                        super.failed(data, httpStatus, code, info, e);
                        String errorMessage = "请求推送初始化接口失败 ; httpStatus = " + httpStatus
                                + "; code = " + code
                                + "; info = " + info
                                + "; e = " + (e == null ? "空" : SupplierManager.getPrintStackTrace(e));
                        errorMessage += (e == null ? "" : "; errorMessage = " + e.getMessage());
                        LogUtil.log("soa_push", errorMessage);
                        // Any failure falls back to the cached channel list, so suppliers can
                        // still start when the request fails.
                        initCacheSupplier();
                    }

                    @Override
                    public void success(PushInitChannel data) {
                        // A reply is cached only when it lists at least one channel, so an empty
                        // reply keeps the previous cache and starts nothing.
                        if (data != null && !CollectionUtil.isCollectionEmpty(data.allowedChannels)) {
                            LogUtil.log("soa_push", "请求推送初始化接口成功，" + data.toString());
                            saveOpenedPushChannelParams(data);
                            initSupplier(data.allowedChannels);
                        } else {
                            Log.e("soa_push", "接口成功，可启用的通道为空");
                        }
                    }
                });
    }

    private void saveOpenedPushChannelParams(PushInitChannel data) {
        PreferencesUtil.putString("soa_pref_key_push_init_channel", JsonUtil.toJson(data));
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // A null context aborts before any state is set. Unregistering first means a repeated init
        // leaves only one registration. Suppliers are created only after the channel request
        // completes.
        if (context == null) {
            Log.e("soa_push", "init(context) context为空");
            return;
        }
        init = true;
        this.contextWeakReference = new WeakReference<>(context.getApplicationContext());
        TaskManager taskManager = new TaskManager(ThreadManager.getExecutor(), false);
        mTaskStarter = new TaskStarter(context, taskManager, null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ORDER_PUSH_INIT);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        requestInitChannel();
    }

    /**
     * 更新状态
     */
    public void updateStatus(Context context, String requestType) {
        // Shorthand that sends only the action, with active state "1" and every other optional
        // field null.
        updateStatus(context, requestType, null, "1", null, null, null, null);
    }

    /**
     * Action and extra keys shared with AbsSoaPush for the supplier init broadcast;
     * DATA_SUPPLIER_REG_ID is read only for type "13".
     */
    public static final String BROADCAST_ORDER_PUSH_INIT = "com.mirevio.soa.push.broadcast.ORDER_PUSH_INIT";
    public static final String DATA_INIT_EXTRA = "com.mirevio.soa.push.init.extra";
    public static final String DATA_INIT_STATUS = "com.mirevio.soa.push.init.status";
    public static final String DATA_SUPPLIER_REG_ID = "com.mirevio.soa.push.supplier.reg.id";
    public static final String DATA_SUPPLIER_TYPE = "com.mirevio.soa.push.supplier.type";


    /**
     * 上报设备信息
     *
     * @param requestType 上报的 action
     */

    public void updateStatus(Context context, String requestType, String payload, String
            activeState, String switchType, String
                                     switchName, String switchState, String switchStartBootJson) {
        // Before init, mTaskStarter is null, so the report is dropped with an error log.
        if (!init) {
            Log.e("soa_push", "SoaPushManager 未初始化");
            return;
        }
        // The body carries every created supplier's token, whether notifications are enabled as
        // "1" or "0", and the caller's fields; the response is only logged.
        HttpParams params = new SoaHttpParams();
        params.put("action", requestType);
        String notificationEnabled = NotificationUtil.areNotificationsEnabled(context) ? "1" : "0";
        // Null when no supplier has been created yet.
        List<PushSupplierToken> supplierTokens = getSupplierTokens(context);
        LogUtil.log("soa_push", "上报启用厂商的 tokens:" + supplierTokens);
        PushStatusBean statusBean = new PushStatusBean(supplierTokens,
                notificationEnabled, activeState, payload,
                switchType, switchName, switchState, switchStartBootJson);
        String json = JsonUtil.toJsonInterface(statusBean);
        LogUtil.log("soa_push", "json = " + json);
        params.setBodyJson(json);
        mTaskStarter.startTask("https://push.example/paas/v1/device/status/report", params, new SoaHttpCallBack<String>() {
            @Override
            public void failed(@Nullable String data, int httpStatus, int code, @Nullable String info, @Nullable Throwable e) {
                super.failed(data, httpStatus, code, info, e);
                String errorMessage = "设备状态上报接口失败 code = "
                        + code + "; info = " + info;
                errorMessage += (e == null ? "" : "; errorMessage = " + e.getMessage());
                LogUtil.log("soa_push", errorMessage);
            }

            @Override
            public void success(String data) {
                LogUtil.log("soa_push", "设备状态上报接口成功");
            }
        });
    }


    /**
     * 接受异步初始化信息
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the supplier init action is handled. Every successful init, from any supplier,
        // triggers its own "bootstrap" report. So several suppliers starting lead to several
        // reports, each listing the tokens known at that moment.
        if (intent == null) {
            return;
        }
        if (TextUtils.equals(intent.getAction(), BROADCAST_ORDER_PUSH_INIT)) {
            String supplierType = intent.getStringExtra(DATA_SUPPLIER_TYPE);
            boolean state = intent.getBooleanExtra(DATA_INIT_STATUS, false);
            String msg = intent.getStringExtra(DATA_INIT_EXTRA);
            // For type "13", a successful broadcast also carries the registration id, which is
            // stored on the cached HuaweiPush so later token reports include it.
            if ("13".equals(supplierType) && state) {
                String regId = intent.getStringExtra(DATA_SUPPLIER_REG_ID);
                SoaPush soaPush = supplierMap.get("13");
                if (soaPush instanceof HuaweiPush) {
                    ((HuaweiPush) soaPush).setRegId(regId);
                }
            }
            Log.i("soa_push", "收到 push 注册结果：push type = " + supplierType + "-" + PushConstant.getPushSupplierName(supplierType) + "; succeed = " + state + "; msg = " + msg);
            if (state) {
                updateStatus(contextWeakReference.get(), "bootstrap");
            }
        }
    }

    /*
     * 测试初始化，支持4个推送。
     * */
    public void testInit(Context context) {
        // Same setup as init, but it skips the backend request and the cache: every locally
        // supported supplier is initialised directly.
        if (context == null) {
            Log.e("soa_push", "init(context) context为空");
            return;
        }
        this.init = true;
        this.contextWeakReference = new WeakReference<>(context.getApplicationContext());
        TaskManager taskManager = new TaskManager(ThreadManager.getExecutor(), false);
        this.mTaskStarter = new TaskStarter(context, taskManager, null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SupplierManager.BROADCAST_ORDER_PUSH_INIT);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        initSupplier(getSupportPushSupplier());
    }
}
