/*
 * Stand-in for Unity's player view (com.unity3d.player.UnityPlayer): a plain FrameLayout that keeps
 * its lifecycle state and records the messages sent to game objects; no engine runs.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Messages sent with UnitySendMessage: {gameObject, method, message}. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    private final IUnityPlayerLifecycleEvents lifecycleEvents;
    private NetworkConnectivity m_NetworkConnectivity;
    private boolean resumed;
    private boolean focused;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
    }

    /**
     * Unity delivers this to the named GameObject's method; this stub only appends the triple to
     * sentMessages, locked on the list.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, method, message});
        }
    }

    public int getNetworkConnectivity() {
        return m_NetworkConnectivity == null ? 0 : m_NetworkConnectivity.a();
    }

    /**
     * Unity forwards the event to its engine; here any non-null event is reported handled.
     */
    public boolean injectEvent(InputEvent event) {
        return event != null;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void windowFocusChanged(boolean hasFocus) {
        focused = hasFocus;
    }

    public boolean hasWindowFocusState() {
        return focused;
    }

    public void kill() {
    }

    public void quit() {
        if (lifecycleEvents != null) lifecycleEvents.onUnityPlayerQuitted();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return injectEvent(event);
    }
}
