/*
 * Binds the right-side emoji message row: a LinearLayout root whose children include a message
 * ImageView, a progress bar, a status ImageView, an indicator FrameLayout, a ConstraintLayout
 * container and three included sub-layouts. inflate creates the view from
 * R.layout.im_chat_right_main_emoji and hands it to bind. bind looks each child up by id, passes
 * the three included views to their own binding classes' bind, and builds the immutable holder. A
 * missing id ends bind with a NullPointerException naming that id.
 */
package com.cyvenor.groot.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.im.R;

public final class ImChatRightMainEmojiBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Nested binding for the bottom_area include, created by that class's own bind from inside
     * this bind.
     */
    @NonNull
    public final ImChatIncludeItemBottomMsgAreaBinding bottomArea;

    @NonNull
    public final ImChatAvatarBinding containerAvatar;

    @NonNull
    public final FrameLayout containerIndicatorRight;

    @NonNull
    public final ImageView ivMsgImg;

    @NonNull
    public final ConstraintLayout parentContainer;

    @NonNull
    public final ProgressBar progressIm;

    @NonNull
    public final ImChatIncludeItemTopTimeAreaBinding topArea;

    @NonNull
    public final ImageView tvStatus;

    public ImChatRightMainEmojiBinding(@NonNull LinearLayout rootView,
            @NonNull ImChatIncludeItemBottomMsgAreaBinding bottomArea,
            @NonNull ImChatAvatarBinding containerAvatar,
            @NonNull FrameLayout containerIndicatorRight, @NonNull ImageView ivMsgImg,
            @NonNull ConstraintLayout parentContainer, @NonNull ProgressBar progressIm,
            @NonNull ImChatIncludeItemTopTimeAreaBinding topArea, @NonNull ImageView tvStatus) {
        this.rootView = rootView;
        this.bottomArea = bottomArea;
        this.containerAvatar = containerAvatar;
        this.containerIndicatorRight = containerIndicatorRight;
        this.ivMsgImg = ivMsgImg;
        this.parentContainer = parentContainer;
        this.progressIm = progressIm;
        this.topArea = topArea;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing attachToParent as true requires a non-null parent, because addView is then called on
     * it directly.
     */
    @NonNull
    public static ImChatRightMainEmojiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false lets the inflater build layout params
        // for the parent's type without adding the view; adding happens below, and only when asked
        // for.
        View root = inflater.inflate(R.layout.im_chat_right_main_emoji, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing child id throws while the view is already
        // attached to parent.
        return bind(root);
    }

    @NonNull
    public static ImChatRightMainEmojiBinding bind(@NonNull View rootView) {
        int id;
        // Each break jumps to the error path with id holding the lookup that failed.
        missingId: {
            id = R.id.bottom_area;
            View bottomArea = ViewBindings.findChildViewById(rootView, id);
            if (bottomArea == null) {
                break missingId;
            }
            // The included view is bound right away, so a failure inside the nested bind
            // propagates out of this method before container_avatar is even looked up.
            ImChatIncludeItemBottomMsgAreaBinding bindingBottomArea = ImChatIncludeItemBottomMsgAreaBinding.bind(bottomArea);

            id = R.id.container_avatar;
            View containerAvatar = ViewBindings.findChildViewById(rootView, id);
            if (containerAvatar == null) {
                break missingId;
            }
            ImChatAvatarBinding bindingContainerAvatar = ImChatAvatarBinding.bind(containerAvatar);

            id = R.id.container_indicator_right;
            FrameLayout containerIndicatorRight = ViewBindings.findChildViewById(rootView, id);
            if (containerIndicatorRight == null) {
                break missingId;
            }

            id = R.id.iv_msg_img;
            ImageView ivMsgImg = ViewBindings.findChildViewById(rootView, id);
            if (ivMsgImg == null) {
                break missingId;
            }

            id = R.id.parent_container;
            ConstraintLayout parentContainer = ViewBindings.findChildViewById(rootView, id);
            if (parentContainer == null) {
                break missingId;
            }

            id = R.id.progress_im;
            ProgressBar progressIm = ViewBindings.findChildViewById(rootView, id);
            if (progressIm == null) {
                break missingId;
            }

            id = R.id.top_area;
            View topArea = ViewBindings.findChildViewById(rootView, id);
            if (topArea == null) {
                break missingId;
            }
            ImChatIncludeItemTopTimeAreaBinding bindingTopArea = ImChatIncludeItemTopTimeAreaBinding.bind(topArea);

            id = R.id.tv_status;
            ImageView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            // The LinearLayout cast is the last check, so a root of another type throws
            // ClassCastException only after all children and nested bindings were built.
            return new ImChatRightMainEmojiBinding((LinearLayout) rootView, bindingBottomArea, bindingContainerAvatar,
                    containerIndicatorRight, ivMsgImg, parentContainer, progressIm, bindingTopArea, tvStatus);
        }
        // For example, with no progress_im child, id equals R.id.progress_im here and the message
        // ends with that id's package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
