/*
 * Keeps one process-wide auth listener in a singleton built on first getInstance through the
 * nested holder class; every setListener replaces the previous listener.
 */
package com.cyvenor.open.sdk.impl;

import com.cyvenor.open.sdk.api.MgtvAuthListener;

public class MgtvUIListenerManager {
    public MgtvAuthListener listener;

    public static MgtvUIListenerManager getInstance(){
        return Builder.instance;
    }

    public MgtvAuthListener getListener() {
        return listener;
    }

    public void setListener(MgtvAuthListener listener) {
        this.listener = listener;
    }

    public static class Builder{
        public static final MgtvUIListenerManager instance = new MgtvUIListenerManager();
    }

}
