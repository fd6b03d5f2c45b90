/*
 * Process-wide entry point of the SDK. initDolphin stores the context and a validated
 * MGDolphinSDKModel, and every other call checks that state first, doing nothing or returning ""
 * until it is set. startDolphin either starts DolphinService or, when the service already runs,
 * hands off to ConnectionManager to open the socket; stopDolphin stops the service.
 * getDynamicToken and packUrl produce signed CDN URLs through TokenGenerator and CdnAuth, using
 * the server-clock offset that syncTime stores in the model. The duration or outcome of each step
 * is sent to LogReporter, and the openServer flag set here is read by ConnectionManager when it
 * resets and reconnects.
 */
package com.cyvenor.dolphin.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cyvenor.cdn.CdnAuth;
import com.cyvenor.dolphin.bean.MGDolphinSDKModel;
import com.cyvenor.dolphin.bean.MgDolphinBehaviorVerifyCallBack;
import com.cyvenor.dolphin.bean.MgDolphinServerStatusBlock;
import com.cyvenor.dolphin.bean.SocketStatus;
import com.cyvenor.dolphin.bean.VideoEnvelope;
import com.cyvenor.dolphin.http.HttpHelper;
import com.cyvenor.dolphin.utils.DialogUtils;
import com.cyvenor.dolphin.utils.ObjectUtils;
import com.cyvenor.dolphin.utils.TokenGenerator;

public class DolphinManager {
    private static final String TAG = DolphinManager.class.getName();
    @SuppressLint("StaticFieldLeak")
    private static volatile DolphinManager dolphinManager;
    /**
     * Null until initDolphin succeeds; every public method tests it, so calls made before
     * initialisation do nothing or return empty values.
     */
    private Context mContext;
    private MGDolphinSDKModel mgDolphinSdkModel;
    /**
     * Holds the wall-clock milliseconds captured at the last startDolphin call, a point in time
     * rather than a duration; exposed through getRequestTimeConsuming.
     */
    private long requestTimeConsuming = 0;
    public MgDolphinServerStatusBlock mgDolphinServerStatusBlock;
    /**
     * While true, syncTime ignores its input; only setTiming changes it.
     */
    private boolean isTiming;
    /**
     * Set to true by both startDolphin overloads; ConnectionManager reads it to keep the network
     * receiver registered and to take the delayed reconnect path after a reset.
     */
    private boolean openServer;
    /**
     * Calls whichever status callback is stored in the field at the moment it runs, not the one
     * stored when the Runnable was built.
     */
    private final Runnable startDolphinRunnable = new Runnable() {
        @Override
        public void run() {
            mgDolphinServerStatusBlock.mgDolphinServerStatusBlock();
        }
    };



    /**
     * Same decision as startDolphin(block) without the callback handling or the recovering branch:
     * start the service when permission is granted, no recovery is running and the service is not
     * up, otherwise ask ConnectionManager to connect.
     */
    public void startDolphin() {
        try {
            if (ObjectUtils.isNotNull(mContext)) {
                openServer = true;
                requestTimeConsuming = System.currentTimeMillis();
                // Clearing ConnectionManager's flag makes scheduleConnect take its immediate
                // branch, cancelling any pending delayed connect and starting the socket thread at
                // once instead of waiting out a back-off delay.
                ConnectionManager.getInstance().setOpenServer(false);
                if (DialogUtils.checkPermission(mContext)
                        && !ConnectionManager.getInstance().isRecovering()
                        && !DialogUtils.isServiceRunning(mContext, "com.cyvenor.dolphin.manager.DolphinService")) {
                    // The service starts only for a complete model; this early return also skips
                    // the start-connect report below.
                    if (ObjectUtils.isNull(mgDolphinSdkModel)
                            || TextUtils.isEmpty(mgDolphinSdkModel.getDid())
                            || 0 == mgDolphinSdkModel.getAid()
                            || 0 == mgDolphinSdkModel.getServerId()) {
                        return;
                    }
                    mContext.startService(new Intent(mContext, DolphinService.class));
                } else if (DialogUtils.checkPermission(mContext)
                        && !ConnectionManager.getInstance().isRecovering()
                        && ConnectionManager.getInstance().enabled) {
                    ConnectionManager.getInstance().scheduleConnect();
                }
            }
            // Runs even when mContext is null, so a start-connect event is reported for an
            // uninitialised SDK as well.
            LogReporter.getInstance().report(SocketStatus.SOCKET_START_CONNECT_REPORT.getCode(), SocketStatus.SOCKET_START_CONNECT_REPORT.getDescription(), 1);
        } catch (Exception e) {
            Log.w(DolphinManager.class.getName(), e.toString());
            // Any failure is logged and reported with START_CONNECT_ERROR plus the exception text;
            // nothing is rethrown to the caller.
            LogReporter.getInstance().report(SocketStatus.START_CONNECT_ERROR.getCode(),
                    SocketStatus.START_CONNECT_ERROR.getDescription() + " " + e, 0);
            e.printStackTrace();
        }

    }

