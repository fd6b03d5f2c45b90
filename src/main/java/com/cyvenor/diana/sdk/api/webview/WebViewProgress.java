/*
 * Drives a simulated page-load bar on a 0–1000 scale by posting messages every 10 ms to a handler
 * on the main looper. start() shows the bar and begins a creep that slows in stages until it
 * stalls at 920. finish() switches to an end phase that jumps toward 950, then steps by 1 up to
 * 1000 while fading, and finally hides the bar and clears state. Step sizes are chosen from the
 * network type each time start() runs. The handler holds the view weakly and is dropped on detach,
 * after which start() and finish() post nothing.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cyvenor.diana.sdk.utils.NetUtils;

import java.lang.ref.WeakReference;

public class WebViewProgress extends ProgressBar {
    /**
     * True from start() until the finish message runs; it blocks a second start and makes
     * endProgress ignore MSG_END that arrives before any start.
     */
    private boolean isStart;
    /**
     * Kept as a float so fractional steps such as 0.15 accumulate; it is truncated to int only
     * when passed to setProgress.
     */
    private float currentProgress;
    /**
     * Built in the field initializer, so it exists before any constructor body runs; it is nulled
     * on detach, and every use checks for null.
     */
    private AppHandler mHandler = new AppHandler(Looper.getMainLooper(), this);
    // 增长的比例 越大增长的越快
    private float progressFrontSlice;
    /**
     * Per-tick steps for the 600–800 and 800–920 ranges of the creep phase.
     */
    private float progressMiddleSlice;
    private float progressBebindSlice;
    /**
     * Per-tick step of the end phase while progress is below 950.
     */
    private float progressBigSlice;
    /**
     * Initialised to true and not changed in this class; start() proceeds only while it is true.
     */
    public boolean isStop = true;

    public WebViewProgress(Context context) {
        this(context, null);
        changeProgressRatio();
    }
    private void changeProgressRatio() {
        String networkType = NetUtils.getNetworkType(getContext());
        // 网络类型未知或为 wifi 时用较大的增量
        if ("unknown".equals(networkType)
                || "wifi".equals(networkType)){
            // With a front step of 4, the bar goes from 0 to 600 in 150 ticks, about 1.5 s at 10
            // ms per tick; the other branch halves every creep step, so it takes 300 ticks.
            progressFrontSlice = 4;
            progressMiddleSlice = 1;
            progressBebindSlice = 0.3f;
            progressBigSlice = 50;
        }else {
            progressFrontSlice = 2;
            progressMiddleSlice = 0.5f;
            progressBebindSlice = 0.15f;
            progressBigSlice = 50;
        }
    }

    public WebViewProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isStart = false;
        // All thresholds used below (600, 800, 920, 950) are on this 1000 scale.
        setMax(1000);
        currentProgress = 0;
        changeProgressRatio();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mHandler) {
            // Removing every pending message stops both the increase loop and the end loop;
            // nulling the handler then turns later start() and finish() calls into no-ops.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
    public final void start() {
        // 重置并显示进度条，然后开始增长
        if (isStop && !isStart){
            // currentProgress is not zeroed here; this relies on the finish step having set it
            // back to 0.
            isStart = true;
            changeProgressRatio();
            if (null != mHandler) {
                // Both messages go to the same handler in order, so the bar is made visible and
                // opaque before the first increment is applied.
                mHandler.sendEmptyMessage(AppHandler.MSG_RESET);
                mHandler.sendEmptyMessage(AppHandler.MSG_INCREASE);
            }
        }
    }

    public final void finish() {
        if (null != mHandler) {
            // If start() never ran, endProgress returns at once because isStart is false, and no
            // further END message is posted.
            mHandler.sendEmptyMessage(AppHandler.MSG_END);
        }
    }

    /**
     * Static and holding a WeakReference, so queued delayed messages do not keep the view alive.
     */
    public static class AppHandler extends Handler {
        private static final int MSG_RESET = 1000;
        private static final int MSG_INCREASE = 1001;
        private static final int MSG_END = 1002;
        private static final int MSG_FINISH = 1003;
        public WeakReference<WebViewProgress> progressRef;

        public AppHandler(Looper looper, WebViewProgress progress) {
            super(looper);
            progressRef = new WeakReference<>(progress);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == progressRef || progressRef.get() == null) {
                return;
            }
            WebViewProgress progress = progressRef.get();
            // Dropping a message here also ends its loop, because the follow-up message is posted
            // only by the handler methods.
            if (!progress.isAttachedToWindow()) {
                return;
            }
            switch (msg.what) {
                case MSG_RESET:
                    reset(progress);
                    break;
                case MSG_INCREASE:
                    progress.startProgress(progress);
                    break;
                case MSG_END:
                    progress.endProgress(progress);
                    break;
                case MSG_FINISH:
                    finish(progress);
                    break;
                default:
                    break;
            }
        }
    }

    public static void reset(WebViewProgress progress) {

        progress.setVisibility(VISIBLE);
        progress.setAlpha(1.0f);
    }

    public static void finish(WebViewProgress progress) {

        // Zeroing progress and clearing isStart is what lets the next start() run from an empty
        // bar.
        progress.currentProgress = 0;
        progress.isStart = false;
        progress.postInvalidateDelayed(200);
        progress.setVisibility(GONE);
    }

    public void startProgress(WebViewProgress progress) {
        float currentProgress = progress.currentProgress;
        // With the faster steps the creep takes 150 ticks to reach 600, 200 more to reach 800, and
        // 400 more to reach 920; the slower steps double each count.
        if (currentProgress < 600) {
            currentProgress += progress.progressFrontSlice;
        } else if (currentProgress >= 600 && currentProgress < 800) {
            currentProgress += progress.progressMiddleSlice;
        } else if (currentProgress >= 800 && currentProgress < 920) {
            currentProgress += progress.progressBebindSlice;
        }
        progress.currentProgress = currentProgress;
        if (null != progress.mHandler) {
            // At 920 or above no further increase is posted, so the bar waits there until finish()
            // starts the end phase.
            if (progress.currentProgress < 920) {
                progress.mHandler.sendEmptyMessageDelayed(AppHandler.MSG_INCREASE, 10);

            } else {
                progress.mHandler.removeMessages(AppHandler.MSG_INCREASE);
            }
        }
        progress.setProgress((int) progress.currentProgress);
    }

    public void endProgress(WebViewProgress progress) {
        if (!progress.isStart) {
            return;
        }
        float alpha;
        // Example: from 920, adding 50 gives 970, which is clamped to 950. Later ticks add 1 each,
        // so at 951 alpha is 0.3 + 49 × 0.01 = 0.79, and at 1000 it is 0.3.
        if (progress.currentProgress < 950) {
            progress.currentProgress += progress.progressBigSlice;
            progress.currentProgress = progress.currentProgress > 950 ? 950 : progress.currentProgress;
            alpha = 1.0f;
        } else {
            progress.currentProgress += 1;
            alpha = 0.3f + ((1000 - progress.currentProgress) * 0.01f);
        }
        if (null != progress.mHandler) {

            // Reaching 1000 stops the END loop and queues FINISH 10 ms later, which hides the bar
            // and resets its state.
            if (progress.currentProgress < 1000) {
                progress.mHandler.sendEmptyMessageDelayed(AppHandler.MSG_END, 10);
            } else {
                progress.currentProgress = 1000;
                progress.mHandler.removeMessages(AppHandler.MSG_END);
                progress.mHandler.sendEmptyMessageDelayed(AppHandler.MSG_FINISH, 10);
            }
        }
        progress.setAlpha(alpha);
        progress.setProgress((int) progress.currentProgress);

    }

}
