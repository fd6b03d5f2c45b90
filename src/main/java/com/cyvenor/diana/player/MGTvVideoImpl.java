/*
 * Adapts an MgtvVideoView to IVideoApi and sends its callbacks on to a list of
 * IVideoStatusChangedListener objects. The constructor creates and configures the view and binds
 * one handler per player event; each handler forwards to every registered listener in the order
 * they were added. Progress does not come from a player callback but from an ExTicker, created by
 * setVideoSetInfo or reset, which polls position and duration and reports them. pause, resume and
 * stop drive the ticker alongside the player, so a ticker exists only after one of those two setup
 * calls.
 */
package com.cyvenor.diana.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.rallerel.media.player.MgtvPlayerListener;
import com.rallerel.media.player.utils.ExTicker;
import com.rallerel.media.report.ReportParams;
import com.rallerel.media.widget.IVideoView;
import com.rallerel.media.widget.MgtvVideoView;
import com.cyvenor.diana.player.api.IVideoApi;
import com.cyvenor.diana.player.api.IVideoStatusChangedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于mgtv播放器实现的
 */
public class MGTvVideoImpl implements IVideoApi {

    public WeakReference<Context> contextRef;
    public MgtvVideoView player;
    /**
     * Listeners in registration order; duplicates are kept and get each event twice. Cleared by
     * detach and release.
     */
    public List<IVideoStatusChangedListener> listeners = new ArrayList<>(2);
    /**
     * Null until setVideoSetInfo or reset runs; start, pause and resume touch it only when it
     * exists.
     */
    public com.rallerel.media.player.utils.ExTicker ticker;

    public MGTvVideoImpl(Context context) {
        createPlayer(context);
    }

    @Override
    public View getView() {
        return player;
    }

