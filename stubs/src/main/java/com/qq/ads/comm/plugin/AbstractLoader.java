/*
 * Stand-in for a GDT plugin type: base of a loader that hands its ads to a LoadCallback; timeouts
 * are posted to the main-thread handler under the loader's token.
 */
package com.qq.ads.comm.plugin;

import android.os.Handler;
import android.os.Looper;

public abstract class AbstractLoader<T> {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Object token = new Object();
    protected final LoadCallback<T> callback;

    public AbstractLoader(LoadCallback<T> callback) {
        this.callback = callback;
    }

    public abstract void finish();
}
