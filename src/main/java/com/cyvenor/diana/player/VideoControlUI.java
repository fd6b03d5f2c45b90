/*
 * Overlay view that drives a player implementing IVideoApi: taps become player calls, and the
 * player's callbacks update the button icons, time labels, seek bar, loading spinner and cover.
 * setVideoViewPlayer must be called before setupPlayer or any seek-bar drag, because those paths
 * call the player directly. setupPlayer hands a VideoSetInfo to the player and applies its
 * auto-play, cover, mute and button-visibility options. State is shared through the isPlaying and
 * isResumePlay flags and through view tags. btn_play is tagged "complete" after playback ends,
 * btn_speaker is tagged non-null while muted, and seek_bar is tagged "user" during a drag.
 */
package com.cyvenor.diana.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.cyvenor.diana.R;
import com.cyvenor.diana.player.api.IVideoApi;
import com.cyvenor.diana.player.api.IVideoStatusChangedListener;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;

/**
 * Desc:视频播放控制面板
 */
public final class VideoControlUI extends FrameLayout implements View.OnClickListener,
        IVideoStatusChangedListener {
    /**
     * Delay in milliseconds before autoHideTask hides the control panel; autoHideControlUI posts
     * the task.
     */
    private final int AUTO_HIDE_TIME = 3000;
    private final String TAG = "controlUI";
    private ImageButton btn_play;
    private TextView tv_current;
    private TextView tv_total;
    private AppCompatSeekBar seek_bar;
    protected ImageButton btn_toggle_full;
    private ImageButton btn_speaker;
    private ImageView iv_cover;
    private View progress_loading;
    private View container_ctrl_ui;
    private View container_ctrl_h;
    private View container_cover;
    private View container_ctrl_bottom;
    private ImageButton btn_back;
    /**
     * False until togglePlay's first start; after that togglePlay calls resume instead of start.
     * onCompletion resets it so the next play tap starts again.
     */
    private boolean isResumePlay = false;
    private boolean isFullScreen = false;
    /**
     * Set only in onPauseOrPlayStateChanged; decides whether togglePlay pauses or plays and
     * whether the auto-hide task hides anything.
     */
    volatile boolean isPlaying = false;
    /**
     * Posts to the main looper: the view may be built on a worker thread (BaseViewJsApi.insertView).
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IVideoApi videoViewPlayer;
    private VideoSetInfo videoInfo;
    private OnSwitchFullScreenListener onSwitchFullScreenListener;

    /**
     * Hides the panel only while playing, so a paused video keeps its controls; the attach check
     * skips a task that outlives the view.
     */
    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            if (VideoControlUI.this != null && VideoControlUI.this.isAttachedToWindow()) {
                if (isPlaying) {
                    showControlUI(false);
                }
            }
        }
    };

    public VideoControlUI(@NonNull Context context) {
        this(context, null);
    }

    public VideoControlUI(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlUI(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as root, so the lookups below find the layout's children
        // directly.
        LayoutInflater.from(context).inflate(R.layout.diana_video_controler_ui, this);
        container_ctrl_bottom = findViewById(R.id.container_ctrl_bottom);
        btn_play = container_ctrl_bottom.findViewById(R.id.btn_play);
        tv_current = container_ctrl_bottom.findViewById(R.id.tv_current);
        tv_total = container_ctrl_bottom.findViewById(R.id.tv_total);
        seek_bar = (AppCompatSeekBar) container_ctrl_bottom.findViewById(R.id.seek_bar);
        btn_toggle_full = (ImageButton) container_ctrl_bottom.findViewById(R.id.btn_toggle_full);
        btn_speaker = container_ctrl_bottom.findViewById(R.id.btn_speaker);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        progress_loading = findViewById(R.id.progress_loading);
        container_ctrl_ui = findViewById(R.id.container_ctrl_ui);
        container_ctrl_h = findViewById(R.id.container_ctrl_h);
        container_cover = findViewById(R.id.container_cover);
        // The cover's play button shares onClick; the cover stays hidden until updateVideoCtrlUI
        // shows it for a non-auto-play video that has a cover URL.
        container_cover.findViewById(R.id.btn_cover_play).setOnClickListener(this);
        container_cover.setVisibility(GONE);

        btn_back = (ImageButton) container_ctrl_h.findViewById(R.id.btn_back);
        // The back button is for full-screen mode only; setScreenChangeState shows or hides it.
        // INVISIBLE keeps its layout space.
        btn_back.setVisibility(INVISIBLE);

        btn_play.setImageResource(R.drawable.diana_v_play);
        initListeners();
    }

    /**
     * Each call queues another task; the root tap removes pending ones first so its 3 s count
     * restarts.
     */
    private void autoHideControlUI() {
        mHandler.postDelayed(autoHideTask, AUTO_HIDE_TIME);
    }

    private void initListeners() {
        btn_play.setOnClickListener(this);
        btn_toggle_full.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_speaker.setOnClickListener(this);
        // Tapping the empty area toggles the control panel.
        findViewById(R.id.root_container).setOnClickListener(this);

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // This tag makes onProgressChange skip its updates while the thumb is held, so
                // playback ticks don't move the thumb under the finger.
                seek_bar.setTag(R.id.seek_bar, "user");
                mHandler.removeCallbacks(autoHideTask);
                //当seekBar开始拖动时，有可能播放完了，视频应该从头开始
                if (videoViewPlayer.isCompletion()) {
                    if (isPlaying) {
                        btn_play.setImageResource(R.drawable.diana_v_pause);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                int total = (int) videoViewPlayer.getDuration();
                // Maps the thumb to milliseconds, e.g. duration 120000 with progress 250 of max
                // 1000 gives 120000*250/1000 = 30000.
                int progress = (int) ((long) total * seekBar.getProgress() / seekBar.getMax());
                Log.e("better", "bar: " + PlayerUtils.formatTime(progress) + ",pos:" + progress);
                videoViewPlayer.seekTo(progress);
                // The 500 ms wait gives the seek time to land before the "user" tag is cleared.
                // When paused, one refresh is forced from the current position because no playback
                // ticks update the bar.
                seek_bar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (VideoControlUI.this != null && VideoControlUI.this.isAttachedToWindow
                                () && seekBar != null) {
                            showControlUI(false);
                            seek_bar.setTag(R.id.seek_bar, "");
                            if (!isPlaying) {
                                onProgressChange(videoViewPlayer.getCurrent(), videoViewPlayer
                                        .getDuration());
                            }
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Public entry; a VideoSetInfo with the same src as the current one is ignored, so repeat
     * calls neither reconfigure the player nor reapply options.
     */
    public final void setupPlayer(VideoSetInfo videoInfo) {
        this.setupPlayer(videoInfo, false);
    }

    private final void setupPlayer(VideoSetInfo videoInfo, boolean isForce) {
        // The first call always applies; isForce, used by onStop, applies even when src is
        // unchanged.
        if (this.videoInfo == null || isForce || !TextUtils.equals(videoInfo.src, this.videoInfo
                .src)) {
            this.videoInfo = videoInfo;
            if (videoViewPlayer != null) {
                // Clears the "complete" marker so a new video isn't treated as finished by
                // onPauseOrPlayStateChanged.
                btn_play.setTag(null);

                videoViewPlayer.setVideoSetInfo(videoInfo);
            }
            updateVideoCtrlUI(this.videoInfo);
        }
    }

    private void showControlUI(boolean show) {
        if (show) {
            container_ctrl_ui.setVisibility(VISIBLE);
        } else {
            container_ctrl_ui.setVisibility(INVISIBLE);
        }
    }

    private void toggleControlUIShow() {
        // Anything not VISIBLE, including INVISIBLE, counts as hidden, so the tap shows it.
        showControlUI(container_ctrl_ui.getVisibility() != VISIBLE);
    }

    /**
     * 切换全屏：通知监听方.
     */
    private void toggleFullScreen(boolean isFull) {
        // Only notifies the host; isFullScreen and the back button change when the host calls
        // setScreenChangeState.
        if (onSwitchFullScreenListener != null) {
            onSwitchFullScreenListener.onSwitchFullScreen(isFull);
        }
    }

    private final void toggleMute() {
        // A null tag means sound is on and tag 1 means muted; the player state and the icon flip
        // together.
        if (btn_speaker.getTag() == null) {
            //静音
            videoViewPlayer.mute(true);
            btn_speaker.setTag(1);
            btn_speaker.setImageResource(R.drawable.diana_v_speaker_off);
        } else {
            //开声
            videoViewPlayer.mute(false);
            btn_speaker.setTag(null);
            btn_speaker.setImageResource(R.drawable.diana_v_speaker_o);
        }
    }

    private final void toggleProgress(boolean show) {
        progress_loading.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    private final void updateVideoCtrlUI(VideoSetInfo info) {
        if (info != null) {
            // Playback starts at once, and the cover branch below is skipped in that case.
            if (info.isAutoPlay) {
                videoViewPlayer.start();
            }
            if (!info.isAutoPlay && !TextUtils.isEmpty(info.coverUrl)) {
                container_cover.setVisibility(VISIBLE);
                final IDianaImageLoaderService dianaImageLoaderService = DianaOpenServiceRegistry
                        .getService(IDianaImageLoaderService.class);
                if (dianaImageLoaderService != null) {
                    dianaImageLoaderService.loadImage(iv_cover, info.coverUrl);
                }
            }

            // These options only hide views; a true value never re-shows a view hidden by an
            // earlier VideoSetInfo.
            if (!info.isShowBaseCtrl) {
                switchShowBaseCtrlUI(false);
            }
            if (!info.isShowMuteBtn) {
                switchShowMuteBtn(false);
            }
            if (!info.isShowMuteBtn) {
                switchShowMuteBtn(false);
            }
            if (!info.isShowFullBtn) {
                switchShowFullButton(false);
            }


            // Calls switchMuted, so an already muted view stays muted.
            if (info.isMuted) {
                switchMuted(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All taps are ignored until a player is attached.
        if (videoViewPlayer != null) {
            if (R.id.btn_play == v.getId()) {
                togglePlay();
            } else if (R.id.root_container == v.getId()) {
                toggleControlUIShow();
                // Drops the pending hide and posts a fresh one, so the panel stays at least 3 s
                // after the last tap and is hidden only while playing.
                mHandler.removeCallbacks(autoHideTask);
                autoHideControlUI();
            } else if (R.id.btn_toggle_full == v.getId()) {
                // Requests the opposite of the state last reported through setScreenChangeState.
                toggleFullScreen(!isFullScreen);
            } else if (R.id.btn_back == v.getId()) {
                toggleFullScreen(false);
            } else if (R.id.btn_speaker == v.getId()) {
                toggleMute();
            } else if (R.id.btn_cover_play == v.getId()) {
                togglePlay();
            }
        }

    }

    @Override
    public void onCompletion() {
        // The next play tap calls start rather than resume.
        isResumePlay = false;
        btn_play.setImageResource(R.drawable.diana_v_play);
        // Marker read by onPauseOrPlayStateChanged; onStart and setupPlayer clear it.
        btn_play.setTag("complete");
        showControlUI(true);
        //延迟100ms后，若仍附着在窗口且需要循环播放，则重新开始.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (VideoControlUI.this != null && VideoControlUI.this.isAttachedToWindow()) {
                    if (videoInfo != null && videoInfo.isLoop) {
                        videoViewPlayer.start();
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onEndBuffer(int what) {
        toggleProgress(false);
        Log.d(TAG, "end buf,extra: " + what);
    }

    @Override
    public void onError(Bundle bundle) {

    }

    @Override
    public void onGetFirstFrame() {
        toggleProgress(false);
    }

    @Override
    public void onMetaDataUpdate(int type, Bundle bundle) {

    }

    @Override
    public void onNoNetBufferNotEnough() {
        Toast.makeText(getContext(), "net no ok...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        btn_play.setImageResource(R.drawable.diana_v_play);
    }

    @Override
    public void onPauseOrPlayStateChanged(boolean isPaused) {
        //is pause
        isPlaying = !isPaused;
        // If playing is reported while the player is still in completion and the button has the
        // "complete" tag, resume is called as well.
        if ((videoViewPlayer.isCompletion() && "complete".equals(btn_play.getTag()))
                && isPlaying) {
            videoViewPlayer.resume();
        }
    }

    @Override
    public void onPrepared() {
        // The panel appears 200 ms after prepare, while the loading spinner is hidden at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showControlUI(true);
            }
        }, 200);

        toggleProgress(false);
    }

    @Override
    public void onProgressChange(long duration, long total) {
        // Skips positions past the end and a zero total, which would otherwise divide by zero
        // below.
        if (duration > total) {
            return;
        }
        if (total == 0) {
            return;
        }

        if ("user".equals(seek_bar.getTag(R.id.seek_bar))) {
            Log.d(TAG, "userDrag...");
            return;
        }
        String startStr = PlayerUtils.formatTime((int) (duration));
        String endStr = PlayerUtils.formatTime((int) total);
        tv_current.setText(startStr);
        tv_total.setText(endStr);

        // The buffered value is treated as a percentage, e.g. max 1000 with 40 buffered gives
        // secondary progress 400.
        int buer = videoViewPlayer.getTotalBuffering();
        int max = seek_bar.getMax();
        // For example, max 1000 and position 30000 of 120000 give 1000*30000/120000 = 250.
        int prog = (int) (max * duration / total);
        seek_bar.setProgress(prog);
        seek_bar.setSecondaryProgress(max * buer / 100);

    }

    @Override
    public void onSeekComplete(int playType, int seekToTime) {
        Log.d(TAG, "onSeekComplete");
        // Reuses onProgressChange, passing the callback's two arguments as position and total.
        onProgressChange(playType, seekToTime);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        btn_play.setImageResource(R.drawable.diana_v_pause);
        // Clears the "complete" marker so later state changes don't take the resume path.
        btn_play.setTag(null);
        toggleProgress(false);
        // The cover is removed once playback actually starts.
        if (container_cover.getVisibility() == VISIBLE) {
            container_cover.setVisibility(GONE);
        }
    }

    @Override
    public void onStartBuffer(int code) {
        toggleProgress(true);
    }

    @Override
    public void onStop() {
        btn_play.setImageResource(R.drawable.diana_v_play);
        if (this.videoInfo != null) {
            // Clears auto-play so the forced setup below doesn't restart playback. That setup
            // reapplies the cover and options, returning the view to its pre-play look.
            this.videoInfo.isAutoPlay = false;
            seek_bar.setProgress(0);
            setupPlayer(this.videoInfo, true);
        }
    }

    public void setOnSwitchFullScreenListener(OnSwitchFullScreenListener onSwitchFullScreenListener) {
        this.onSwitchFullScreenListener = onSwitchFullScreenListener;
    }

    /**
     * The host calls this after switching modes; it sets the direction of the next full-screen
     * toggle and the back button's visibility.
     */
    public void setScreenChangeState(boolean full) {
        this.isFullScreen = full;
        if (full) {
            btn_back.setVisibility(VISIBLE);
        } else {
            btn_back.setVisibility(INVISIBLE);
        }
    }

    public void setVideoViewPlayer(IVideoApi videoViewPlayer) {
        this.videoViewPlayer = videoViewPlayer;
    }

    /**
     * Returns if already in the requested state. Otherwise it presets the tag to the opposite
     * state so toggleMute flips into the request. For example, needMute true sets the tag to null,
     * and toggleMute then mutes.
     */
    public void switchMuted(boolean needMute) {
        if ((needMute && btn_speaker.getTag() != null) || (!needMute && btn_speaker.getTag() ==
                null)) {
            return;
        }
        btn_speaker.setTag(needMute ? null : 1);
        toggleMute();
    }

    /**
     * Pauses when playing. Otherwise the first press calls start and later presses call resume. In
     * both cases it arms the auto-hide task.
     */
    public final void togglePlay() {
        if (isPlaying) {
            videoViewPlayer.pause();
        } else {
            if (!isResumePlay) {
                videoViewPlayer.start();
                isResumePlay = true;
            } else {
                videoViewPlayer.resume();
            }
        }
        autoHideControlUI();
    }

    /**
     * Does nothing if already in the requested state. Pause goes straight to the player; play goes
     * through togglePlay so the start-or-resume choice and the auto-hide task apply.
     */
    public final void switchPlayState(boolean isPlay) {
        if ((isPlay && isPlaying) || (!isPlay && !isPlaying)) {
            return;
        }
        if (!isPlay && isPlaying) {
            videoViewPlayer.pause();
        } else {
            togglePlay();
        }
    }

    public void switchShowBaseCtrlUI(boolean isShow) {
        // INVISIBLE keeps the bar's space, while the full-screen and mute buttons use GONE.
        container_ctrl_bottom.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void switchShowFullButton(boolean isShow) {
        btn_toggle_full.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void switchShowMuteBtn(boolean isShow) {
        btn_speaker.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Implemented by the host, which performs the actual screen switch.
     */
    public interface OnSwitchFullScreenListener {
        void onSwitchFullScreen(boolean isFullScreen);
    }
}
