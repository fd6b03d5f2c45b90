/*
 * Wraps an already-inflated LeftTextMsgItem as a ViewBinding: bind checks and casts the given
 * view, and getRoot returns that same object, with no child views to look up.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.LeftTextMsgItem;

public final class ImChatLeftViewMainTextBinding implements ViewBinding {
    @NonNull
    public final LeftTextMsgItem rootView;

    public ImChatLeftViewMainTextBinding(@NonNull LeftTextMsgItem rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LeftTextMsgItem getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ImChatLeftViewMainTextBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException when the view passed in is not a LeftTextMsgItem.
        return new ImChatLeftViewMainTextBinding((LeftTextMsgItem) rootView);
    }
}
