/*
 * One in-player ad session: the player's ad manager, the request tag, the host's listener and the
 * container the ads show in, plus the host video view and its play mode (1 full screen, 2 not).
 */
package com.teltenix.ads.api.session;

import android.content.Context;
import android.view.ViewGroup;

import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.VideoViewWrapper;
import com.teltenix.ads.api.player.AdPlayer;

import java.lang.ref.WeakReference;

public class AdSession {
    private final WeakReference<Context> contextRef;
    private final AdPlayer player;
    private final String tag;
    private final AdPlayerAdapter listener;
    private final WeakReference<ViewGroup> containerRef;
    private VideoViewWrapper videoView;
    private String playMode;

    public AdSession(Context context, AdPlayer player, String tag, AdPlayerAdapter listener, ViewGroup container) {
        this.contextRef = new WeakReference<>(context);
        this.player = player;
        this.tag = tag;
        this.listener = listener;
        this.containerRef = new WeakReference<>(container);
    }

    public void setVideoView(VideoViewWrapper videoView) {
        this.videoView = videoView;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public AdPlayerAdapter getListener() {
        return listener;
    }

    public ViewGroup getContainer() {
        return containerRef.get();
    }
}
