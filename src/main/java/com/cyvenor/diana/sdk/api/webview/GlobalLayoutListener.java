/*
 * On each global layout pass of the observed view tree, calls
 * AndroidBug5497Workaround.onLayoutChanged with the owner given at construction.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public GlobalLayoutListener(AndroidBug5497Workaround owner) {
        this.owner = owner;
    }

    public AndroidBug5497Workaround owner;

    @Override
    public void onGlobalLayout() {
        AndroidBug5497Workaround.onLayoutChanged(owner);
    }
}
