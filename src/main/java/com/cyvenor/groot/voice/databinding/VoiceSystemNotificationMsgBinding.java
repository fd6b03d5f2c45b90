/*
 * Wraps an inflated TextView as a ViewBinding. bind rejects null, casts the view to TextView and
 * hands that one object to the constructor as both arguments, so rootText, messageText and getRoot
 * all return the same instance.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceSystemNotificationMsgBinding implements ViewBinding {
    @NonNull
    public final TextView rootText;

    @NonNull
    public final TextView messageText;

    public VoiceSystemNotificationMsgBinding(@NonNull TextView rootText,
            @NonNull TextView messageText) {
        this.rootText = rootText;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootText;
    }

    @NonNull
    public static VoiceSystemNotificationMsgBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException for any root that is not a TextView.
        TextView messageText = (TextView) rootView;

        return new VoiceSystemNotificationMsgBinding((TextView) rootView, messageText);
    }
}
