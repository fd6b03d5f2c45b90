/*
 * Keeps interactive ad widgets in step with an ad player. onAdEvent routes screen-mode changes,
 * pause, resume, end and error events to a full-screen widget, its player-widget controller and a
 * list of interact widgets. Pause and resume follow a fixed priority: an active player widget is
 * handled alone, a showing full-screen widget swallows the event, and only otherwise are the
 * interact widgets updated. hideWidgets is the shared teardown, and release removes the player
 * view and dismisses everything at the end.
 */
package com.teltenix.ads.api.support;

import android.content.Context;
import android.view.ViewGroup;

import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewUtil;
import com.teltenix.ads.api.AdEvent;
import com.teltenix.net.bean.AdInfo;
import com.teltenix.ads.api.player.AdPlayer;
import com.teltenix.model.VASTAd;
import com.teltenix.platform.Player;
import com.teltenix.platform.view.ViewGroup.widget.FullScreenWidget;
import com.teltenix.platform.view.ViewGroup.widget.InteractWidget;
import com.teltenix.platform.view.ViewGroup.widget.PlayerWidgetController;
import com.teltenix.platform.view.ViewGroup.widget.WidgetBase;

import java.util.List;

/**
 * 处理互动组件的播放暂停恢复逻辑
 */
public class InteractCreativeManager {


    /**
     * 全屏互动
     */
    private WidgetBase fullScreenWidget;


    /**
     * Checked before all other widgets on pause and resume. It is cleared only inside the
     * fullScreenWidget branches of hideWidgets and release.
     */
    private PlayerWidgetController playerWidget;


    private VASTAd vastAd = null;

    private ViewGroup container;

    private Context context;

    private AdPlayer adPlayer;

    private Player player;
    AdInfo adInfo;
    /**
     * hideWidgets resets this to false, and isPaused reports it.
     */
    private boolean paused = false;

    private List<InteractWidget> interactWidgets;


    public InteractCreativeManager(Context context, ViewGroup container, AdPlayer adPlayer, Player player, AdInfo adInfo) {
        this.context = context;
        this.container = container;
        this.adPlayer = adPlayer;
        this.player = player;
        this.adInfo = adInfo;
    }


    private void hideCreatives() {
        hideWidgets(false);
    }

    public void release() {
        if (player != null && player.getAdPlayerView() != null) {
            // The player view is removed from whatever parent it has now, which need not be
            // container.
            ViewGroup viewGroup = (ViewGroup) player.getAdPlayerView().getParent();
            if (viewGroup != null)
                ViewUtil.removeView(viewGroup, player.getAdPlayerView());
        }

        // Only a showing full-screen widget is dismissed; a hidden one and its playerWidget stay
        // referenced.
        if (fullScreenWidget != null && fullScreenWidget.isShowing()) {
            fullScreenWidget.dismiss();
            fullScreenWidget = null;
            playerWidget = null;
        }

        if (interactWidgets != null) {
            for (InteractWidget widget : interactWidgets) {
                if (widget != null && widget.isShowing()) {
                    widget.dismiss();
                }
                // Removal runs for every widget, showing or not, so all their views leave
                // container.
                try {
                    ViewUtil.removeView(container, widget.getView());

                } catch (Throwable e) {
                    // ignored: the widget may be null or its view already detached
                }
            }
            // Cleared and then nulled so that later events and release calls skip the loop.
            interactWidgets.clear();
            interactWidgets = null;
        }
    }

    /**
     * Returns whether paused is true.
     *
     * @return Result of {@code paused}.
     */
    public boolean isPaused() {
        return this.paused;
    }


