/*
 * Renderer of the in-player ads of a live room: holds the ad answer, the session and the player's
 * ad manager that starts it.
 */
package com.teltenix.ads.api.manager;

import android.content.Context;

import com.teltenix.ads.api.player.AdPlayer;
import com.teltenix.ads.api.session.AdSession;
import com.teltenix.config.AdConfig;
import com.teltenix.model.AdResponse;

import java.lang.ref.WeakReference;

public class LiveAdRenderer {
    protected final WeakReference<Context> contextRef;
    protected final AdResponse response;
    protected final AdSession session;
    protected final AdPlayer player;
    protected final AdConfig config;

    public LiveAdRenderer(Context context, AdResponse response, AdSession session, AdPlayer player, AdConfig config) {
        this.contextRef = new WeakReference<>(context);
        this.response = response;
        this.session = session;
        this.player = player;
        this.config = config;
    }
}
