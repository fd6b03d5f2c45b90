package com.cyvenor.diana.sdk.api.webview;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public GlobalLayoutListener(AndroidBug5497Workaround2 owner) {
        this.owner = owner;
    }

    public AndroidBug5497Workaround2 owner;

    @Override
    public void onGlobalLayout() {
        AndroidBug5497Workaround2.onLayoutChanged(owner);
    }
}
