/*
 * Binds the right-side invite message row inflated from R.layout.im_chat_right_main_invite. Unlike
 * the image and emoji rows it has no ivMsgImg; its content comes from the container_include child,
 * which ImChatRightItemSubBubbleInviteBinding.bind binds, so that child must hold that class's
 * nine ids and a ConstraintLayout root. inflate creates the view and can attach it, then bind
 * resolves children by id in a fixed order, hands the three includes to their own bindings, and
 * throws a NullPointerException naming the first missing id.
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

public final class ImChatRightMainInviteBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImChatIncludeItemBottomMsgAreaBinding bottomArea;

    @NonNull
    public final ImChatAvatarBinding containerAvatar;

    /**
     * Nested binding for the invite bubble card, giving access to its title and detail text, game
     * image, corner images and ChatBubbleView.
     */
    @NonNull
    public final ImChatRightItemSubBubbleInviteBinding containerInclude;

    @NonNull
    public final FrameLayout containerIndicatorRight;

    @NonNull
    public final ConstraintLayout parentContainer;

    @NonNull
    public final ProgressBar progressIm;

    @NonNull
    public final ImChatIncludeItemTopTimeAreaBinding topArea;

    @NonNull
    public final ImageView tvStatus;

    /**
     * Assigns the nine references unchanged; every check happens in bind.
     */
    public ImChatRightMainInviteBinding(@NonNull LinearLayout rootView,
            @NonNull ImChatIncludeItemBottomMsgAreaBinding bottomArea,
            @NonNull ImChatAvatarBinding containerAvatar,
            @NonNull ImChatRightItemSubBubbleInviteBinding containerInclude,
            @NonNull FrameLayout containerIndicatorRight,
            @NonNull ConstraintLayout parentContainer, @NonNull ProgressBar progressIm,
            @NonNull ImChatIncludeItemTopTimeAreaBinding topArea, @NonNull ImageView tvStatus) {
        this.rootView = rootView;
        this.bottomArea = bottomArea;
        this.containerAvatar = containerAvatar;
        this.containerInclude = containerInclude;
        this.containerIndicatorRight = containerIndicatorRight;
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

    @NonNull
    public static ImChatRightMainInviteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but without attaching gives the root layout params for parent's
        // type; whether it is added is decided just below.
        View root = inflater.inflate(R.layout.im_chat_right_main_invite, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and then parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImChatRightMainInviteBinding bind(@NonNull View rootView) {
        int id;
        // Every break below leaves this block with id set to the lookup that returned null, and
        // execution goes to the error path instead of the return.
        missingId: {
            id = R.id.bottom_area;
            View bottomArea = ViewBindings.findChildViewById(rootView, id);
            if (bottomArea == null) {
                break missingId;
            }
            ImChatIncludeItemBottomMsgAreaBinding bindingBottomArea = ImChatIncludeItemBottomMsgAreaBinding.bind(bottomArea);

            id = R.id.container_avatar;
            View containerAvatar = ViewBindings.findChildViewById(rootView, id);
            if (containerAvatar == null) {
                break missingId;
            }
            ImChatAvatarBinding bindingContainerAvatar = ImChatAvatarBinding.bind(containerAvatar);

            id = R.id.container_include;
            View containerInclude = ViewBindings.findChildViewById(rootView, id);
            if (containerInclude == null) {
                break missingId;
            }
            // The nested bind checks its own ids under container_include: a missing
            // card_game_invite_container there throws with that nested id's name, and this method
            // never reaches container_indicator_right.
            ImChatRightItemSubBubbleInviteBinding bindingContainerInclude = ImChatRightItemSubBubbleInviteBinding.bind(containerInclude);

            id = R.id.container_indicator_right;
            FrameLayout containerIndicatorRight = ViewBindings.findChildViewById(rootView, id);
            if (containerIndicatorRight == null) {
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

            // The cast to LinearLayout comes after all lookups, so a wrong root type throws
            // ClassCastException only once every child was found.
            return new ImChatRightMainInviteBinding((LinearLayout) rootView, bindingBottomArea, bindingContainerAvatar,
                    bindingContainerInclude, containerIndicatorRight, parentContainer, progressIm, bindingTopArea,
                    tvStatus);
        }
        // Example: if only tv_status is missing, every earlier lookup succeeds, id equals
        // R.id.tv_status here, and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
