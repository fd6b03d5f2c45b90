/*
 * Repeats a runnable through a Handler: a what=1 message carries a weak reference to the runnable
 * and the repeat delay in milliseconds in arg1.
 */
package com.rallerel.imgo.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MgTimer {
    /**
     * inner handler
     */
    public static class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                final WeakReference<Runnable> refer = (WeakReference<Runnable>) msg.obj;
                if (refer != null) {
                    Runnable runnable = refer.get();
                    if (runnable != null) {
                        runnable.run();
                        int delay = msg.arg1;
                        // Reposts the same message shape with delay arg1; a delay of 0 or less, or
                        // a collected runnable, ends the repetition.
                        if (delay >0) {
                            sendMessageDelayed(Message.obtain(this, 1, delay, 0, new WeakReference<>(runnable)), delay);
                        }
                    }
                }
            }
        }
    }

}
