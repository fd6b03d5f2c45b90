/*
 * Gives typed access to an invite bubble whose ConstraintLayout root holds a RelativeLayout card
 * container, a ChatBubbleView, a ShapeableImageView, four corner ImageViews and two TextViews.
 * bind looks each child up by id in a fixed order, stops at the first one absent, and otherwise
 * passes all of them to the constructor. ImChatRightMainInviteBinding.bind builds one of these for
 * its container_include child.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.cyvenor.groot.im.R;
import com.cyvenor.groot.im.ui.ChatBubbleView;

public final class ImChatRightItemSubBubbleInviteBinding implements ViewBinding {
    /**
     * The view passed to bind, kept as the layout root and returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout cardGameInviteContainer;

    @NonNull
    public final ChatBubbleView containerMsg;

    @NonNull
    public final ShapeableImageView ivGameLog;

    @NonNull
    public final ImageView ivLeftBottom;

    @NonNull
    public final ImageView ivLeftTop;

    @NonNull
    public final ImageView ivRightBottom;

    @NonNull
    public final ImageView ivRightTop;

    @NonNull
    public final TextView tvCardMsgDetail;

    @NonNull
    public final TextView tvCardMsgTitle;

    /**
     * Only stores the references as given and checks nothing, so a caller other than bind must
     * supply non-null views itself.
     */
    public ImChatRightItemSubBubbleInviteBinding(@NonNull ConstraintLayout rootView,
            @NonNull RelativeLayout cardGameInviteContainer, @NonNull ChatBubbleView containerMsg,
            @NonNull ShapeableImageView ivGameLog, @NonNull ImageView ivLeftBottom,
            @NonNull ImageView ivLeftTop, @NonNull ImageView ivRightBottom,
            @NonNull ImageView ivRightTop, @NonNull TextView tvCardMsgDetail,
            @NonNull TextView tvCardMsgTitle) {
        this.rootView = rootView;
        this.cardGameInviteContainer = cardGameInviteContainer;
        this.containerMsg = containerMsg;
        this.ivGameLog = ivGameLog;
        this.ivLeftBottom = ivLeftBottom;
        this.ivLeftTop = ivLeftTop;
        this.ivRightBottom = ivRightBottom;
        this.ivRightTop = ivRightTop;
        this.tvCardMsgDetail = tvCardMsgDetail;
        this.tvCardMsgTitle = tvCardMsgTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Needs a view that was already inflated from a layout defining all nine child ids; this
     * method inflates nothing itself.
     */
    @NonNull
    public static ImChatRightItemSubBubbleInviteBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, so after a break it names exactly the
        // view that was not found.
        int id;
        // Leaving this labeled block by break skips the return and falls through to the error path
        // below; the return is the only normal exit.
        missingId: {
            // Lookups run in this order and stop at the first null: if iv_left_top is absent, the
            // three views before it are found and then discarded, and the error names iv_left_top
            // even when later ids are missing too.
            id = R.id.card_game_invite_container;
            RelativeLayout cardGameInviteContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardGameInviteContainer == null) {
                break missingId;
            }

            id = R.id.container_msg;
            ChatBubbleView containerMsg = ViewBindings.findChildViewById(rootView, id);
            if (containerMsg == null) {
                break missingId;
            }

            id = R.id.iv_game_log;
            ShapeableImageView ivGameLog = ViewBindings.findChildViewById(rootView, id);
            if (ivGameLog == null) {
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

            id = R.id.tv_card_msg_detail;
            TextView tvCardMsgDetail = ViewBindings.findChildViewById(rootView, id);
            if (tvCardMsgDetail == null) {
                break missingId;
            }

            id = R.id.tv_card_msg_title;
            TextView tvCardMsgTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCardMsgTitle == null) {
                break missingId;
            }

            // The root cast runs only after every child lookup has succeeded, and throws
            // ClassCastException when rootView is not a ConstraintLayout.
            return new ImChatRightItemSubBubbleInviteBinding((ConstraintLayout) rootView, cardGameInviteContainer,
                    containerMsg, ivGameLog, ivLeftBottom, ivLeftTop, ivRightBottom, ivRightTop, tvCardMsgDetail,
                    tvCardMsgTitle);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message,
        // and throws Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
