/*
 * Wraps an already inflated TextView as a ViewBinding. bind checks the view for null, casts it to
 * TextView and passes that same instance to the constructor twice, so rootText, messageText and
 * getRoot all refer to one view.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceSystemBoardMsgBinding implements ViewBinding {
    @NonNull
    public final TextView rootText;

    @NonNull
    public final TextView messageText;

    public VoiceSystemBoardMsgBinding(@NonNull TextView rootText,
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
    public static VoiceSystemBoardMsgBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView fails here with ClassCastException rather than the
        // NullPointerException above.
        TextView messageText = (TextView) rootView;

        return new VoiceSystemBoardMsgBinding((TextView) rootView, messageText);
    }
}