    /**
     * With pause true, the full-screen widget is kept and adPlayer is not told that the
     * interaction ended, but playerWidget is still detached and dropped. With false, both are torn
     * down and onInteractHidden fires. Either way, every paused interact widget resumes.
     */
    private void hideWidgets(boolean pause) {
        if (fullScreenWidget != null) {
            if (!pause) {
                fullScreenWidget.dismiss();
                fullScreenWidget = null;
            }
            if (playerWidget != null)
                playerWidget.detach();
            // Nulled only when a full-screen widget exists; otherwise playerWidget survives this
            // call.
            playerWidget = null;
        }
        if (adPlayer != null && !pause)
            adPlayer.onInteractHidden();
        paused = false;
        if (interactWidgets != null) {
            for (InteractWidget widget : interactWidgets) {
                if (widget != null && widget.isPaused()) {
                    widget.resume();
                }
            }
        }
    }


    public void setVastAd(VASTAd vastAd) {
        this.vastAd = vastAd;
    }


    public void onAdEvent(AdEvent e, String arg) {
        if (e.equals(AdEvent.FULLSCREEN) || e.equals(AdEvent.HARLFSCREEN)) {
            if (interactWidgets != null) {
                for (InteractWidget widget : interactWidgets) {
                    if (widget != null && widget.isShowing()) {
                        if (e.equals(AdEvent.FULLSCREEN))
                            widget.onFullScreen();
                        else if (e.equals(AdEvent.HARLFSCREEN))
                            widget.onHalfScreen();
                    }
                }
            }
            if (fullScreenWidget != null) {
                if (e.equals(AdEvent.FULLSCREEN))
                    fullScreenWidget.onFullScreen();
                else if (e.equals(AdEvent.HARLFSCREEN))
                    fullScreenWidget.onHalfScreen();
            }
            // Once the player is no longer full screen, a still-showing full-screen widget is
            // hidden. A FullScreenWidget passes true and stays in place with its player widget
            // detached, while any other WidgetBase is dismissed.
            if (!adPlayer.getPlayerState().isFullScreen()) {
                if (fullScreenWidget != null && fullScreenWidget.isShowing()) {
                    hideWidgets(fullScreenWidget instanceof FullScreenWidget);
                }
            }
        } else if (e.equals(AdEvent.AD_PLAY_END) || e.equals(AdEvent.AD_PLAY_ERROR)) {
            // End or error tears the creatives down only while playerWidget is playing.
            if (playerWidget != null && playerWidget.isPlaying())
                hideCreatives();
        } else if (e.equals(AdEvent.AD_PLAY_FIRST_FRAME)) {
            if (playerWidget != null && playerWidget.isPlaying()) {
                playerWidget.onFirstFrame();
            }
        } else if (e.equals(AdEvent.PAUSE)) {
            if (playerWidget != null && playerWidget.isPlaying()) {
                SourceKitLogger.d("InteractCreativeManager","callback play mPlayerWidget PAUSE");

                playerWidget.pause();
                return;
            }
            if (fullScreenWidget != null && fullScreenWidget.isShowing()) {
                SourceKitLogger.d("InteractCreativeManager","callback play mPlayerWidget PAUSE no process");

                return;
            }
            if (interactWidgets != null) {
                for (InteractWidget widget : interactWidgets) {
                    if (widget != null && widget.isPlaying()) {
                        // Only widgets that are playing are marked as paused by the player before
                        // being paused.
                        widget.setPausedByPlayer(true);
                        widget.pause();
                        paused = true;
                    }
                }
            }
        } else if (e.equals(AdEvent.RESUME)) {
            SourceKitLogger.d("InteractCreativeManager","callback play mPlayerWidget RESUME");

            if (playerWidget != null && playerWidget.isPaused()) {
                SourceKitLogger.d("InteractCreativeManager","callback play mPlayerWidget RESUME");

                playerWidget.resume();
                return;
            }
            if (fullScreenWidget != null && fullScreenWidget.isShowing()) {
                SourceKitLogger.d("InteractCreativeManager","callback play mPlayerWidget PAUSE no process");

                return;
            }
            paused = false;
            if (interactWidgets != null) {
                for (InteractWidget widget : interactWidgets) {
                    // Resume checks only isPaused, so any paused widget is resumed here, not just
                    // those marked by the pause branch.
                    if (widget != null && widget.isPaused())
                        widget.resume();
                }
            }
        }
    }

    ;

}
