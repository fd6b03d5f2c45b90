/*
 * One interactive creative shown over an in-player ad: its view in the player's container,
 * whether it shows, and the screen mode it follows.
 */
package com.teltenix.platform.view.ViewGroup.widget;

import android.view.View;
import android.view.ViewGroup;

import com.renvivel.mgutil.ViewUtil;

public abstract class WidgetBase {
    protected final ViewGroup container;
    protected final View view;
    protected boolean showing;
    protected boolean fullScreen;

    public WidgetBase(ViewGroup container, View view) {
        this.container = container;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (!showing && container != null && view != null) {
            ViewUtil.removeView(container, view);
            container.addView(view);
        }
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
        if (container != null && view != null) {
            ViewUtil.removeView(container, view);
        }
    }

    public void onFullScreen() {
        fullScreen = true;
    }

    public void onHalfScreen() {
        fullScreen = false;
    }
}
