/*
 * Wraps an already-inflated LeftUnknownItem as a ViewBinding: bind checks and casts the given
 * view, and getRoot returns that same object, with no child views to look up.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.LeftUnknownItem;

public final class ImChatLeftViewMainKnownBinding implements ViewBinding {
    @NonNull
    public final LeftUnknownItem rootView;

    public ImChatLeftViewMainKnownBinding(@NonNull LeftUnknownItem rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LeftUnknownItem getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ImChatLeftViewMainKnownBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at runtime, so a null view is rejected here with the parameter
        // name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ImChatLeftViewMainKnownBinding((LeftUnknownItem) rootView);
    }
}
