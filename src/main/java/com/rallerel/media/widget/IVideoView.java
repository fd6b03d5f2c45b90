/*
 * The player widget as the ad SDK and the mini-app video bridge see it: its render view, frame
 * clock and rendered state, and the listeners it reports playback through.
 */
package com.rallerel.media.widget;

import android.view.View;

public interface IVideoView {
    void setVideoFrameClockNotifyMs(int clockMs);

    View getRenderView();

    void setOnFrameListener(OnFrameListener listener);

    boolean isRendered();

    void setOnAVPlayListener(OnAVPlayListener listener);

    interface OnFrameListener {
    }

    interface OnAVPlayListener {
        void onAVPauseOrPlay(boolean playing);
    }

    interface OnCompletionListener {
        void onCompletion(int reason, int what);
    }

    interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnStartListener {
        void onStart();
    }

    interface OnPauseListener {
        void onPause();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnChangeSourceListener {
        void onChangeSourceInfo(String url, int what, int extra);

        void onChangeSourceSuccess(String url, int what, int extra);

        void onChangeSourceFailed(String url, int what, int extra);
    }

    interface OnUpdateStatusListener {
        void onUpdateStatus();
    }
}