    /**
     * @param block 状态回调，为空时沿用已设置的回调
     */
    public void startDolphin(MgDolphinServerStatusBlock block) {
        try {
            if (ObjectUtils.isNotNull(mContext)) {
                // The HttpHelper singleton is obtained here and the result discarded, so it exists
                // before any connection work begins.
                HttpHelper.getInstance();
                openServer = true;
                requestTimeConsuming = System.currentTimeMillis();
                ConnectionManager.getInstance().setOpenServer(false);
                // A null block keeps the callback registered earlier, so a repeat call without a
                // callback does not erase it.
                if (null != block) {
                    mgDolphinServerStatusBlock = block;
                }
                if (DialogUtils.checkPermission(mContext)
                        && !ConnectionManager.getInstance().isRecovering()
                        && !DialogUtils.isServiceRunning(mContext, "com.cyvenor.dolphin.manager.DolphinService")) {
                    if (ObjectUtils.isNull(mgDolphinSdkModel)
                            || TextUtils.isEmpty(mgDolphinSdkModel.getDid())
                            || 0 == mgDolphinSdkModel.getAid()
                            || 0 == mgDolphinSdkModel.getServerId()) {
                        return;
                    }
                    mContext.startService(new Intent(mContext, DolphinService.class));
                } else if (DialogUtils.checkPermission(mContext)
                        && ConnectionManager.getInstance().isRecovering()
                        && ConnectionManager.getInstance().enabled) {
                    // During a recovery with the network enabled, a newly supplied callback is
                    // invoked at once and then cleared, so it fires a single time; with a null
                    // block this branch does nothing.
                    if (null != block) {
                        mgDolphinServerStatusBlock.mgDolphinServerStatusBlock();
                        setMgDolphinServerStatusBlock(null);
                    }
                } else if (DialogUtils.checkPermission(mContext)
                        && !ConnectionManager.getInstance().isRecovering()
                        && ConnectionManager.getInstance().enabled) {
                    ConnectionManager.getInstance().scheduleConnect();
                }
            }
            LogReporter.getInstance().report(SocketStatus.SOCKET_START_CONNECT_REPORT.getCode(),
                    SocketStatus.SOCKET_START_CONNECT_REPORT.getDescription(), 1);
        } catch (Exception e) {
            Log.w(DolphinManager.class.getName(), e.toString());
            LogReporter.getInstance().report(SocketStatus.START_CONNECT_ERROR.getCode(),
                    SocketStatus.START_CONNECT_ERROR.getDescription() + " " + e, 0);
            e.printStackTrace();
        }

    }

    private DolphinManager() {
    }

    public static DolphinManager getInstance() {
        if (dolphinManager == null) {
            synchronized (DolphinManager.class) {
                if (dolphinManager == null) {
                    dolphinManager = new DolphinManager();
                }
            }
        }
        return dolphinManager;
    }