    @Override
    public void addStatusListener(IVideoStatusChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * Does nothing when player is null. Otherwise it restarts the progress ticker, maps
     * aspectRatio 1 and 2 to the player's modes 1 and 3 and every other value to 0, and sets the
     * source. initTimeMills becomes the start position only when positive, so 0 or a negative
     * value leaves the player's default start.
     */
    @Override
    public void setVideoSetInfo(VideoSetInfo info) {
        if (player != null) {
            restartTicker();
            switch (info.aspectRatio) {
                case 1: {
                    player.setAspectRatio(1);
                    break;
                }
                case 2: {
                    player.setAspectRatio(3);
                    break;
                }
                default: {
                    player.setAspectRatio(0);
                    break;
                }
            }
            player.setVideoPath(info.src);
            if (info.initTimeMills > 0) {
                player.setStartPosMs(info.initTimeMills);
            }
        }
    }

    @Override
    public void detach() {
        // Clearing listeners first means no later event reaches the owner that is dropping this
        // player. The view is then taken from whatever ViewGroup holds it, so it can be added to a
        // new parent without Android rejecting a child that already has one.
        listeners.clear();
        View view = (View) player;
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = ((ViewGroup) parent);
                viewGroup.removeView(view);
            }
        }
    }

    /**
     * If the three-argument constructor throws, the one-argument constructor is used instead, so
     * player is non-null whenever createPlayer returns normally.
     */
    public void createPlayer(Context context) {
        try {
            player = new MgtvVideoView(context, 1, true);
        } catch (Exception e) {
            player = new MgtvVideoView(context);
        }

        // 关闭硬件解码
        player.setPlayerHardwareMode(false);
        // 设置播放类型 report中需要
        player.setReportParams(new ReportParams()
                .setVideoType(ReportParams.VideoType.SMALL_ROUTINE));

        player.setReadDataSourceType(1);

        // 设置背景
        player.setBackgroundColor(Color.TRANSPARENT);

        contextRef = new WeakReference<Context>(context);
        bindPlayerListeners(player);
    }

    @Override
    public long getCurrent() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getTotalBuffering() {
        return player.getTotalBuffering();
    }

    /**
     * 重置计时器
     */
    public final void restartTicker() {
        // Stops and drops any old ticker so that only one ever reports progress. The new one is
        // built with 500, and each tick sends the current position and duration to every listener,
        // skipping the tick if player is null.
        if (ticker != null) {
            ticker.stop();
            ticker = null;
        }

        ticker = new com.rallerel.media.player.utils.ExTicker(500);
        ticker.setCallback(new com.rallerel.media.player.utils.ExTicker.onTickListener() {
            @Override
            public void onTick(int acc) {
                if (player != null) {
                    for (IVideoStatusChangedListener listener : listeners) {
                        listener.onProgressChange(player.getCurrentPosition(), player.getDuration());
                    }
                }
            }
        });
        ticker.start();
    }

    public final void bindPlayerListeners(final MgtvVideoView view) {
        view.setOnCompletionListener(new IVideoView.OnCompletionListener() {
            @Override
            public void onCompletion(int reason, int what) {
                // The ticker is paused first so no later progress follows completion. Listeners
                // hear of completion only when reason is 0, and each then gets a final progress of
                // duration over duration, e.g. 120000 of 120000, so a progress bar ends full.
                if (ticker != null) {
                    ticker.pause();
                }
                if (reason == 0) {
                    for (IVideoStatusChangedListener listener : listeners) {
                        listener.onCompletion();
                        listener.onProgressChange(player.getDuration(), player.getDuration());
                    }
                }
            }
        });

        view.setOnPreparedListener(new IVideoView.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // All listeners receive onPrepared before any receives metadata. Each metadata
                // report passes 0 as its first argument and a new Bundle of width, height and
                // duration, so a listener that changes its Bundle does not affect the others.
                for (IVideoStatusChangedListener listener : listeners) {
                    listener.onPrepared();
                }
                for (IVideoStatusChangedListener listener : listeners) {
                    Bundle bundle = new Bundle(4);
                    bundle.putInt("width", player.getWidth());
                    bundle.putInt("height", player.getHeight());
                    bundle.putInt("duration", view.getDuration());
                    listener.onMetaDataUpdate(0, bundle);
                }
            }
        });

        view.setOnStartListener(new IVideoView.OnStartListener() {
            @Override
            public void onStart() {
                for (IVideoStatusChangedListener listener : listeners) {
                    listener.onStart();
                }
            }
        });

        view.setOnPauseListener(new IVideoView.OnPauseListener() {
            @Override
            public void onPause() {
                for (IVideoStatusChangedListener listener : listeners) {
                    listener.onPause();
                }
            }
        });

        view.setOnSeekCompleteListener(new IVideoView.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                for (IVideoStatusChangedListener listener : listeners) {
                    listener.onSeekComplete(player.getCurrentPosition(), player.getDuration());
                }
            }
        });

        view.setOnInfoListener(new IVideoView.OnInfoListener() {
            @Override
            public boolean onInfo(int what, int extra) {
                switch (what) {
                    // 缓冲开始
                    case 701: {
                        // A buffer start with extra 0 is dropped, while the matching end under 702
                        // is forwarded whatever its extra.
                        if (extra != 0) {
                            for (IVideoStatusChangedListener listener : listeners) {
                                listener.onStartBuffer(extra);
                            }
                        }
                        break;
                    }
                    // 缓冲结束
                    case 702: {
                        for (IVideoStatusChangedListener listener : listeners) {
                            listener.onEndBuffer(extra);
                        }
                        break;
                    }
                    // 元数据更新
                    case 802: {
                        // Same Bundle shape as in onPrepared, but the first argument is the
                        // player's extra instead of 0.
                        for (IVideoStatusChangedListener listener : listeners) {
                            Bundle bundle = new Bundle(4);
                            bundle.putInt("width", player.getWidth());
                            bundle.putInt("height", player.getHeight());
                            bundle.putInt("duration", view.getDuration());
                            listener.onMetaDataUpdate(extra, bundle);
                        }
                        break;
                    }
                    // 首帧
                    case 900: {
                        for (IVideoStatusChangedListener listener : listeners) {
                            listener.onGetFirstFrame();
                        }
                        break;
                    }
                    // 无网络且缓冲不足
                    case 2893: {
                        for (IVideoStatusChangedListener listener : listeners) {
                            listener.onNoNetBufferNotEnough();
                        }
                        break;
                    }
                }
                // Returns true for every code, whether or not it is one of the cases above.
                return true;
            }
        });

        view.setOnErrorListener(new IVideoView.OnErrorListener() {
            @Override
            public boolean onError(int what, int extra) {
                // The raw what and extra are passed under origin_code and origin_extra, and one
                // Bundle instance is shared by all listeners.
                Bundle bundle = new Bundle();
                bundle.putInt("origin_code", what);
                bundle.putInt("origin_extra", extra);
                for (IVideoStatusChangedListener listener : listeners) {
                    listener.onError(bundle);
                }
                return true;
            }
        });

        view.setOnWarningListener(new MgtvPlayerListener.OnWarningListener() {
            @Override
            public void onWarning(int i, String s, String s1, Object o) {

            }

            @Override
            public void onTsSkip(String s, int i, int i1) {

            }
        });

        view.setOnChangeSourceListener(new IVideoView.OnChangeSourceListener() {
            @Override
            public void onChangeSourceInfo(String s, int i, int i1) {

            }

            @Override
            public void onChangeSourceSuccess(String s, int i, int i1) {

            }

            @Override
            public void onChangeSourceFailed(String s, int i, int i1) {

            }
        });

        view.setOnUpdateStatusListener(new IVideoView.OnUpdateStatusListener() {
            @Override
            public void onUpdateStatus() {

            }
        });

        view.setOnAVPlayListener(new IVideoView.OnAVPlayListener() {
            @Override
            public void onAVPauseOrPlay(boolean playing) {
                for (IVideoStatusChangedListener listener : listeners) {
                    listener.onPauseOrPlayStateChanged(!playing);
                }
            }
        });

    }

    @Override
    public boolean isCompletion() {
        return player.isCompletion();
    }


    @Override
    public void mute(boolean mute) {
        // Volume 0 on both channels mutes, and 1 on both sets full volume; a null player leaves
        // the volume unchanged.
        if (player != null) {
            if (mute) {
                player.setVolume(0f, 0f);
            } else {
                player.setVolume(1f, 1f);
            }
        }
    }

    @Override
    public void pause() {
        // Pausing the ticker keeps progress from being reported while playback is halted.
        if (ticker != null) {
            ticker.pause();
        }
        player.pause();
    }

    @Override
    public void release() {
        // After release the listener list is empty, so any event the player still raises reaches
        // no one.
        if (ticker != null) {
            ticker.stop();
        }
        player.release();
        listeners.clear();
    }

    @Override
    public void reset() {
        // The ticker is restarted after the reset, so progress reporting runs again even if it had
        // been paused.
        player.reset();
        restartTicker();
    }

    @Override
    public void resume() {
        if (ticker != null) {
            ticker.resume();
        }
        player.start();
    }

    @Override
    public void seekTo(long time) {
        // The cast to int keeps only the low 32 bits, so positions above Integer.MAX_VALUE wrap
        // around.
        player.seekTo((int) time);
    }

    @Override
    public void start() {
        player.start();
        // Only a paused ticker is resumed; a running one is left as it is, and a null one stays
        // null.
        if (ticker != null && ticker.isPaused()) {
            ticker.resume();
        }
    }

    @Override
    public void stop() {
        // Each listener gets progress 0 against the duration and then onStop, so progress displays
        // reset before the stop is reported.
        if (ticker != null) {
            ticker.pause();
        }
        player.pause();
        player.stop();
        for (IVideoStatusChangedListener listener : listeners) {
            listener.onProgressChange(0L, player.getDuration());
            listener.onStop();
        }
    }
}
