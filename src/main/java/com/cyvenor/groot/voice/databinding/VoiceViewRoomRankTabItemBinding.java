/*
 * Exposes a ConstraintLayout root through ViewBinding; with no constructor or bind method, getRoot
 * returns whatever was last assigned to the public, non-final rootLayout field.
 */
package com.cyvenor.groot.voice.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VoiceViewRoomRankTabItemBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
