/*
 * Hosts an MGTvVideoImpl player and a VideoControlUI overlay in a black FrameLayout container, and
 * moves that container into the activity's content view for full screen. The constructor builds
 * the container and calls attach, which adds both views and wires the control UI as a status
 * listener and as the player's driver. The control UI's full-screen button calls enterFullScreen
 * or exitFullScreen, which must keep isFullScreen, the container's parent and the saved system UI
 * option in step. As a LifecycleEventObserver it pauses, resumes and releases the player along
 * with its owner.
 */
package com.cyvenor.diana.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cyvenor.diana.R;
import com.cyvenor.diana.player.api.IDianaVideoInfoApi;
import com.cyvenor.diana.player.api.IVideoApi;
import com.cyvenor.diana.player.api.IVideoStatusChangedListener;

/**
 * 视频播放器，表示对播放过程的管理
 */
public class BaseVideoPlayer extends FrameLayout implements
        IDianaVideoInfoApi, LifecycleEventObserver {
    private VideoControlUI videoControlUI;
    private IVideoApi mVideoView;
    private Context mContext;

    private FrameLayout mContainer;
    protected boolean isFullScreen = false;
    /**
     * Set on ON_PAUSE to whether playback was running, so ON_RESUME restarts only a video that the
     * pause interrupted.
     */
    private boolean canResumePlay = false;

    /**
     * System UI option captured on entering full screen and written back on exit.
     */
    private int originUIOption = 0;

    public BaseVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // 容器
        this.mContainer = new FrameLayout(context);
        this.mContainer.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams container = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mContainer, container);

        // 播放器 + 控制条
        this.attach();
    }

    /**
     * On the first call neither the player nor the control UI exists, so both are created; on a
     * later call the player is detached, which clears all its status listeners, and the control UI
     * is removed from its old parent. Both are then added at full size, player first so the
     * control UI draws above it. Listeners added through addOnVideoStateListener do not survive a
     * re-attach; initListeners registers only the control UI again.
     */
    private final void attach() {
        if (mVideoView != null) {
            mVideoView.detach();
        } else {
            // 播放器
            mVideoView = new MGTvVideoImpl(mContext);
        }

        if (videoControlUI != null) {
            // 控制条
            ViewParent parent = videoControlUI.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = ((ViewGroup) parent);
                viewGroup.removeView(videoControlUI);
            }
        } else {
            videoControlUI = new VideoControlUI(mContext);
        }

        mContainer.addView(mVideoView.getView(),
                new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                ));

        mContainer.addView(videoControlUI,
                new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                ));
        initListeners();
    }

    /**
     * Registers the control UI for player status events and hands it the player. The full-screen
     * callback prints and swallows any exception, and onFullScreenChanged runs after either switch
     * even when the enter or exit call returned early.
     */
    private void initListeners() {
        mVideoView.addStatusListener(videoControlUI);
        videoControlUI.setVideoViewPlayer(mVideoView);
        videoControlUI.setOnSwitchFullScreenListener(new VideoControlUI.OnSwitchFullScreenListener() {
            @Override
            public void onSwitchFullScreen(boolean screen) {
                try {
                    if (screen) {
                        enterFullScreen();
                    } else {
                        exitFullScreen();
                    }
                    onFullScreenChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hook for subclasses, called after each full-screen switch request; it does nothing here.
     */
    public void onFullScreenChanged() {
        // do noting
    }

    public void addOnVideoStateListener(IVideoStatusChangedListener
            listener) {
        if (mVideoView != null) {
            mVideoView.addStatusListener(listener);
        }
    }


    /**
     * Tells whether the host may handle back itself: in full screen it uses up the back press by
     * trying to exit and returns false, otherwise it returns true.
     */
    public boolean canBack() {
        if (isFullScreen) {
            exitFullScreen();
            return false;
        }
        return true;
    }

    /**
     * Skipped when already in full screen, when no live activity is found, or when the screen is
     * already landscape. Otherwise the container moves out of this view into the activity's
     * content view at full size, and the current system UI option is saved before isFullScreen is
     * set, so that exitFullScreen can restore it.
     */
    public void enterFullScreen() {
        if (isFullScreen) return;
        Activity activity = PlayerUtils.getActivity(mContext);
        if (activity != null && !activity.isFinishing()) {
            if (PlayerUtils.isLandscape(mContext)) {
                return;
            }
            videoControlUI.setScreenChangeState(true);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.removeView(mContainer);
            ViewGroup contentView = PlayerUtils.getContentView(activity);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentView.addView(mContainer, params);
            originUIOption = PlayerUtils.getSystemUiOption(activity);
            isFullScreen = true;
            // The container takes focus so its key listener sees key presses; back is handled on
            // key-up only while isFullScreen holds, so key-down and every other key fall through.
            mContainer.setFocusableInTouchMode(true);
            mContainer.requestFocus();
            mContainer.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isFullScreen) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                exitFullScreen();
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            videoControlUI.btn_toggle_full.setImageResource(R.drawable.diana_v_full_screen_h);
        }
    }


    /**
     * The reverse move runs only while PlayerUtils reports landscape; in portrait the call returns
     * with isFullScreen still true. Otherwise orientation goes back to portrait, the container
     * returns from android.R.id.content into this view, the saved system UI option is restored and
     * the key listener is removed.
     */
    public void exitFullScreen() {
        if (!isFullScreen) return;
        Activity activity = PlayerUtils.getActivity(mContext);
        if (activity != null && !activity.isFinishing()) {
            if (PlayerUtils.isLandscape(mContext)) {
                videoControlUI.setScreenChangeState(false);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
                contentView.removeView(mContainer);
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                this.addView(mContainer, params);
                PlayerUtils.setSystemUiOption(activity, originUIOption);
                isFullScreen = false;
                mContainer.setFocusableInTouchMode(false);
                mContainer.setOnKeyListener(null);
                videoControlUI.btn_toggle_full.setImageResource(R.drawable.diana_v_full_screen_v);
            }
        }
    }

    public boolean isPlaying() {
        return videoControlUI != null && videoControlUI.isPlaying;
    }

    /**
     * A pause caused by the lifecycle is undone on resume, while a video that was already paused
     * stays paused; ON_DESTROY releases the player.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source,
            @NonNull Lifecycle.Event event) {
        if (mVideoView == null) {
            return;
        }

        // 生命周期变化
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (videoControlUI.isPlaying) {
                mVideoView.pause();
                canResumePlay = true;
            } else {
                canResumePlay = false;
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (canResumePlay) {
                mVideoView.resume();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            mVideoView.release();
        }
    }

    public void release() {
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    public void reset() {
        if (mVideoView != null) {
            mVideoView.reset();
        }
    }

    public void seekTo(int time) {
        if (mVideoView != null) {
            mVideoView.seekTo(time);
        }
    }

    public void setupPlayer(VideoSetInfo info) {
        if (videoControlUI != null) {
            videoControlUI.setupPlayer(info);
        }
    }

    public void stop() {
        if (mVideoView != null) {
            mVideoView.stop();
        }
    }

    /**
     * videoControlUI is always assigned by attach in the constructor, so these delegates skip the
     * null check that the player methods use.
     */
    public void switchMuted(boolean isMute) {
        videoControlUI.switchMuted(isMute);
    }

    public void switchPlayState(boolean isPlaying) {
        videoControlUI.switchPlayState(isPlaying);
    }

    public void switchShowBaseCtrlUI(boolean ifShow) {
        videoControlUI.switchShowBaseCtrlUI(ifShow);
    }

    public void switchShowFullButton(boolean ifShow) {
        videoControlUI.switchShowFullButton(ifShow);
    }

    public void switchShowMuteBtn(boolean ifShow) {
        videoControlUI.switchShowMuteBtn(ifShow);
    }
}
