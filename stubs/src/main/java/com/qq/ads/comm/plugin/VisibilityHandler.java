/*
 * Stand-in for a GDT plugin type: told when a view of the page changes visibility state.
 */
package com.qq.ads.comm.plugin;

import android.view.View;

public interface VisibilityHandler {
    void onVisibilityChanged(View view, int state);
}
