/*
 * Renderer of the in-player ads of a VOD video: a live renderer that also knows the host's video
 * view and the container to lay the ads over.
 */
package com.teltenix.ads.api.manager.vod;

import android.content.Context;
import android.view.ViewGroup;

import com.teltenix.ads.api.VideoViewWrapper;
import com.teltenix.ads.api.manager.LiveAdRenderer;
import com.teltenix.ads.api.player.AdPlayer;
import com.teltenix.ads.api.session.AdSession;
import com.teltenix.config.AdConfig;
import com.teltenix.model.AdResponse;

import java.lang.ref.WeakReference;

public class VodAdRenderer extends LiveAdRenderer {
    private WeakReference<ViewGroup> containerRef;
    private VideoViewWrapper videoView;

    public VodAdRenderer(Context context, AdResponse response, AdSession session, AdPlayer player, AdConfig config) {
        super(context, response, session, player, config);
    }

    public void setContainerRef(WeakReference<ViewGroup> containerRef) {
        this.containerRef = containerRef;
    }

    public void setVideoView(VideoViewWrapper videoView) {
        this.videoView = videoView;
    }
}