    /**
     * 添加风控回调的接口
     */
    public void addMgDolphinBehaviorVerifyCallBack(MgDolphinBehaviorVerifyCallBack behaviorVerifyCallBack) {
        CaptchaManager.getInstance().setBehaviorCallback(behaviorVerifyCallBack);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @return 获取token的接口
     */
    public String getDynamicToken() {
        try {
            if (ObjectUtils.isNotNull(mContext)) {
                // Returns "" for a missing or incomplete model, using the same rules as
                // initDolphin, so callers get an empty token rather than an exception.
                if (ObjectUtils.isNull(mgDolphinSdkModel)
                        || TextUtils.isEmpty(mgDolphinSdkModel.getDid())
                        || 0 == mgDolphinSdkModel.getAid()
                        || 0 == mgDolphinSdkModel.getServerId()) {
                    return "";
                }
                // The generation time in milliseconds is sent as the value of the
                // DYNAMIC_TOKEN_GENERATION_TIME event.
                long startTime = System.currentTimeMillis();
                String dynamicToken = TokenGenerator.generate();
                long endTime = System.currentTimeMillis();
                long consumedTime = endTime - startTime;
                LogReporter.getInstance().report(SocketStatus.DYNAMIC_TOKEN_GENERATION_TIME.getCode(),
                        SocketStatus.DYNAMIC_TOKEN_GENERATION_TIME.getDescription(),
                        consumedTime);
                return dynamicToken;
            }
        } catch (Exception e) {
            Log.w(DolphinManager.class.getName(), e.toString());
            e.printStackTrace();
        }
        // Reached when the SDK is uninitialised or token generation throws.
        return "";
    }

    public MGDolphinSDKModel getMgDolphinSdkModel() {
        return mgDolphinSdkModel;
    }

    public MgDolphinServerStatusBlock getMgDolphinServerStatusBlock() {
        return mgDolphinServerStatusBlock;
    }


    /**
     * @return 获取时间戳的接口
     */
    public long getRequestTimeConsuming() {
        return requestTimeConsuming;
    }

    /**
     * @return 获取版本的接口
     */
    public String getSdkVersion() {
        // A version string is returned only after initDolphin has stored a context; before that
        // the result is empty.
        if (ObjectUtils.isNotNull(mContext)) {
            return "2.1.14";
        }
        return "";
    }

    /**
     * 初始化
     *
     * @param context            上下文
     * @param mgDolphinSdkModel 初期化实体类
     */
    public void initDolphin(Context context, MGDolphinSDKModel mgDolphinSdkModel) {
        try {
            // Checks run in the order context, model, did, aid, serverId; the first failure logs
            // and returns, leaving any previously stored context and model unchanged.
            if (ObjectUtils.isNull(context)) {
                Log.w(TAG, "context不能为空");
                return;
            }
            if (ObjectUtils.isNull(mgDolphinSdkModel)) {
                Log.w(TAG, "mgDolphinSdkModel不能为空");
                return;
            }
            if (TextUtils.isEmpty(mgDolphinSdkModel.getDid())) {
                Log.w(TAG, "did不能为空");
                return;
            }
            if (0 == mgDolphinSdkModel.getAid()) {
                Log.w(TAG, "appId不能为空");
                return;
            }
            if (0 == mgDolphinSdkModel.getServerId()) {
                Log.w(TAG, "serverId不能为空");
                return;
            }
            // Context and model are stored together only after every check passes, which is the
            // state the other methods test through isNotNull(mContext).
            mContext = context;
            this.mgDolphinSdkModel = mgDolphinSdkModel;

        } catch (Exception e) {
            Log.w(DolphinManager.class.getName(), e.toString());
            e.printStackTrace();
        }
    }

    public boolean isOpenServer() {
        return openServer;
    }

    public boolean isTiming() {
        return isTiming;
    }

    /**
     * @param url：原url
     * @param http_switch：协议开关
     * @return 拼接后的url
     */
    public String packUrl(String url, boolean http_switch) {
        // Needs a non-empty url and a model with a did; otherwise "" is returned.
        if (!TextUtils.isEmpty(url) && ObjectUtils.isNotNull(mgDolphinSdkModel) && !TextUtils.isEmpty(mgDolphinSdkModel.getDid())) {
            // The timed region includes the getDynamicToken call, so the reported pack time
            // contains token generation, which is also reported on its own.
            long startTime = System.currentTimeMillis();
            String packUrl;
            // A positive diff means syncTime has run, and t estimates the server clock in seconds:
            // with diff 4,800,000 ms and elapsedRealtime 260,000 ms, t = (260,000 + 4,800,000) /
            // 1000 = 5060. Without a diff, 0 is passed in place of the time.
            if (mgDolphinSdkModel.getDiff() > 0) {
                int t = (int) ((SystemClock.elapsedRealtime() + mgDolphinSdkModel.getDiff()) / 1000);
                packUrl = CdnAuth.getInstance().resolveUrl(mgDolphinSdkModel.getDid(), getDynamicToken(), t, url, http_switch);
            } else {
                packUrl = CdnAuth.getInstance().resolveUrl(mgDolphinSdkModel.getDid(), getDynamicToken(), 0, url, http_switch);
            }
            long endTime = System.currentTimeMillis();
            long consumedTime = endTime - startTime;
            LogReporter.getInstance().report(SocketStatus.SOCKET_CREATE_NEW_PACK_URL_TIME.getCode(),
                    SocketStatus.SOCKET_CREATE_NEW_PACK_URL_TIME.getDescription(),
                    consumedTime);
            return packUrl;
        }
        return "";
    }

    public void setCurrentResumeActivity(Activity currentActivity) {
        // Passes the resumed activity straight to CaptchaManager.showCaptcha.
        CaptchaManager.getInstance().showCaptcha(currentActivity);
    }

    public void setMgDolphinSdkModel(MGDolphinSDKModel mgDolphinSdkModel) {
        // Replaces the model without the checks initDolphin applies; a null or incomplete model
        // makes the start and token methods return early.
        this.mgDolphinSdkModel = mgDolphinSdkModel;
    }

    public void setMgDolphinServerStatusBlock(MgDolphinServerStatusBlock mgDolphinServerStatusBlock) {
        this.mgDolphinServerStatusBlock = mgDolphinServerStatusBlock;
    }

    public void setOpenServer(boolean openServer) {
        this.openServer = openServer;
    }

    public void setRequestTimeConsuming(long requestTimeConsuming) {
        this.requestTimeConsuming = requestTimeConsuming;
    }

    public void setTiming(boolean timing) {
        isTiming = timing;
    }

    /**
     * 此方法用于关闭 dolphin 服务
     */
    public void stopDolphin() {
        try {
            if (ObjectUtils.isNotNull(mContext)) {
                LogReporter.getInstance().report(SocketStatus.SOCKET_CLOSE_CONNECTION.getCode(),
                        SocketStatus.SOCKET_CLOSE_CONNECTION.getDescription(), 1);
                // Only stops DolphinService; this method does not touch ConnectionManager state
                // itself.
                mContext.stopService(new Intent(mContext, DolphinService.class));
            }
        } catch (Exception e) {
            Log.w(DolphinManager.class.getName(), e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 用于传递json进来解析，然后进行时间校准的方法
     *
     * @param json json格式的字符串
     */
    public void syncTime(String json) {
        // Skipped while isTiming is true or the json is empty; an envelope missing its body or stream
        // leaves the stored diff unchanged.
        if (!isTiming() && !TextUtils.isEmpty(json) && ObjectUtils.isNotNull(mgDolphinSdkModel)) {
            VideoEnvelope videoEnvelope;
            try {
                videoEnvelope = new Gson().fromJson(json, VideoEnvelope.class);
            } catch (Exception e) {
                Log.w(DolphinManager.class.getName(), e.toString());
                return;
            }
            if (ObjectUtils.isNotNull(videoEnvelope) && ObjectUtils.isNotNull(videoEnvelope.getBody()) && ObjectUtils.isNotNull(videoEnvelope.getBody().getStream())) {
                // getOffset() is the server time in seconds and is scaled to milliseconds. For example, a server
                // time of 5000 s gives 5,000,000 ms; with elapsedRealtime at 200,000 ms the stored
                // diff is 4,800,000, which packUrl later adds back to elapsedRealtime. Because
                // elapsedRealtime counts from boot, changes to the device's wall clock do not
                // shift the diff.
                long ts_mil = videoEnvelope.getBody().getStream().getOffset() * 1000L;
                //服务器时间 ts_mil 减去本机开机以来的时长 elapsedRealtime()
                long serverMachineLagTime = ts_mil - SystemClock.elapsedRealtime();
                mgDolphinSdkModel.setDiff(serverMachineLagTime);
            }
        }
    }


    /**
     * @param mgDolphinSdkModel sdk用到的实体类，在使用过程中更新
     */
    public void updateDolphin(MGDolphinSDKModel mgDolphinSdkModel) {
        try {
            // Works only after initDolphin has set a context. Unlike initDolphin it does not check
            // did, aid or serverId, so an incomplete model can be stored and then makes
            // startDolphin and getDynamicToken return early.
            if (ObjectUtils.isNull(mContext) || ObjectUtils.isNull(mgDolphinSdkModel)) {
                Log.w(TAG, "mgDolphinSdkModel不能为空");
                return;
            }
            this.mgDolphinSdkModel = mgDolphinSdkModel;

        } catch (Exception e) {
            Log.w(DolphinManager.class.getName(), e.toString());
            e.printStackTrace();
        }
    }
}
