/*
 * Carries a video view wrapper and a weakly held container, which VideoAdView's startAdManager
 * passes to the session and the VOD renderer.
 */
package com.teltenix.ads.api.loader;

import android.view.ViewGroup;

import com.teltenix.ads.api.VideoViewWrapper;

import java.lang.ref.WeakReference;

public class AdViewHost extends AdRequestBase{

    private VideoViewWrapper host;
    /**
     * Weak, so the request does not keep the container alive; users must handle a cleared
     * reference.
     */
    private WeakReference<ViewGroup> viewGroupRef;

    public AdViewHost(VideoViewWrapper wrapper,ViewGroup language){
        host = wrapper;
        viewGroupRef = new WeakReference<ViewGroup>(language);
    }

    public VideoViewWrapper getHost() {
        return host;
    }

    public WeakReference<ViewGroup> getViewGroupRef(){
        return viewGroupRef;
    }

}
