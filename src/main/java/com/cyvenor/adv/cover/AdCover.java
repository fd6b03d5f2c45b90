/*
 * The view that plays one ad's creative inside a render's container, and tells the render how it
 * goes through a CoverCallback. getState is one of the STATE_ values.
 */
package com.cyvenor.adv.cover;

import android.view.View;

public abstract class AdCover {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;

    protected CoverCallback callback;
    protected String source;
    protected String adId = "";
    protected int state = STATE_IDLE;

    public void setCallback(CoverCallback callback) {
        this.callback = callback;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getState() {
        return state;
    }

    public boolean isPrepared() {
        return state >= STATE_PLAYING && state != STATE_ERROR;
    }

    public abstract View getContainer();

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void setMuted(boolean muted);

    public abstract void destroy();
}
