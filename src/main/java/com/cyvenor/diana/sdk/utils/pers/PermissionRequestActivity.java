/*
 * Runs a permission request in its own activity and reports the outcome through
 * PermissionRequestCallback. The static launcher stores the callback in pendingCallbacks under a
 * System.nanoTime tag, passes the tag and the permissions in the intent, and starts the activity
 * in a new task. onCreate reads the extras, requests the permissions with code 100 and, 200 ms
 * later, shows an optional tip. The result is mapped to per-permission callbacks and the entry is
 * removed. The static active flag allows one request at a time.
 */
package com.cyvenor.diana.sdk.utils.pers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PermissionRequestActivity extends AppCompatActivity {
    /**
     * Callbacks are kept here and only their tag travels in the intent. The map is static, so an
     * entry outlives the activity until dispatchResult or onDestroy removes it.
     */
    public static HashMap<Long, PermissionRequestCallback> pendingCallbacks = new HashMap<>();
    /**
     * True from onCreate until the answer is handed over or onDestroy; while it is set, new
     * requests return at once and their callbacks are never called.
     */
    public static boolean active;
    public Long callbackTag;
    public FrameLayout tipContainer;
    public PermissionTipModel tipModel;
    public IPermissionTipView tipView;
    public InnerHandler innerHandler;

    public static class InnerHandler extends Handler {
        public final WeakReference<PermissionRequestActivity> activityRef;

        /**
         * Holds the activity weakly, so a pending tip message does not keep a finished activity
         * alive. It is built in onCreate and so runs on the main looper.
         */
        public InnerHandler(PermissionRequestActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && activityRef != null && activityRef.get() != null) {
                PermissionRequestActivity activity = activityRef.get();
                if (activity != null) {
                    activity.showTipView();
                }
            }
        }
    }

    public static void requestPermission(Context context, String[] permissions, PermissionRequestCallback callback) {
        PermissionRequestActivity.requestPermissionWithTip(context, permissions, callback, null);
    }

    public static void requestPermissionWithTip(Context context, String[] permissions, PermissionRequestCallback callback, PermissionTipModel tipModel) {
        if (active) {
            return;
        }
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra("permissions", permissions);
        if (tipModel != null) {
            intent.putExtra("tip", tipModel);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // onCreate treats a tag of 0 as absent and finishes.
        long tag = System.nanoTime();
        intent.putExtra("callback_tag", tag);
        pendingCallbacks.put(tag, callback);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void dispatchResult(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        // finish only schedules the close, so the callbacks below still run during this call,
        // and may start a new request.
        finish();
        active = false;
        int length = permissions.length;
        //拿到当初保存的callback
        PermissionRequestCallback callback = pendingCallbacks.remove(callbackTag);
        if (callback != null) {
            // Walks the results in order: each grant is reported, and the first denial is reported
            // and ends the walk, so later permissions get no call. For example, [CAMERA,
            // RECORD_AUDIO] with [GRANTED, DENIED] gives onPermissionGranted(CAMERA, false), then
            // onPermissionRejected(RECORD_AUDIO, ..., true).
            for (int i = 0; i < length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // anyTime is the inverse of the rationale flag: it is true when the system
                    // would not show a rationale for the denied permission.
                    if (shouldShowRequestPermissionRationale[i]) {
                        callback.onPermissionRejected(permissions[i], false, i == length - 1);
                        return;
                    } else {
                        callback.onPermissionRejected(permissions[i], true, i == length - 1);
                        return;
                    }
                } else {
                    callback.onPermissionGranted(permissions[i], i == length - 1);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        active = true;
        // Zero animations keep the launch of this helper screen from showing a transition.
        overridePendingTransition(0, 0);
        try {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // A failed lookup leaves tipView null, so showTipView uses the built-in layout.
            tipView = (IPermissionTipView) DianaOpenServiceRegistry.getService(IPermissionTipView.class);
        } catch (Exception ignore) {
        }
        setContentView(R.layout.diana_activity_permission_req);
        tipContainer = findViewById(R.id.tip_view);
        innerHandler = new InnerHandler(PermissionRequestActivity.this);

        Intent intent = getIntent();
        // A missing permission list, or a zero tag below, ends the activity without calling any
        // callback.
        if (!intent.hasExtra("permissions")) {
            finish();
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (intent.hasExtra("tip") && intent.getSerializableExtra("tip") != null) {
            tipModel = (PermissionTipModel) intent.getSerializableExtra("tip");
        }
        callbackTag = getIntent().getLongExtra("callback_tag", 0);
        if (callbackTag == 0) {
            finish();
            return;
        }

        // An empty array counts as fully granted: one onPermissionGranted call with an empty name
        // and last set to true.
        if (permissions.length == 0) {
            PermissionRequestCallback callback = pendingCallbacks.remove(callbackTag);
            finish();
            active = false;
            if (callback != null) {
                callback.onPermissionGranted("", true);
            }
            return;
        }

        try {
            // A recreated screen (a rotation) keeps the running request, whose answer comes to it.
            if (savedInstanceState == null) {
                requestPermissions(permissions, 100);
            }
            if (innerHandler != null) {
                // The tip message arrives 200 ms after the system dialog is requested, and
                // showTipView adds the view 400 ms after that.
                innerHandler.sendEmptyMessageDelayed(0, 200);
            }
        } catch (Exception e) {
            // If the request throws, finishing leads to onDestroy, which drops the callback
            // without calling it.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        // Removing the entry here means a request that closes before a result arrives never calls
        // back. A recreated instance (after a rotation) keeps it and answers with its result.
        if (!isChangingConfigurations()) {
            pendingCallbacks.remove(callbackTag);
        }
        tipView = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The extras of a new intent are not read; the running request keeps its own.
        super.onNewIntent(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Rationale flags are read here, after the result, and passed along with it so
                // dispatchResult can tell the two kinds of denial apart.
                boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
                }
                dispatchResult(permissions, grantResults, shouldShowRequestPermissionRationale);
                break;
        }
    }

    public final void showTipView() {
        // No tip is shown without a title; the content may be empty.
        if (tipModel == null || TextUtils.isEmpty(tipModel.title)) {
            return;
        }
        try {
            int layoutId = R.layout.diana_permission_tip;

            // A registered tip view may supply its own layout, which must still contain tv_title
            // and tv_content.
            if (tipView != null && tipView.getTipViewLayout() > 0) {
                layoutId = tipView.getTipViewLayout();
            }

            final View view = LayoutInflater.from(this).inflate(layoutId, null);

            ((TextView) view.findViewById(R.id.tv_title)).setText(tipModel.title);
            ((TextView) view.findViewById(R.id.tv_content)).setText(tipModel.content);
            tipContainer.postDelayed(() -> {
                // Rechecked because the activity may have finished during the 400 ms delay.
                if (tipContainer == null || isFinishing()) {
                    return;
                }
                tipContainer.addView(view);
            }, 400);

        } catch (Exception ignore) {
        }
    }
}
