/*
 * Two-way bridge between an ad shown inside a player and the host. The ad asks the host for video
 * size, playback time, screen mode, content state and a snapshot bitmap. It reports start,
 * preparation, clicks, size changes, countdown taps and completion back to the host.
 */
package com.teltenix.ssp;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.rallerel.media.widget.IVideoView;

/**
 * 文件描述：MediaListener
 */
@Keep
public interface MediaListener extends BasicADListener {

    int getVideoWith();

    int getVideoHeight();

    int getCurrentTime();

    boolean isFullScreen();

    void onAdStart();

    void onAdComplete();

    void onAdError(@NonNull AdError error);

    void onAdClick();

    void onAdClick(String id);

    void onAdPrepared();

    void onVideoSizeChanged(int w, int h);

    void onAdCountClicked();

    void onAdRequestSuccess();

    void onClickFullScreenButton();

    void onClickBackButton();

    IVideoView getPositiveView();

    void onUpdateStatus(boolean playing, boolean isFullScreen, boolean isPlaying);

    void onUpdateAdTime(int time);

    boolean isContentPlaying();

    void resumePlay();

    Bitmap getSnapshot(int bitmapWidth, int initialPadding);


}
