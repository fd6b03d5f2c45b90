/*
 * An interactive creative with its own playback (an animation or clip) that pauses and resumes
 * with the ad; pausedByPlayer tells a pause the player asked for from one the user made.
 */
package com.teltenix.platform.view.ViewGroup.widget;

import android.view.View;
import android.view.ViewGroup;

public class InteractWidget extends WidgetBase {
    private boolean playing;
    private boolean paused;
    private boolean pausedByPlayer;

    public InteractWidget(ViewGroup container, View view) {
        super(container, view);
    }

    @Override
    public void show() {
        super.show();
        playing = true;
        paused = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        playing = false;
        paused = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPausedByPlayer(boolean pausedByPlayer) {
        this.pausedByPlayer = pausedByPlayer;
    }

    public boolean isPausedByPlayer() {
        return pausedByPlayer;
    }

    public void pause() {
        if (playing) {
            playing = false;
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            pausedByPlayer = false;
            playing = true;
        }
    }
}
