/*
 * Transparent bridge activity. start stores a create listener and a result callback in static
 * fields and launches this activity with the caller's extras. onCreate hands the new Activity to
 * the listener, and the first onActivityResult is forwarded to the callback before the activity
 * finishes. The extras "backgroundDim" and "finishNow" dim the window or close it right after
 * creation.
 */
package com.cyvenor.diana.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.cyvenor.diana.R;

@Keep
public class DianaTransportActivity extends MiniBoxBaseActivity {


    @Keep
    public static MangoMiniAppActivity.IResultCallBack onResultCallback;
    @Keep
    public static OnCreateActivityListener onCreateListener;

    /**
     * Each call overwrites the static listener and callback, so only the latest launch receives
     * events. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    @Keep
    public static final void start(@NonNull Context context,
                                   Intent intent,
                                   @NonNull OnCreateActivityListener onCreateListener,
                                   MangoMiniAppActivity.IResultCallBack miniAppActivityBack) {
        onResultCallback = miniAppActivityBack;
        DianaTransportActivity.onCreateListener = onCreateListener;
        Intent newIntent = new Intent(context, DianaTransportActivity.class);
        if (!(context instanceof Activity)) {
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (null != intent) {
            newIntent.putExtras(intent);
        }
        context.startActivity(newIntent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != onResultCallback) {
            onResultCallback.onActivityResult(requestCode, resultCode, data);
        }
        // Finishes after any result, so each launch serves one round trip.
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar();
        setContentView(R.layout.diana_layout_main);
        // 关掉动画
        overridePendingTransition(0, 0);
        // Called after the layout is set, so the listener can start activities from this one.
        if (null != onCreateListener) {
            onCreateListener.onCreate(this);
        }
        try {
            if (getIntent() != null && getIntent().getBooleanExtra("backgroundDim", false)) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#a0000000")));
            }
            // The listener has already run by now, so "finishNow" closes the activity after it has
            // done its work.
            if (getIntent() != null && getIntent().getBooleanExtra("finishNow", false)) {
                finish();
            }
        } catch (Exception e) {
        }
    }


    @Keep
    public interface OnCreateActivityListener {
        void onCreate(Activity activity);
    }
}
