/*
 * Keeps event listeners in a synchronized list, where each single call is locked, plus a Handler
 * on the main looper for posting work to the UI thread.
 */
package com.cyvenor.groot.voice.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObservableHelper<EventHandler> {
    public final List<EventHandler> listeners = Collections.synchronizedList(new ArrayList<EventHandler>());
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface EventHandlerRunnable<EventHandler> {
    }

 }
