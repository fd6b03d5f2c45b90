/*
 * Binds an already-inflated text bubble whose ConstraintLayout root contains a ChatBubbleView,
 * four corner ImageViews and a message TextView. bind finds the six children by id in a fixed
 * order, aborts at the first missing one with a NullPointerException naming it, and otherwise
 * builds the immutable holder through the constructor.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.im.R;
import com.cyvenor.groot.im.ui.ChatBubbleView;

public final class ImChatRightItemSubBubbleTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Uses the same container_msg id as the invite bubble, so both bubble layouts expose their
     * ChatBubbleView under one field name.
     */
    @NonNull
    public final ChatBubbleView containerMsg;

    @NonNull
    public final ImageView ivLeftBottom;

    @NonNull
    public final ImageView ivLeftTop;

    @NonNull
    public final ImageView ivRightBottom;

    @NonNull
    public final ImageView ivRightTop;

    @NonNull
    public final TextView tvMsg;

    /**
     * Only assigns fields; all checking of the views happens in bind.
     */
    public ImChatRightItemSubBubbleTextBinding(@NonNull ConstraintLayout rootView,
            @NonNull ChatBubbleView containerMsg, @NonNull ImageView ivLeftBottom,
            @NonNull ImageView ivLeftTop, @NonNull ImageView ivRightBottom,
            @NonNull ImageView ivRightTop, @NonNull TextView tvMsg) {
        this.rootView = rootView;
        this.containerMsg = containerMsg;
        this.ivLeftBottom = ivLeftBottom;
        this.ivLeftTop = ivLeftTop;
        this.ivRightBottom = ivRightBottom;
        this.ivRightTop = ivRightTop;
        this.tvMsg = tvMsg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImChatRightItemSubBubbleTextBinding bind(@NonNull View rootView) {
        int id;
        // A break from this block jumps past the return to the error path, with id still set to
        // the lookup that failed.
        missingId: {
            // For example, if tv_msg is the only missing id, the first five lookups succeed and
            // the exception names tv_msg, the last id checked.
            id = R.id.container_msg;
            ChatBubbleView containerMsg = ViewBindings.findChildViewById(rootView, id);
            if (containerMsg == null) {
                break missingId;
            }

            id = R.id.iv_left_bottom;
            ImageView ivLeftBottom = ViewBindings.findChildViewById(rootView, id);
            if (ivLeftBottom == null) {
                break missingId;
            }

            id = R.id.iv_left_top;
            ImageView ivLeftTop = ViewBindings.findChildViewById(rootView, id);
            if (ivLeftTop == null) {
                break missingId;
            }

            id = R.id.iv_right_bottom;
            ImageView ivRightBottom = ViewBindings.findChildViewById(rootView, id);
            if (ivRightBottom == null) {
                break missingId;
            }

            id = R.id.iv_right_top;
            ImageView ivRightTop = ViewBindings.findChildViewById(rootView, id);
            if (ivRightTop == null) {
                break missingId;
            }

            id = R.id.tv_msg;
            TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            // The root type is checked only after every child is found, so a wrong root surfaces
            // as ClassCastException rather than as a missing-id error.
            return new ImChatRightItemSubBubbleTextBinding((ConstraintLayout) rootView, containerMsg, ivLeftBottom,
                    ivLeftTop, ivRightBottom, ivRightTop, tvMsg);
        }
        // Converts the int id into its resource name so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
