/*
 * Binds an inflated layout of 33 views. bind takes a root that must be a ConstraintLayout, looks
 * up 32 descendants by resource id one after another, and only when every lookup succeeds passes
 * them with the root to the constructor, which stores them in final fields. The first missing view
 * stops the scan and becomes a NullPointerException carrying its resource name, so a binding is
 * either complete or not created. getRoot returns the root itself, while nested containers such as
 * roomTopBar and the top1 to top3 groups are exposed as separate fields.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.luck.picture.lib.widget.MarqueeTextView;
import com.cyvenor.groot.voice.R;

public final class VoiceViewRoomLiveTopBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * A constraint Barrier positions other children from their edges and draws nothing itself;
     * bind still requires it, so dropping it from the layout makes binding fail with its id name.
     */
    @NonNull
    public final Barrier topBottomBarrier;

    /**
     * Looked up by id glChatroom67; like the barrier it only anchors constraints, yet it is
     * required for bind to succeed.
     */
    @NonNull
    public final Guideline chatroomGuideline;

    @NonNull
    public final AppCompatImageView chatroomBack;

    @NonNull
    public final AppCompatImageView chatroomMore;

    @NonNull
    public final ShapeableImageView chatroomOwner;

    @NonNull
    public final ImageView marker;

    @NonNull
    public final LinearLayout bgnLayout;

    @NonNull
    public final LinearLayout gameSwitchLayout;

    @NonNull
    public final AppCompatTextView chatroomGifts;

    @NonNull
    public final LinearLayout roomInfoLayout;

    /**
     * A ConstraintLayout nested inside the root and found by tbRoomTop; it is a different object
     * from rootLayout, which is what getRoot returns.
     */
    @NonNull
    public final ConstraintLayout roomTopBar;

    /**
     * top1Layout comes with an extra top1Icon besides its image and text, while top2Layout and
     * top3Layout each hold only an image and a text; all three sets are required.
     */
    @NonNull
    public final ConstraintLayout top1Layout;

    @NonNull
    public final ShapeableImageView top1Icon;

    @NonNull
    public final ShapeableImageView top1Image;

    @NonNull
    public final TextView top1Text;

    @NonNull
    public final ConstraintLayout top2Layout;

    @NonNull
    public final ShapeableImageView top2Image;

    @NonNull
    public final TextView top2Text;

    @NonNull
    public final ConstraintLayout top3Layout;

    @NonNull
    public final ShapeableImageView top3Image;

    @NonNull
    public final TextView top3Text;

    /**
     * Found by top3_vg and bound as a LinearLayout, separate from the three ConstraintLayout
     * entries top1 to top3.
     */
    @NonNull
    public final LinearLayout top3Group;

    /**
     * Typed as the MarqueeTextView from the com.luck.picture.lib widget package; the generic
     * lookup's result is cast to this type on assignment, so the view under tvBGM must be that
     * class or a subclass.
     */
    @NonNull
    public final MarqueeTextView bgmText;

    @NonNull
    public final TextView gameSwitchText;

    @NonNull
    public final AppCompatTextView roomIdText;

    @NonNull
    public final AppCompatTextView roomNameText;

    @NonNull
    public final AppCompatTextView roomNoticeText;

    /**
     * Bound as a ShapeableImageView under id tvRoomNoticePointer; the field type decides the cast
     * applied to the lookup result, so the layout must declare that view class for this id.
     */
    @NonNull
    public final ShapeableImageView roomNoticePointer;

    @NonNull
    public final LinearLayout roomNoticeLayout;

    @NonNull
    public final AppCompatTextView roomTypeText;

    @NonNull
    public final LinearLayout roomTypeLayout;

    /**
     * Filled by the last lookup in bind, id voice_room_like; if only this view is missing, all 31
     * other lookups have already succeeded before the exception is thrown.
     */
    @NonNull
    public final ImageView roomLikeIcon;

    /**
     * Assigns the 33 views exactly as passed and checks nothing. Many parameters share a type, six
     * ShapeableImageView and five AppCompatTextView among them, with roomIdText, roomNameText and
     * roomNoticeText in a row, so swapped arguments still compile and would silently bind the
     * wrong view; the argument order in bind must follow this parameter list.
     */
    public VoiceViewRoomLiveTopBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull Barrier topBottomBarrier, @NonNull Guideline chatroomGuideline,
            @NonNull AppCompatImageView chatroomBack, @NonNull AppCompatImageView chatroomMore,
            @NonNull ShapeableImageView chatroomOwner, @NonNull ImageView marker,
            @NonNull LinearLayout bgnLayout, @NonNull LinearLayout gameSwitchLayout,
            @NonNull AppCompatTextView chatroomGifts, @NonNull LinearLayout roomInfoLayout,
            @NonNull ConstraintLayout roomTopBar, @NonNull ConstraintLayout top1Layout,
            @NonNull ShapeableImageView top1Icon, @NonNull ShapeableImageView top1Image,
            @NonNull TextView top1Text, @NonNull ConstraintLayout top2Layout,
            @NonNull ShapeableImageView top2Image, @NonNull TextView top2Text,
            @NonNull ConstraintLayout top3Layout, @NonNull ShapeableImageView top3Image,
            @NonNull TextView top3Text, @NonNull LinearLayout top3Group,
            @NonNull MarqueeTextView bgmText, @NonNull TextView gameSwitchText,
            @NonNull AppCompatTextView roomIdText, @NonNull AppCompatTextView roomNameText,
            @NonNull AppCompatTextView roomNoticeText,
            @NonNull ShapeableImageView roomNoticePointer, @NonNull LinearLayout roomNoticeLayout,
            @NonNull AppCompatTextView roomTypeText, @NonNull LinearLayout roomTypeLayout,
            @NonNull ImageView roomLikeIcon) {
        this.rootLayout = rootLayout;
        this.topBottomBarrier = topBottomBarrier;
        this.chatroomGuideline = chatroomGuideline;
        this.chatroomBack = chatroomBack;
        this.chatroomMore = chatroomMore;
        this.chatroomOwner = chatroomOwner;
        this.marker = marker;
        this.bgnLayout = bgnLayout;
        this.gameSwitchLayout = gameSwitchLayout;
        this.chatroomGifts = chatroomGifts;
        this.roomInfoLayout = roomInfoLayout;
        this.roomTopBar = roomTopBar;
        this.top1Layout = top1Layout;
        this.top1Icon = top1Icon;
        this.top1Image = top1Image;
        this.top1Text = top1Text;
        this.top2Layout = top2Layout;
        this.top2Image = top2Image;
        this.top2Text = top2Text;
        this.top3Layout = top3Layout;
        this.top3Image = top3Image;
        this.top3Text = top3Text;
        this.top3Group = top3Group;
        this.bgmText = bgmText;
        this.gameSwitchText = gameSwitchText;
        this.roomIdText = roomIdText;
        this.roomNameText = roomNameText;
        this.roomNoticeText = roomNoticeText;
        this.roomNoticePointer = roomNoticePointer;
        this.roomNoticeLayout = roomNoticeLayout;
        this.roomTypeText = roomTypeText;
        this.roomTypeLayout = roomTypeLayout;
        this.roomLikeIcon = roomLikeIcon;
    }

    /**
     * Returns the view that was passed to bind, cast to ConstraintLayout, not the nested
     * roomTopBar.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static VoiceViewRoomLiveTopBinding bind(@NonNull View rootView) {
        // id is reassigned before each of the 32 lookups, so when one returns null the error path
        // reports exactly that view, and the views after it are never looked up.
        int id;
        // A break leaves this labeled block without reaching the return, so control can reach the
        // code after the block only through a failed lookup.
        missingId: {
            // Lookups run in a fixed sequence: if both tvRoomId and voice_room_like are absent,
            // only tvRoomId is reported, because the scan stops at the first null and the later id
            // is never checked.
            id = R.id.barrierTopBottom;
            Barrier topBottomBarrier = ViewBindings.findChildViewById(rootView, id);
            if (topBottomBarrier == null) {
                break missingId;
            }

            id = R.id.glChatroom67;
            Guideline chatroomGuideline = ViewBindings.findChildViewById(rootView, id);
            if (chatroomGuideline == null) {
                break missingId;
            }

            id = R.id.ivChatroomBack;
            AppCompatImageView chatroomBack = ViewBindings.findChildViewById(rootView, id);
            if (chatroomBack == null) {
                break missingId;
            }

            id = R.id.ivChatroomMore;
            AppCompatImageView chatroomMore = ViewBindings.findChildViewById(rootView, id);
            if (chatroomMore == null) {
                break missingId;
            }

            id = R.id.ivChatroomOwner;
            ShapeableImageView chatroomOwner = ViewBindings.findChildViewById(rootView, id);
            if (chatroomOwner == null) {
                break missingId;
            }

            id = R.id.iv_marker;
            ImageView marker = ViewBindings.findChildViewById(rootView, id);
            if (marker == null) {
                break missingId;
            }

            id = R.id.llBGN;
            LinearLayout bgnLayout = ViewBindings.findChildViewById(rootView, id);
            if (bgnLayout == null) {
                break missingId;
            }

            id = R.id.llGameSwitch;
            LinearLayout gameSwitchLayout = ViewBindings.findChildViewById(rootView, id);
            if (gameSwitchLayout == null) {
                break missingId;
            }

            id = R.id.mtChatroomGifts;
            AppCompatTextView chatroomGifts = ViewBindings.findChildViewById(rootView, id);
            if (chatroomGifts == null) {
                break missingId;
            }

            id = R.id.roomInfoll;
            LinearLayout roomInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (roomInfoLayout == null) {
                break missingId;
            }

            id = R.id.tbRoomTop;
            ConstraintLayout roomTopBar = ViewBindings.findChildViewById(rootView, id);
            if (roomTopBar == null) {
                break missingId;
            }

            // top1 and its children are each searched from rootView, not from top1Layout, so a
            // child is found wherever it sits under the root and does not have to be nested in
            // that group.
            id = R.id.top1;
            ConstraintLayout top1Layout = ViewBindings.findChildViewById(rootView, id);
            if (top1Layout == null) {
                break missingId;
            }

            id = R.id.top1_icon;
            ShapeableImageView top1Icon = ViewBindings.findChildViewById(rootView, id);
            if (top1Icon == null) {
                break missingId;
            }

            id = R.id.top1_img;
            ShapeableImageView top1Image = ViewBindings.findChildViewById(rootView, id);
            if (top1Image == null) {
                break missingId;
            }

            id = R.id.top1_txt;
            TextView top1Text = ViewBindings.findChildViewById(rootView, id);
            if (top1Text == null) {
                break missingId;
            }

            id = R.id.top2;
            ConstraintLayout top2Layout = ViewBindings.findChildViewById(rootView, id);
            if (top2Layout == null) {
                break missingId;
            }

            id = R.id.top2_img;
            ShapeableImageView top2Image = ViewBindings.findChildViewById(rootView, id);
            if (top2Image == null) {
                break missingId;
            }

            id = R.id.top2_txt;
            TextView top2Text = ViewBindings.findChildViewById(rootView, id);
            if (top2Text == null) {
                break missingId;
            }

            id = R.id.top3;
            ConstraintLayout top3Layout = ViewBindings.findChildViewById(rootView, id);
            if (top3Layout == null) {
                break missingId;
            }

            id = R.id.top3_img;
            ShapeableImageView top3Image = ViewBindings.findChildViewById(rootView, id);
            if (top3Image == null) {
                break missingId;
            }

            id = R.id.top3_txt;
            TextView top3Text = ViewBindings.findChildViewById(rootView, id);
            if (top3Text == null) {
                break missingId;
            }

            id = R.id.top3_vg;
            LinearLayout top3Group = ViewBindings.findChildViewById(rootView, id);
            if (top3Group == null) {
                break missingId;
            }

            id = R.id.tvBGM;
            MarqueeTextView bgmText = ViewBindings.findChildViewById(rootView, id);
            if (bgmText == null) {
                break missingId;
            }

            id = R.id.tvGameSwitch;
            TextView gameSwitchText = ViewBindings.findChildViewById(rootView, id);
            if (gameSwitchText == null) {
                break missingId;
            }

            id = R.id.tvRoomId;
            AppCompatTextView roomIdText = ViewBindings.findChildViewById(rootView, id);
            if (roomIdText == null) {
                break missingId;
            }

            id = R.id.tvRoomName;
            AppCompatTextView roomNameText = ViewBindings.findChildViewById(rootView, id);
            if (roomNameText == null) {
                break missingId;
            }

            id = R.id.tvRoomNotice;
            AppCompatTextView roomNoticeText = ViewBindings.findChildViewById(rootView, id);
            if (roomNoticeText == null) {
                break missingId;
            }

            id = R.id.tvRoomNoticePointer;
            ShapeableImageView roomNoticePointer = ViewBindings.findChildViewById(rootView, id);
            if (roomNoticePointer == null) {
                break missingId;
            }

            id = R.id.tvRoomNoticell;
            LinearLayout roomNoticeLayout = ViewBindings.findChildViewById(rootView, id);
            if (roomNoticeLayout == null) {
                break missingId;
            }

            id = R.id.tvRoomType;
            AppCompatTextView roomTypeText = ViewBindings.findChildViewById(rootView, id);
            if (roomTypeText == null) {
                break missingId;
            }

            id = R.id.tvRoomTypell;
            LinearLayout roomTypeLayout = ViewBindings.findChildViewById(rootView, id);
            if (roomTypeLayout == null) {
                break missingId;
            }

            id = R.id.voice_room_like;
            ImageView roomLikeIcon = ViewBindings.findChildViewById(rootView, id);
            if (roomLikeIcon == null) {
                break missingId;
            }

            // Reached only when all 32 lookups succeeded. The root is cast to ConstraintLayout
            // here, so a root of another class throws ClassCastException rather than the
            // missing-view NullPointerException.
            return new VoiceViewRoomLiveTopBinding((ConstraintLayout) rootView, topBottomBarrier,
                    chatroomGuideline, chatroomBack, chatroomMore, chatroomOwner, marker, bgnLayout,
                    gameSwitchLayout, chatroomGifts, roomInfoLayout, roomTopBar, top1Layout,
                    top1Icon, top1Image, top1Text, top2Layout, top2Image, top2Text, top3Layout,
                    top3Image, top3Text, top3Group, bgmText, gameSwitchText, roomIdText,
                    roomNameText, roomNoticeText, roomNoticePointer, roomNoticeLayout, roomTypeText,
                    roomTypeLayout, roomLikeIcon);
        }
        // getResourceName maps the failing id back to its package:type/entry name, giving a
        // message ending in id/tvRoomNotice when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, instead of returning null, means callers never receive a binding with a
        // null field despite the @NonNull annotations.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
