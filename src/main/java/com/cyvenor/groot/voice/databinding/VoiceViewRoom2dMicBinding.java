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
    public final ImageView ivAvatarFrame;

    @NonNull
    public final ShapeableImageView ivMicEmoji;

    @NonNull
    public final ShapeableImageView ivMicInfo;

    @NonNull
    public final AppCompatImageView ivMicTag;

    @NonNull
    public final MaterialTextView mtMicIndex;

    @NonNull
    public final LinearLayout mtMicUser;

    @NonNull
    public final MaterialTextView mtMicUsername;

    @NonNull
    public final TextView shineValue;

    /**
     * Stores the given views as they are; no lookups or checks happen here, so a caller using the
     * constructor directly must supply the views of the matching layout itself.
     */
    public VoiceViewRoom2dMicBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ImageView ivAvatarFrame, @NonNull ShapeableImageView ivMicEmoji,
            @NonNull ShapeableImageView ivMicInfo, @NonNull AppCompatImageView ivMicTag,
            @NonNull MaterialTextView mtMicIndex, @NonNull LinearLayout mtMicUser,
            @NonNull MaterialTextView mtMicUsername, @NonNull TextView shineValue) {
        this.rootLayout = rootLayout;
        this.ivAvatarFrame = ivAvatarFrame;
        this.ivMicEmoji = ivMicEmoji;
        this.ivMicInfo = ivMicInfo;
        this.ivMicTag = ivMicTag;
        this.mtMicIndex = mtMicIndex;
        this.mtMicUser = mtMicUser;
        this.mtMicUsername = mtMicUsername;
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
            ImageView ivAvatarFrame = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatarFrame == null) {
                break missingId;
            }

            id = R.id.ivMicEmoji;
            ShapeableImageView ivMicEmoji = ViewBindings.findChildViewById(rootView, id);
            if (ivMicEmoji == null) {
                break missingId;
            }

            id = R.id.ivMicInfo;
            ShapeableImageView ivMicInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivMicInfo == null) {
                break missingId;
            }

            id = R.id.ivMicTag;
            AppCompatImageView ivMicTag = ViewBindings.findChildViewById(rootView, id);
            if (ivMicTag == null) {
                break missingId;
            }

            id = R.id.mtMicIndex;
            MaterialTextView mtMicIndex = ViewBindings.findChildViewById(rootView, id);
            if (mtMicIndex == null) {
                break missingId;
            }

            id = R.id.mtMicUser;
            LinearLayout mtMicUser = ViewBindings.findChildViewById(rootView, id);
            if (mtMicUser == null) {
                break missingId;
            }

            id = R.id.mtMicUsername;
            MaterialTextView mtMicUsername = ViewBindings.findChildViewById(rootView, id);
            if (mtMicUsername == null) {
                break missingId;
            }

            id = R.id.shine_value;
            TextView shineValue = ViewBindings.findChildViewById(rootView, id);
            if (shineValue == null) {
                break missingId;
            }

            // The root is cast only after all eight children were found; a root of any other class
            // throws ClassCastException here instead of the missing-view error.
            return new VoiceViewRoom2dMicBinding((ConstraintLayout) rootView, ivAvatarFrame,
                    ivMicEmoji, ivMicInfo, ivMicTag, mtMicIndex, mtMicUser, mtMicUsername, shineValue);
        }
        // Maps the numeric id back to its full resource name in package:type/entry form, so for an
        // absent ivMicTag the message ends in id/ivMicTag instead of showing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
