/*
 * Binds an inflated layout whose root is a ConstraintLayout. bind looks up eight descendant views
 * by resource id in a fixed order, and only when all are present does it pass them with the root
 * to the constructor, which keeps them in final fields. A missing child stops binding with a
 * NullPointerException that carries the resource name of that id, so a partly filled binding is
 * never returned.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

public final class VoiceViewRoom2dMicBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView avatarFrame;

    @NonNull
    public final ShapeableImageView micEmoji;

    @NonNull
    public final ShapeableImageView micInfo;

    @NonNull
    public final AppCompatImageView micTag;

    @NonNull
    public final MaterialTextView micIndex;

    @NonNull
    public final LinearLayout micUser;

    @NonNull
    public final MaterialTextView micUsername;

    @NonNull
    public final TextView shineValue;

    /**
     * Stores the given views as they are; no lookups or checks happen here, so a caller using the
     * constructor directly must supply the views of the matching layout itself.
     */
    public VoiceViewRoom2dMicBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ImageView avatarFrame, @NonNull ShapeableImageView micEmoji,
            @NonNull ShapeableImageView micInfo, @NonNull AppCompatImageView micTag,
            @NonNull MaterialTextView micIndex, @NonNull LinearLayout micUser,
            @NonNull MaterialTextView micUsername, @NonNull TextView shineValue) {
        this.rootLayout = rootLayout;
        this.avatarFrame = avatarFrame;
        this.micEmoji = micEmoji;
        this.micInfo = micInfo;
        this.micTag = micTag;
        this.micIndex = micIndex;
        this.micUser = micUser;
        this.micUsername = micUsername;
        this.shineValue = shineValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static VoiceViewRoom2dMicBinding bind(@NonNull View rootView) {
        // id is reassigned just before each lookup, so after any break it still holds the id of
        // the first view that was not found.
        int id;
        // Each failed lookup breaks out of this labeled block, skipping the return and falling
        // through to the error path; the lookups after the failing one are never tried.
        missingId: {
            id = R.id.ivAvatarFrame;
            ImageView avatarFrame = ViewBindings.findChildViewById(rootView, id);
            if (avatarFrame == null) {
                break missingId;
            }

            id = R.id.ivMicEmoji;
            ShapeableImageView micEmoji = ViewBindings.findChildViewById(rootView, id);
            if (micEmoji == null) {
                break missingId;
            }

            id = R.id.ivMicInfo;
            ShapeableImageView micInfo = ViewBindings.findChildViewById(rootView, id);
            if (micInfo == null) {
                break missingId;
            }

            id = R.id.ivMicTag;
            AppCompatImageView micTag = ViewBindings.findChildViewById(rootView, id);
            if (micTag == null) {
                break missingId;
            }

            id = R.id.mtMicIndex;
            MaterialTextView micIndex = ViewBindings.findChildViewById(rootView, id);
            if (micIndex == null) {
                break missingId;
            }

            id = R.id.mtMicUser;
            LinearLayout micUser = ViewBindings.findChildViewById(rootView, id);
            if (micUser == null) {
                break missingId;
            }

            id = R.id.mtMicUsername;
            MaterialTextView micUsername = ViewBindings.findChildViewById(rootView, id);
            if (micUsername == null) {
                break missingId;
            }

            id = R.id.shine_value;
            TextView shineValue = ViewBindings.findChildViewById(rootView, id);
            if (shineValue == null) {
                break missingId;
            }

            // The root is cast only after all eight children were found; a root of any other class
            // throws ClassCastException here instead of the missing-view error.
            return new VoiceViewRoom2dMicBinding((ConstraintLayout) rootView, avatarFrame,
                    micEmoji, micInfo, micTag, micIndex, micUser, micUsername, shineValue);
        }
        // Maps the numeric id back to its full resource name in package:type/entry form, so for an
        // absent ivMicTag the message ends in id/ivMicTag instead of showing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
