/*
 * Base for payment strategies. It keeps the launching activity and a Handler bound to the main
 * looper, and every non-null message sent through sendMessage reaches handleMessage2 on the main
 * thread, where subclasses turn payment results into status codes. Subclasses supply startPay.
 * onActivityResult is an empty hook that runs only when the owning activity forwards results to
 * it.
 */
package com.cyvenor.diana.sdk.api.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;

public abstract class AbsPayStrategy {

    public Activity   activity;
    public Handler    handler;
    /**
     * Shared result code. It starts at 9, subclasses overwrite it, and they report it through
     * PayResult.
     */
    public int statusCode = 9;

    public AbsPayStrategy(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    handleMessage2(msg);
                }
            }
        };
    }

    public Activity getActivity() {
        return activity;
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    public void handleMessage2(@NonNull Message msg) {
    }

    public abstract void startPay(IBridge bridge, @NonNull OrderInfo orderInfo, ICallback callback);

    public void postDelayed(Runnable action, long delayMillis) {
        if (null != handler) {
            handler.postDelayed(action, delayMillis);
        }
    }

    public void sendMessage(Message msg) {
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }

}
