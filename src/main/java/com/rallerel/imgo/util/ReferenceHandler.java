/*
 * Android Handler that holds its target only weakly, so a pending message does not keep that
 * target alive. handleMessage drops a message when referent is unset, the target has been
 * collected, or shouldHandle rejects it. Otherwise subclasses receive a non-null target in
 * onMessage.
 */
package com.rallerel.imgo.util;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

@Deprecated
public abstract class ReferenceHandler<T> extends Handler {

    @Nullable
    public WeakReference<T> referent;

    @Override
    public final void handleMessage(Message msg) {
        if (referent == null || msg == null) return;

        T target = referent.get();
        if (target == null || !shouldHandle(target)) return;

        onMessage(target, msg);
    }

    /**
     * Accepts every target by default; subclasses override it to filter targets.
     */
    public boolean shouldHandle(@NonNull T target) {
        return true;
    }

    public abstract void onMessage(@NonNull T target, @NonNull Message msg);
}
