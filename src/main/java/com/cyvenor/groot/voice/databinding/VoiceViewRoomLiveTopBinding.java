/*
 * Binds an inflated layout of 33 views. bind takes a root that must be a ConstraintLayout, looks
 * up 32 descendants by resource id one after another, and only when every lookup succeeds passes
 * them with the root to the constructor, which stores them in final fields. The first missing view
 * stops the scan and becomes a NullPointerException carrying its resource name, so a binding is
 * either complete or not created. getRoot returns the root itself, while nested containers such as
 * tbRoomTop and the top1 to top3 groups are exposed as separate fields.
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
    public final Barrier barrierTopBottom;

    /**
     * Looked up by id glChatroom67; like the barrier it only anchors constraints, yet it is
     * required for bind to succeed.
     */
    @NonNull
    public final Guideline glChatroom67;

    @NonNull
    public final AppCompatImageView ivChatroomBack;

    @NonNull
    public final AppCompatImageView ivChatroomMore;

    @NonNull
    public final ShapeableImageView ivChatroomOwner;

    @NonNull
    public final ImageView ivMarker;

    @NonNull
    public final LinearLayout llBGN;

    @NonNull
    public final LinearLayout llGameSwitch;

    @NonNull
    public final AppCompatTextView mtChatroomGifts;

    @NonNull
    public final LinearLayout roomInfoll;

    /**
     * A ConstraintLayout nested inside the root and found by tbRoomTop; it is a different object
     * from rootLayout, which is what getRoot returns.
     */
    @NonNull
    public final ConstraintLayout tbRoomTop;

    /**
     * top1 comes with an extra top1Icon besides its image and text, while top2 and
     * top3 each hold only an image and a text; all three sets are required.
     */
    @NonNull
    public final ConstraintLayout top1;

    @NonNull
    public final ShapeableImageView top1Icon;

    @NonNull
    public final ShapeableImageView top1Img;

    @NonNull
    public final TextView top1Txt;

    @NonNull
    public final ConstraintLayout top2;

    @NonNull
    public final ShapeableImageView top2Img;

    @NonNull
    public final TextView top2Txt;

    @NonNull
    public final ConstraintLayout top3;

    @NonNull
    public final ShapeableImageView top3Img;

    @NonNull
    public final TextView top3Txt;

    /**
     * Found by top3_vg and bound as a LinearLayout, separate from the three ConstraintLayout
     * entries top1 to top3.
     */
    @NonNull
    public final LinearLayout top3Vg;

    /**
     * Typed as the MarqueeTextView from the com.luck.picture.lib widget package; the generic
     * lookup's result is cast to this type on assignment, so the view under tvBGM must be that
     * class or a subclass.
     */
    @NonNull
    public final MarqueeTextView tvBGM;

    @NonNull
    public final TextView tvGameSwitch;

    @NonNull
    public final AppCompatTextView tvRoomId;

    @NonNull
    public final AppCompatTextView tvRoomName;

    @NonNull
    public final AppCompatTextView tvRoomNotice;

    /**
     * Bound as a ShapeableImageView under id tvRoomNoticePointer; the field type decides the cast
     * applied to the lookup result, so the layout must declare that view class for this id.
     */
    @NonNull
    public final ShapeableImageView tvRoomNoticePointer;

    @NonNull
    public final LinearLayout tvRoomNoticell;

    @NonNull
    public final AppCompatTextView tvRoomType;

    @NonNull
    public final LinearLayout tvRoomTypell;

    /**
     * Filled by the last lookup in bind, id voice_room_like; if only this view is missing, all 31
     * other lookups have already succeeded before the exception is thrown.
     */
    @NonNull
    public final ImageView voiceRoomLike;

    /**
     * Assigns the 33 views exactly as passed and checks nothing. Many parameters share a type, six
     * ShapeableImageView and five AppCompatTextView among them, with tvRoomId, tvRoomName and
     * tvRoomNotice in a row, so swapped arguments still compile and would silently bind the
     * wrong view; the argument order in bind must follow this parameter list.
     */
    public VoiceViewRoomLiveTopBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull Barrier barrierTopBottom, @NonNull Guideline glChatroom67,
            @NonNull AppCompatImageView ivChatroomBack, @NonNull AppCompatImageView ivChatroomMore,
            @NonNull ShapeableImageView ivChatroomOwner, @NonNull ImageView ivMarker,
            @NonNull LinearLayout llBGN, @NonNull LinearLayout llGameSwitch,
            @NonNull AppCompatTextView mtChatroomGifts, @NonNull LinearLayout roomInfoll,
            @NonNull ConstraintLayout tbRoomTop, @NonNull ConstraintLayout top1,
            @NonNull ShapeableImageView top1Icon, @NonNull ShapeableImageView top1Img,
            @NonNull TextView top1Txt, @NonNull ConstraintLayout top2,
            @NonNull ShapeableImageView top2Img, @NonNull TextView top2Txt,
            @NonNull ConstraintLayout top3, @NonNull ShapeableImageView top3Img,
            @NonNull TextView top3Txt, @NonNull LinearLayout top3Vg,
            @NonNull MarqueeTextView tvBGM, @NonNull TextView tvGameSwitch,
            @NonNull AppCompatTextView tvRoomId, @NonNull AppCompatTextView tvRoomName,
            @NonNull AppCompatTextView tvRoomNotice,
            @NonNull ShapeableImageView tvRoomNoticePointer, @NonNull LinearLayout tvRoomNoticell,
            @NonNull AppCompatTextView tvRoomType, @NonNull LinearLayout tvRoomTypell,
            @NonNull ImageView voiceRoomLike) {
        this.rootLayout = rootLayout;
        this.barrierTopBottom = barrierTopBottom;
        this.glChatroom67 = glChatroom67;
        this.ivChatroomBack = ivChatroomBack;
        this.ivChatroomMore = ivChatroomMore;
        this.ivChatroomOwner = ivChatroomOwner;
        this.ivMarker = ivMarker;
        this.llBGN = llBGN;
        this.llGameSwitch = llGameSwitch;
        this.mtChatroomGifts = mtChatroomGifts;
        this.roomInfoll = roomInfoll;
        this.tbRoomTop = tbRoomTop;
        this.top1 = top1;
        this.top1Icon = top1Icon;
        this.top1Img = top1Img;
        this.top1Txt = top1Txt;
        this.top2 = top2;
        this.top2Img = top2Img;
        this.top2Txt = top2Txt;
        this.top3 = top3;
        this.top3Img = top3Img;
        this.top3Txt = top3Txt;
        this.top3Vg = top3Vg;
        this.tvBGM = tvBGM;
        this.tvGameSwitch = tvGameSwitch;
        this.tvRoomId = tvRoomId;
        this.tvRoomName = tvRoomName;
        this.tvRoomNotice = tvRoomNotice;
        this.tvRoomNoticePointer = tvRoomNoticePointer;
        this.tvRoomNoticell = tvRoomNoticell;
        this.tvRoomType = tvRoomType;
        this.tvRoomTypell = tvRoomTypell;
        this.voiceRoomLike = voiceRoomLike;
    }

    /**
     * Returns the view that was passed to bind, cast to ConstraintLayout, not the nested
     * tbRoomTop.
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
            Barrier barrierTopBottom = ViewBindings.findChildViewById(rootView, id);
            if (barrierTopBottom == null) {
                break missingId;
            }

            id = R.id.glChatroom67;
            Guideline glChatroom67 = ViewBindings.findChildViewById(rootView, id);
            if (glChatroom67 == null) {
                break missingId;
            }

            id = R.id.ivChatroomBack;
            AppCompatImageView ivChatroomBack = ViewBindings.findChildViewById(rootView, id);
            if (ivChatroomBack == null) {
                break missingId;
            }

            id = R.id.ivChatroomMore;
            AppCompatImageView ivChatroomMore = ViewBindings.findChildViewById(rootView, id);
            if (ivChatroomMore == null) {
                break missingId;
            }

            id = R.id.ivChatroomOwner;
            ShapeableImageView ivChatroomOwner = ViewBindings.findChildViewById(rootView, id);
            if (ivChatroomOwner == null) {
                break missingId;
            }

            id = R.id.iv_marker;
            ImageView ivMarker = ViewBindings.findChildViewById(rootView, id);
            if (ivMarker == null) {
                break missingId;
            }

            id = R.id.llBGN;
            LinearLayout llBGN = ViewBindings.findChildViewById(rootView, id);
            if (llBGN == null) {
                break missingId;
            }

            id = R.id.llGameSwitch;
            LinearLayout llGameSwitch = ViewBindings.findChildViewById(rootView, id);
            if (llGameSwitch == null) {
                break missingId;
            }

            id = R.id.mtChatroomGifts;
            AppCompatTextView mtChatroomGifts = ViewBindings.findChildViewById(rootView, id);
            if (mtChatroomGifts == null) {
                break missingId;
            }

            id = R.id.roomInfoll;
            LinearLayout roomInfoll = ViewBindings.findChildViewById(rootView, id);
            if (roomInfoll == null) {
                break missingId;
            }

            id = R.id.tbRoomTop;
            ConstraintLayout tbRoomTop = ViewBindings.findChildViewById(rootView, id);
            if (tbRoomTop == null) {
                break missingId;
            }

            // top1 and its children are each searched from rootView, not from top1, so a
            // child is found wherever it sits under the root and does not have to be nested in
            // that group.
            id = R.id.top1;
            ConstraintLayout top1 = ViewBindings.findChildViewById(rootView, id);
            if (top1 == null) {
                break missingId;
            }

            id = R.id.top1_icon;
            ShapeableImageView top1Icon = ViewBindings.findChildViewById(rootView, id);
            if (top1Icon == null) {
                break missingId;
            }

            id = R.id.top1_img;
            ShapeableImageView top1Img = ViewBindings.findChildViewById(rootView, id);
            if (top1Img == null) {
                break missingId;
            }

            id = R.id.top1_txt;
            TextView top1Txt = ViewBindings.findChildViewById(rootView, id);
            if (top1Txt == null) {
                break missingId;
            }

            id = R.id.top2;
            ConstraintLayout top2 = ViewBindings.findChildViewById(rootView, id);
            if (top2 == null) {
                break missingId;
            }

            id = R.id.top2_img;
            ShapeableImageView top2Img = ViewBindings.findChildViewById(rootView, id);
            if (top2Img == null) {
                break missingId;
            }

            id = R.id.top2_txt;
            TextView top2Txt = ViewBindings.findChildViewById(rootView, id);
            if (top2Txt == null) {
                break missingId;
            }

            id = R.id.top3;
            ConstraintLayout top3 = ViewBindings.findChildViewById(rootView, id);
            if (top3 == null) {
                break missingId;
            }

            id = R.id.top3_img;
            ShapeableImageView top3Img = ViewBindings.findChildViewById(rootView, id);
            if (top3Img == null) {
                break missingId;
            }

            id = R.id.top3_txt;
            TextView top3Txt = ViewBindings.findChildViewById(rootView, id);
            if (top3Txt == null) {
                break missingId;
            }

            id = R.id.top3_vg;
            LinearLayout top3Vg = ViewBindings.findChildViewById(rootView, id);
            if (top3Vg == null) {
                break missingId;
            }

            id = R.id.tvBGM;
            MarqueeTextView tvBGM = ViewBindings.findChildViewById(rootView, id);
            if (tvBGM == null) {
                break missingId;
            }

            id = R.id.tvGameSwitch;
            TextView tvGameSwitch = ViewBindings.findChildViewById(rootView, id);
            if (tvGameSwitch == null) {
                break missingId;
            }

            id = R.id.tvRoomId;
            AppCompatTextView tvRoomId = ViewBindings.findChildViewById(rootView, id);
            if (tvRoomId == null) {
                break missingId;
            }

            id = R.id.tvRoomName;
            AppCompatTextView tvRoomName = ViewBindings.findChildViewById(rootView, id);
            if (tvRoomName == null) {
                break missingId;
            }

            id = R.id.tvRoomNotice;
            AppCompatTextView tvRoomNotice = ViewBindings.findChildViewById(rootView, id);
            if (tvRoomNotice == null) {
                break missingId;
            }

            id = R.id.tvRoomNoticePointer;
            ShapeableImageView tvRoomNoticePointer = ViewBindings.findChildViewById(rootView, id);
            if (tvRoomNoticePointer == null) {
                break missingId;
            }

            id = R.id.tvRoomNoticell;
            LinearLayout tvRoomNoticell = ViewBindings.findChildViewById(rootView, id);
            if (tvRoomNoticell == null) {
                break missingId;
            }

            id = R.id.tvRoomType;
            AppCompatTextView tvRoomType = ViewBindings.findChildViewById(rootView, id);
            if (tvRoomType == null) {
                break missingId;
            }

            id = R.id.tvRoomTypell;
            LinearLayout tvRoomTypell = ViewBindings.findChildViewById(rootView, id);
            if (tvRoomTypell == null) {
                break missingId;
            }

            id = R.id.voice_room_like;
            ImageView voiceRoomLike = ViewBindings.findChildViewById(rootView, id);
            if (voiceRoomLike == null) {
                break missingId;
            }

            // Reached only when all 32 lookups succeeded. The root is cast to ConstraintLayout
            // here, so a root of another class throws ClassCastException rather than the
            // missing-view NullPointerException.
            return new VoiceViewRoomLiveTopBinding((ConstraintLayout) rootView, barrierTopBottom,
                    glChatroom67, ivChatroomBack, ivChatroomMore, ivChatroomOwner, ivMarker, llBGN,
                    llGameSwitch, mtChatroomGifts, roomInfoll, tbRoomTop, top1,
                    top1Icon, top1Img, top1Txt, top2, top2Img, top2Txt, top3,
                    top3Img, top3Txt, top3Vg, tvBGM, tvGameSwitch, tvRoomId,
                    tvRoomName, tvRoomNotice, tvRoomNoticePointer, tvRoomNoticell, tvRoomType,
                    tvRoomTypell, voiceRoomLike);
        }
        // getResourceName maps the failing id back to its package:type/entry name, giving a
        // message ending in id/tvRoomNotice when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, instead of returning null, means callers never receive a binding with a
        // null field despite the @NonNull annotations.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
