/*
 * Drives the video a full-screen interactive creative plays on the host player: play state,
 * first frame, pause/resume, and detach when the creative goes away.
 */
package com.teltenix.platform.view.ViewGroup.widget;

import com.teltenix.platform.Player;

public class PlayerWidgetController {
    private Player player;
    private boolean playing;
    private boolean paused;
    private boolean rendered;

    public PlayerWidgetController(Player player) {
        this.player = player;
        this.playing = player != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public void onFirstFrame() {
        rendered = true;
    }

    public void pause() {
        if (player != null && playing) {
            player.pauseAd();
            playing = false;
            paused = true;
        }
    }

    public void resume() {
        if (player != null && paused) {
            player.resumeAd();
            paused = false;
            playing = true;
        }
    }

    public void detach() {
        if (player != null) {
            player.stopAd();
        }
        player = null;
        playing = false;
        paused = false;
    }
}
