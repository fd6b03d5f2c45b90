/*
 * Binds the right-side image message row inflated from R.layout.im_chat_right_main_img. It has the
 * same fields, lookup order and nested bindings as the emoji row binding; only the inflated layout
 * differs. inflate creates the view and can attach it, then bind resolves every child by id and
 * passes the bottom_area, container_avatar and top_area views to their own binding classes. The
 * first id not found ends bind with a NullPointerException that carries the id's resource name,
 * and a successful bind yields an immutable holder.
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

public final class ImChatRightMainImgBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Built by ImChatIncludeItemBottomMsgAreaBinding.bind from the bottom_area child, so its
     * fields come from that included layout, not from this root.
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

    /**
     * Stores the references unchanged; nothing is checked here, which is why bind is the usual way
     * to build one.
     */
    public ImChatRightMainImgBinding(@NonNull LinearLayout rootView,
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
     * When attachToParent is true, parent must not be null, because addView is called on it
     * directly.
     */
    @NonNull
    public static ImChatRightMainImgBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used here only so the inflater can build fitting layout params; the explicit
        // addView below decides whether the view is attached.
        View root = inflater.inflate(R.layout.im_chat_right_main_img, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a layout missing a child id throws while the view already
        // sits in parent.
        return bind(root);
    }

    @NonNull
    public static ImChatRightMainImgBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: each failed lookup breaks out with id set to the view that was not found,
        // skipping the return.
        missingId: {
            id = R.id.bottom_area;
            View bottomArea = ViewBindings.findChildViewById(rootView, id);
            if (bottomArea == null) {
                break missingId;
            }
            // The found include root goes straight to the nested bind, and anything that throws
            // leaves this method at once, before container_avatar is looked up.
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

            // iv_msg_img is looked up after the two includes and container_indicator_right; if
            // both it and top_area are missing, only iv_msg_img is reported, because the first
            // failure wins.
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

            // The LinearLayout cast is checked only after every child and nested binding
            // succeeded.
            return new ImChatRightMainImgBinding((LinearLayout) rootView, bindingBottomArea, bindingContainerAvatar,
                    containerIndicatorRight, ivMsgImg, parentContainer, progressIm, bindingTopArea, tvStatus);
        }
        // Resolves the failing id to its package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
