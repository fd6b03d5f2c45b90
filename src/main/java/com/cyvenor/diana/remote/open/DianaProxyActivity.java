/*
 * Runs share, route and login requests through a transparent activity and delivers their results
 * as Bundles. sendRequest stores a Callback in a static map under a nanoTime id and starts the
 * activity with that id. onCreate then takes the callback out of the map and passes the data to
 * the handler that ProxyReqHandlerFactory creates for the request code. Across-process launches
 * from dianaToMainProcess skip the map and go to ProxyReqHandlerFactory.handleRequest instead.
 * handleCallbackData turns a result Bundle into a MiniAppIpcResponse. The static ipcCallback holds
 * the single wrapper awaiting a result delivered through backToFrontCallbackData.
 */
package com.cyvenor.diana.remote.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.sdk.api.RemoteApi;
import com.cyvenor.diana.sdk.utils.DianaJsonUtils;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.StatusBarUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class DianaProxyActivity extends AppCompatActivity {
    private static final String TAG = "MiniAppProxyActivity";

    public static final int REQ_SHARE = 1;

    public static final int REQ_ROUTE = 2;

    public static final int REQ_LOGIN = 3;
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestCode {
    }

    private long mCallbackId;

    private int mRequestCode;

    private boolean isPause = false;
    private boolean isFinishByManual = false;

    public static final int DIANA_TO_MAIN_REQ_CODE_ALIPAY = 100;
    public static final int DIANA_TO_MAIN_REQ_CODE_ROUTER = 102;
    public static final int DIANA_TO_MAIN_REQ_CODE_AI = 103;

    /**
     * This field is shared by all callers. RouterModule sets it before a route request, and it is
     * cleared after each delivery here, so a second request replaces any wrapper still waiting.
     */
    public static RemoteApi.IpcCallbackWrapper ipcCallback;

    public static void backToFrontCallbackData(Bundle data) {
        if (DianaProxyActivity.ipcCallback != null) {
            DianaProxyActivity.handleCallbackData(data, DianaProxyActivity.ipcCallback);
        }
        // The field is cleared even when it was already null, so a result that arrives while no
        // wrapper is set is dropped.
        DianaProxyActivity.ipcCallback = null;
    }

    public static void dianaToMainProcess(Context context, int reqCode, Bundle data) {
        Intent i = new Intent(context, DianaProxyActivity.class);
        i.putExtra("requestCode", reqCode);
        i.putExtra("isAcrossProcess", true);
        i.putExtra("data", data);

        try {
            // When started from an Activity, the proxy is launched for a result with reqCode; any
            // other context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(i, reqCode);
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    public static void handleCallbackData(Bundle data, RemoteApi.IpcCallbackWrapper callback) {
        if (callback == null) {
            return;
        }

        MiniAppIpcResponse r = new MiniAppIpcResponse();
        if (data == null) {
            r.setCode(-1);
            callback.onComplete(r);
            return;
        }
        // _back_key_ chooses the code: 0 or absent gives 0, -1 gives -1 with errMsg as the
        // message, and any other value gives 1. The key is removed before conversion, so it never
        // appears in the JSON data. For example, {_back_key_: -1, errMsg: "x"} gives code -1,
        // message "x", and data built from the Bundle that still holds errMsg.
        int back = data.getInt("_back_key_", 0);
        data.remove("_back_key_");
        if (back == 0) {
            r.setCode(0);
        } else if (back == -1) {
            r.setMsg(data.getString("errMsg"));
            r.setCode(-1);
        } else {
            r.setCode(1);
        }
        r.setData(DianaJsonUtils.bundleToJson(data).toString());

        callback.onComplete(r);
        DianaProxyActivity.ipcCallback = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing 0 for both animations keeps the proxy from showing a transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        isFinishByManual = false;
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isAcrossProcess", false)) {
            // Across-process launches are marked finish-by-manual, so onResume does not close the
            // activity when it comes back from the handler's screen.
            isFinishByManual = true;
            ProxyReqHandlerFactory.handleRequest(DianaProxyActivity.this, intent);
            return;
        }

        mCallbackId = intent.getLongExtra("callbackId", -1);
        if (mCallbackId <= 0) {
            finish();
        }
        mRequestCode = intent.getIntExtra("requestCode", 0);
        Bundle data = intent.getBundleExtra("data");

        // remove makes each registered callback usable by only one launch of the activity.
        Callback callback = sCallbackMap.remove(mCallbackId);
        if (callback == null) {
            MiniLog.e(TAG, "share callback has not registered.");
            return;
        }

        if ((handler = ProxyReqHandlerFactory.createHandler(mRequestCode)) != null) {
            try {
                handler.handleRequest(DianaProxyActivity.this, data, callback);
            } catch (Exception e) {
                MiniLog.e(e);
                Bundle err = new Bundle();
                err.putInt("_back_key_", -1);
                err.putString("errMsg", e.getMessage());
                callback.onComplete(err);
                finish();
            }
        } else {
            Log.e(TAG, "handler has not registered");
        }
    }

    IProxyRequestHandler handler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        sCallbackMap.remove(mCallbackId);
        handler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the foreground after a pause closes the proxy, unless it was launched
        // across processes.
        if (isPause && !isFinishByManual) {
            finish();
        }

        if (isPause && handler != null && handler instanceof LoginRequestHandler) {
            ((LoginRequestHandler) handler).startTimeout();
        }
    }

    private static ConcurrentHashMap<Long, Callback> sCallbackMap = new ConcurrentHashMap<>();

    public static void sendRequest(@RequestCode int requestCode, Bundle data, Callback callback) {
        Context context = ProcessUtils.getContext();
        Intent i = new Intent(context, DianaProxyActivity.class);
        i.putExtra("requestCode", requestCode);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        long callbackId = System.nanoTime();
        sCallbackMap.put(callbackId, callback);

        i.putExtra("callbackId", callbackId);
        i.putExtra("data", data);

        context.startActivity(i);
    }

    @Keep
    public interface Callback {
        void onComplete(Bundle data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MiniLog.d(TAG, String.format("reqCode:%s, result:%s", requestCode, resultCode));
        if (requestCode == 512) {
            setResult(resultCode, data);
        }
        finish();
    }
}
