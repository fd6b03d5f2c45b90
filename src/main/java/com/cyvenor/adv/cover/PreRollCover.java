/*
 * Builds a pre-roll ad player and passes its playback events to the inherited listener. The player
 * is a full-size FrameLayout that holds an MgtvVideoView with a poster image on top of it.
 * initPlayer must run before getContainer or startCover, because it creates container, posterView
 * and videoView. startCover then takes the source URL from adSource and starts playback through
 * inherited methods. The poster is hidden when playback starts or when info code 900 arrives. The
 * video view is stopped and released when the container leaves the window.
 */
package com.cyvenor.adv.cover;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.rallerel.media.report.ReportParams;
import com.rallerel.media.widget.IVideoView;
import com.rallerel.media.widget.MgtvVideoView;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewUtil;
import com.teltenix.ads.api.render.MySimpleDraweeView;

public class PreRollCover extends VideoAdPlayer {


    /**
     * Root view returned by getContainer; it stays null until initPlayer runs.
     */
    private FrameLayout container;


    @Override
    public void initPlayer(Context context) {
        SourceKitLogger.d("VideoPlayerCoverCore", "PreRollVideoAd initPlayer");
        container = new FrameLayout(context);
        posterView = new MySimpleDraweeView(context);
        // posterView and videoView are inherited fields assigned here. Audio focus is turned off
        // and the report params are set before any listener or playback exists.
        videoView = new MgtvVideoView(context, 1, true, true);
        videoView.setDisableAudioFocus(true);
        videoView.setReportParams(new ReportParams().setVideoType(ReportParams.VideoType.AD_PRE));
        videoView.setOnCompletionListener(new IVideoView.OnCompletionListener() {
            @Override
            public void onCompletion(int reason, int what) {
                SourceKitLogger.d("VideoPlayerCoverCore", "onCompletion");
                // The inherited end-of-playback handling runs before the listener hears of
                // completion, so its state is already updated when onAdCompleted fires.
                onPlaybackEnded();
                if (null != listener) {
                    listener.onAdCompleted();
                }
            }
        });
        videoView.setOnErrorListener(new IVideoView.OnErrorListener() {
            @Override
            public boolean onError(int what, int extra) {
                SourceKitLogger.d("VideoPlayerCoverCore", "onError " + what + " " + extra);
                if (null != listener) {
                    // The first error value is passed as the int code and the second as a string
                    // message.
                    listener.onError(adId, what, "" + extra);
                }

                return false;
            }
        });
        videoView.setOnInfoListener(new IVideoView.OnInfoListener() {
            @Override
            public boolean onInfo(int what, int position) {
                SourceKitLogger.d("VideoPlayerCoverCore", "onInfo " + what + " " + position);
                // info code 900: report the ad as ready and hide the poster
                if (what == 900) {
                    // Inherited state is reset and a progress check is scheduled with a 300L
                    // delay, both before the listener is told the ad is ready.
                    resetState();
                    scheduleProgressCheck(300L);
                    if (null != listener) {
                        listener.onAdReady();
                    }
                    ViewUtil.setVisibility(posterView, View.GONE);
                }
                return false;
            }
        });
        videoView.setOnPauseListener(new IVideoView.OnPauseListener() {
            @Override
            public void onPause() {
                if (null != listener) {
                    listener.onAdPaused();
                }
            }
        });
        videoView.setOnPreparedListener(new IVideoView.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (null != listener) {
                    listener.onAdPrepared();
                }
            }
        });
        videoView.setOnStartListener(new IVideoView.OnStartListener() {
            @Override
            public void onStart() {
                if (null != listener) {
                    listener.onAdStarted();
                }
                // The poster is hidden here and also on info code 900, so it goes away on
                // whichever of the two events fires.
                ViewUtil.setVisibility(posterView, View.GONE);
            }
        });
        videoView.setOnVideoSizeChangedListener(new IVideoView.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });
        videoView.setOnUpdateStatusListener(new IVideoView.OnUpdateStatusListener() {
            @Override
            public void onUpdateStatus() {
                // The three status flags are read from the video view at the moment of the update.
                if (null != listener && null != videoView) {
                    listener.onStatusChanged(videoView.isPlaying(), videoView.isPrepared(), videoView.isCompletion());
                }
            }
        });

        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                SourceKitLogger.d("VideoPlayerCoverCore", "onViewAttachedToWindow");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                SourceKitLogger.d("VideoPlayerCoverCore", "onViewDetachedFromWindow");
                // Detaching tears the player down in order: the view is removed from the
                // container, stopped, then released. Any Throwable is swallowed so detaching never
                // throws.
                if (null != videoView) {
                    try {
                        ViewUtil.removeView(container, videoView);
                        videoView.stop();
                        videoView.release();
                    } catch (Throwable e){

                    }

                }
            }
        });
        // The video is added first and the poster second, so the poster draws on top. Both are
        // MATCH_PARENT in width and height.
        ViewUtil.addView(container, videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        ViewUtil.addView(container,posterView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public boolean startCover(String url) {
        // The superclass runs first. sourceUrl is then overwritten from adSource, so the url
        // argument only reaches the superclass. The method always returns true, whatever playback
        // does.
        super.startCover(url);
        this.sourceUrl = this.adSource.getSourceUrl();
		startPlayback();
        return true;
    }

}
