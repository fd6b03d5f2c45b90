/*
 * Base for payment strategies. It ties a strategy to its activity and to a Handler on the main
 * looper, so messages sent from any thread reach dispatchMessage on the UI thread. Subclasses
 * implement startPay and onEvent and may override dispatchMessage and onActivityResult, which do
 * nothing here.
 */
package com.cyvenor.groot.base.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public abstract class AbsPayStrategy {

    public Handler handler;

    public AppCompatActivity activity;
    /**
     * Shared result code. It starts at 9, which CashierPayStrategy treats as still pending.
     */
    public int payStatus = 9;

    public AbsPayStrategy(AppCompatActivity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                AbsPayStrategy.this.dispatchMessage(msg);
            }
        };
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public abstract void startPay(@NonNull OrderInfo orderInfo, ICallback callback);

    /**
     * Ignores every message by default; a subclass that sends messages must override this to act
     * on them.
     */
    public void dispatchMessage(@NonNull Message msg) {

    }
    public void postDelayed(Runnable r,
                                   long delayMillis) {
        if (handler != null) {
            handler.postDelayed(r, delayMillis);
        }
    }

    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public abstract void onEvent(String eventName, JSONObject params);

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }


}
