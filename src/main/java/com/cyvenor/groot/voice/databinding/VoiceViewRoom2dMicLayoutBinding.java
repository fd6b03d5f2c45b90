/*
 * Binds a layout whose ConstraintLayout root holds one required RecyclerView found by id. bind
 * returns the binding only if that child exists; otherwise it throws NullPointerException carrying
 * the id's resource name. getRoot returns the root layout.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceViewRoom2dMicLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView rvChatroomMicLayout;

    public VoiceViewRoom2dMicLayoutBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull RecyclerView rvChatroomMicLayout) {
        this.rootLayout = rootLayout;
        this.rvChatroomMicLayout = rvChatroomMicLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static VoiceViewRoom2dMicLayoutBinding bind(@NonNull View rootView) {
        int id;
        // With a single required view, this labeled block has one exit: a null lookup breaks to
        // the error path with id still set to rvChatroomMicLayout.
        missingId: {
            id = R.id.rvChatroomMicLayout;
            RecyclerView rvChatroomMicLayout = ViewBindings.findChildViewById(rootView, id);
            if (rvChatroomMicLayout == null) {
                break missingId;
            }

            // Reached only after the RecyclerView was found; the root cast can still throw
            // ClassCastException if the root is not a ConstraintLayout.
            return new VoiceViewRoom2dMicLayoutBinding((ConstraintLayout) rootView, rvChatroomMicLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
