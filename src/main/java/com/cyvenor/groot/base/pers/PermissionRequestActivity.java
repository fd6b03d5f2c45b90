/*
 * Shows an almost invisible activity that asks the system for runtime permissions and routes the
 * answer back to a caller's callback. The static start method parks the callback in a static map
 * under a nanoTime tag and passes only the tag, the permissions and an optional tip in the intent.
 * onCreate reads these back and calls requestPermissions, then queues an optional tip view on top
 * of the system dialog. onRequestPermissionsResult works out the rationale flags, and
 * dispatchResults takes the callback out of the map and reports each permission in order.
 * onDestroy drops the entry (unless the activity is being recreated) and clears the static
 * isActive flag.
 */
package com.cyvenor.groot.base.pers;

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

import com.cyvenor.groot.base.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PermissionRequestActivity extends AppCompatActivity {
    public PermissionTipModel tipModel;
    public Long requestTag;
    public FrameLayout tipContainer;
    /**
     * Callbacks can't travel inside an Intent, so they wait here, keyed by request tag, until
     * dispatchResults or onDestroy removes them; each callback is used at most once.
     */
    public static HashMap<Long, PermissionRequestCallback> pendingCallbacks = new HashMap<>();
    /**
     * Set in onCreate and cleared in onDestroy, so only one request screen runs at a time.
     */
    public static boolean isActive = false;
    public InnerHandler handler;
    public IPermissionTipView tipView;

    /**
     * Holds the activity weakly, so a message still queued after the activity is gone does not
     * keep it in memory and just does nothing.
     */
    public static class InnerHandler extends Handler {
        public final WeakReference<PermissionRequestActivity> activityRef;

        public InnerHandler(PermissionRequestActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && activityRef != null && activityRef.get() != null) {
                PermissionRequestActivity activity = activityRef.get();
                if (activity != null) {
                    showTip(activity);
                }
            }
        }
    }

    public static void showTip(PermissionRequestActivity activity) {
        activity.showTipView();
    }

    public static void start(Context context, String[] permissions, PermissionRequestCallback callback, PermissionTipModel tipModel) {
        // A request made while another is showing is dropped: its callback is never stored and
        // never called.
        if (isActive) {
            return;
        }
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra("permissions", permissions);
        if (tipModel != null) {
            intent.putExtra("tip", tipModel);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tag must not be 0, because onCreate treats 0 as "no tag" and finishes without a
        // result.
        long tag = System.nanoTime();
        intent.putExtra("callback_tag", tag);
        pendingCallbacks.put(Long.valueOf(tag), callback);
        context.startActivity(intent);
    }

    private void showTipView() {
        // The tip appears only when a model with a non-empty title was passed in.
        if (tipModel == null || TextUtils.isEmpty(tipModel.title)) {
            return;
        }
        try {
            int layoutId = R.layout.base_permission_tip;
            // Any replacement layout still needs views with the ids tv_title and tv_content, or
            // the setText calls throw and the catch below swallows it, so no tip is shown.
            if (tipView != null && tipView.getTipViewLayout() > 0) {
                layoutId = tipView.getTipViewLayout();
            }
            View tip = LayoutInflater.from(this).inflate(layoutId, null);
            TextView tvTitle = tip.findViewById(R.id.tv_title);
            TextView tvContent = tip.findViewById(R.id.tv_content);
            tvTitle.setText(tipModel.title);
            tvContent.setText(tipModel.content);
            // With the 200 ms handler delay this adds the tip about 600 ms after onCreate, and
            // skips it if the activity is already finishing.
            tipContainer.postDelayed(() -> {
                if (tipContainer != null && !isFinishing()) {
                    tipContainer.addView(tip);
                }
            }, 400);
        } catch (Exception ignored) {
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void dispatchResults(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationals) {
        // finish comes first, so the screen is already closing when callbacks run and they can
        // start other UI.
        finish();
        int numPermissions = permissions.length;
        // Removing the entry makes a second delivery for the same tag find null and report
        // nothing.
        PermissionRequestCallback callback = pendingCallbacks.remove(requestTag);
        if (callback != null) {
            for (int i = 0; i < numPermissions; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // A permission whose rationale check still returns true is passed as not
                    // permanently denied; false is passed as permanently denied. For example, with
                    // two permissions where the first is denied with rationale true and the second
                    // is granted, the calls are onPermissionRejected(p0, false, false) and then
                    // onPermissionGranted(p1, true).
                    if (shouldShowRequestPermissionRationals[i]) {
                        callback.onPermissionRejected(permissions[i], false, i == numPermissions - 1);  //单次拒绝
                    } else {
                        callback.onPermissionRejected(permissions[i], true, i == numPermissions - 1);  //多次拒绝
                    }
                } else {
                    //允许
                    callback.onPermissionGranted(permissions[i], i == numPermissions - 1);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        overridePendingTransition(0, 0);
        try {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception ignored) {
        }
        setContentView(R.layout.base_activity_permission_req);
        tipContainer = findViewById(R.id.tip_view);
        handler = new InnerHandler(this);
        Intent args = getIntent();
        if (!args.hasExtra("permissions")) {
            finish();
        } else {
            String[] permissions = getIntent().getStringArrayExtra("permissions");
            if (args.hasExtra("tip")) {
                if (args.getSerializableExtra("tip") != null) {
                    this.tipModel = (PermissionTipModel) args.getSerializableExtra("tip");
                }
            }
            // getLongExtra gives 0 when the tag is missing, and the next check relies on that.
            this.requestTag = getIntent().getLongExtra("callback_tag", 0);
            if (requestTag == 0) {
                finish();
            } else if (permissions.length == 0) {
                PermissionRequestCallback callback = pendingCallbacks.remove(requestTag);
                finish();
                if (callback != null) {
                    callback.onPermissionGranted("", true);
                }
            } else {
                try {
                    // A recreated screen (a rotation) keeps the running request, whose answer comes to it.
                    if (savedInstanceState == null) {
                        requestPermissions(permissions, 100);
                    }
                    // show the tip view shortly after the system dialog comes up
                    if (handler != null) {
                        // Message 0 is the only one InnerHandler acts on; it leads to showTipView.
                        handler.sendEmptyMessageDelayed(0, 200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
        // Any callback not yet delivered is dropped here without being called, unless the activity
        // is only being recreated (a rotation), whose new instance answers it. requestTag is null
        // if onCreate finished before reading it, and removing a null key just returns null.
        if (!isChangingConfigurations()) {
            pendingCallbacks.remove(requestTag);
        }
        tipView = null;
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // The rationale flags are read after the dialog has closed, so they show the state
                // left by this answer.
                boolean[] shouldShowRequestPermissionRationals = new boolean[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    shouldShowRequestPermissionRationals[i] = shouldShowRequestPermissionRationale(permissions[i]);
                }
                dispatchResults(permissions, grantResults, shouldShowRequestPermissionRationals);
                break;
            }
            default:
        }
    }
}
