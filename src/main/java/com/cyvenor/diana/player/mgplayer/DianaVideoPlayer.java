/*
 * Extends the base player so that its playback events reach an IDianaVideoApi bridge, with each
 * report tagged by videoViewId. Every constructor registers one status listener that forwards
 * buffering, seek, play, pause, progress, completion, metadata and error events. Events are
 * forwarded only while dianaVideoApi is non-null, so any that arrive before a bridge is assigned
 * are dropped. The start, pause and play-state callbacks share lastPlayState and hasPlayed to hold
 * back repeated play or pause reports. Full-screen changes are reported after the base handling,
 * and detaching from the window releases the player.
 */
package com.cyvenor.diana.player.mgplayer;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.player.BaseVideoPlayer;
import com.cyvenor.diana.player.api.IVideoStatusChangedListener;

public class DianaVideoPlayer extends BaseVideoPlayer {
    /**
     * Receives every report. No constructor assigns it, so nothing is reported until it is set.
     */
    public IDianaVideoApi dianaVideoApi;

    /**
     * Identifier passed with every report; JsApiVideoPlayer assigns it when it binds a newly
     * inserted player.
     */
    public int videoViewId;
    /**
     * 插入/更新视频时传入的 data 字段
     */
    public String videoData;

    /**
     * Play flag kept by the listener: onStart sets it true, onPause sets it false, and the
     * play-state callback stores the inverse of its isPause argument.
     */
    private boolean lastPlayState = false;
    /**
     * Becomes true on the first onStart that finds a bridge and is never reset here; until then,
     * play-state callbacks report nothing.
     */
    private boolean hasPlayed = false;

    public DianaVideoPlayer(@NonNull Context context) {
        super(context);
        initVideo();
    }

    public DianaVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideo();
    }

    public DianaVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideo();
    }


    /**
     * Every constructor calls this, so each instance registers exactly one forwarding listener.
     */
    private void initVideo() {
        addOnVideoStateListener(new IVideoStatusChangedListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onGetFirstFrame() {
            }

            @Override
            public void onStartBuffer(int percent) {
                Log.d("better", "onWaiting....");
                if (dianaVideoApi != null) {
                    dianaVideoApi.reportStartBuffer(videoViewId);
                }
            }

            @Override
            public void onEndBuffer(int percent) {
                if (dianaVideoApi != null) {
                    dianaVideoApi.reportEndBuffer(videoViewId);
                }
            }

            @Override
            public void onSeekComplete(int isseek_attime, int seek_time) {
                if (dianaVideoApi != null) {
                    dianaVideoApi.reportSeekComplete(videoViewId);
                }
            }

            @Override
            public void onNoNetBufferNotEnough() {
                Log.d("better", "onNoNetBufferNotEnough....");
            }

            @Override
            public void onStart() {
                // Reports play and updates both flags; if no bridge is set, hasPlayed stays false.
                if (dianaVideoApi != null) {
                    dianaVideoApi.reportPlay(videoViewId);
                    lastPlayState = true;
                    hasPlayed = true;
                }
            }

            @Override
            public void onPause() {
                if (dianaVideoApi != null) {
                    dianaVideoApi.reportPause(videoViewId);
                    lastPlayState = false;
                }
            }

            @Override
            public void onPauseOrPlayStateChanged(boolean isPause) {
                // Reports only after a start has been seen, and only when isPause equals the
                // stored play flag. For example, with the flag true and isPause true, a pause is
                // reported and false is stored; a second isPause true is then ignored.
                if (dianaVideoApi != null && hasPlayed) {
                    Log.d("better", "onPauseOrPlayStateChanged： isPause: " + isPause);
                    if (lastPlayState == isPause) {
                        if (isPause) {
                            Log.d("better", "回调前端 onPause： isPause: " + isPause);
                            dianaVideoApi.reportPause(videoViewId);
                        } else {
                            Log.d("better", "回调前端 onPlay： isPause: " + isPause);
                            dianaVideoApi.reportPlay(videoViewId);
                        }
                        lastPlayState = !isPause;
                    }

                }
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onProgressChange(long currentTime, long totalTime) {
                if (dianaVideoApi != null) {
                    dianaVideoApi.reportProgress(videoViewId, currentTime, totalTime);
                }
            }

            @Override
            public void onCompletion() {
                if (dianaVideoApi != null) {
                    dianaVideoApi.reportCompletion(videoViewId);
                }
            }

            @Override
            public void onMetaDataUpdate(int what, Bundle bundle) {
                if (dianaVideoApi != null && bundle!=null) {
                    // Missing keys default to 0, so a bundle without width reports a width of 0.
                    int videoWidth = bundle.getInt("width", 0);//宽度
                    int videoHeight = bundle.getInt("height", 0);//高度
                    int videoDuration = bundle.getInt("duration", 0);//总时长
                    dianaVideoApi.reportMetaData(videoViewId, videoWidth, videoHeight, videoDuration);
                }
            }

            @Override
            public void onError(Bundle bundle) {
                if (dianaVideoApi != null) {
                    // The raw codes are passed on unchanged; Bundle.getInt reads an absent key as
                    // 0.
                    int originCode = bundle.getInt("origin_code");
                    int originExtra = bundle.getInt("origin_extra");
                    dianaVideoApi.reportError(videoViewId, originCode, originExtra);
                }
            }
        });
    }


    @Override
    public void onFullScreenChanged() {
        super.onFullScreenChanged();

        if (dianaVideoApi != null) {
            // Reads isFullScreen after the base handling has run, and derives the type string from
            // it: true sends horizontal, false sends vertical.
            dianaVideoApi.reportFullScreenChanged(videoViewId, isFullScreen, isFullScreen ? "horizontal" : "vertical");
        }

    }

    @Override
    public void onDetachedFromWindow() {
        // Releases the player first, then lets the base class finish detaching.
        this.release();
        super.onDetachedFromWindow();
    }
}
