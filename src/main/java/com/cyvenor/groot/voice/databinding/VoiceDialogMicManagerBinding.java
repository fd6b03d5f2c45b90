/*
 * Wraps the inflated voice_dialog_mic_manager layout in one object that holds a typed reference to
 * each of its fifty-two id-bearing child views plus the ConstraintLayout root. Callers either go
 * through inflate, which builds the view tree and hands it to bind, or pass an existing view
 * straight to bind. bind looks every id up once, in a fixed order, and the constructor stores the
 * results in final fields, so later code reads views without further lookups. If any required id
 * is absent, no binding is built and bind throws instead, naming the first missing id.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

/**
 * Every field is final and set once by the constructor, and nothing here re-reads the view tree
 * afterwards. Views removed, replaced or added later in the hierarchy are therefore not reflected
 * in these fields.
 */
public final class VoiceDialogMicManagerBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout. getRoot returns it, so this
   * is the view a caller attaches or shows; every other field is a descendant of it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout IdMarkVg;

  @NonNull
  public final RecyclerView badgesRv;

  /**
   * barrier, guideline and guideline2 are ConstraintLayout helpers that position their siblings
   * rather than draw anything. They are fields only because they carry ids, yet bind still
   * requires them, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout flPeerage;

  @NonNull
  public final LinearLayout fllowUser;

  @NonNull
  public final ImageView gameVipIv;

  @NonNull
  public final LinearLayout giftStatsLl;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView ivPeerageIcon;

  @NonNull
  public final ShapeableImageView ivUserIcon;

  @NonNull
  public final ShapeableImageView ivUserIconFrame;

  @NonNull
  public final TextView micManager;

  @NonNull
  public final MaterialTextView mtChatUserid;

  @NonNull
  public final RecyclerView mtMicAction;

  @NonNull
  public final FrameLayout mtMicActionWrapper;

  @NonNull
  public final LinearLayout mtMicRoomInfo;

  @NonNull
  public final LinearLayout mtMicUserAction;

  @NonNull
  public final LinearLayout mtMicUserLevel;

  @NonNull
  public final MaterialTextView mtMicUsername;

  @NonNull
  public final LinearLayout mtMicUsernamePeerage;

  @NonNull
  public final ImageView paiVipIv;

  @NonNull
  public final LinearLayout sendGift;

  @NonNull
  public final LinearLayout sendMsg;

  @NonNull
  public final ImageView sendMsgIcon;

  /**
   * statsLevel1 through statsLevel6 repeat one pattern: a ConstraintLayout container plus its Iv
   * image and its Tv text. Each of the eighteen is looked up independently by its own id, so code
   * that fills them by level number has to choose among the six field triples by hand.
   */
  @NonNull
  public final ConstraintLayout statsLevel1;

  @NonNull
  public final ImageView statsLevel1Iv;

  @NonNull
  public final TextView statsLevel1Tv;

  @NonNull
  public final ConstraintLayout statsLevel2;

  @NonNull
  public final ImageView statsLevel2Iv;

  @NonNull
  public final TextView statsLevel2Tv;

  @NonNull
  public final ConstraintLayout statsLevel3;

  @NonNull
  public final ImageView statsLevel3Iv;

  @NonNull
  public final TextView statsLevel3Tv;

  @NonNull
  public final ConstraintLayout statsLevel4;

  @NonNull
  public final ImageView statsLevel4Iv;

  @NonNull
  public final TextView statsLevel4Tv;

  @NonNull
  public final ConstraintLayout statsLevel5;

  @NonNull
  public final ImageView statsLevel5Iv;

  @NonNull
  public final TextView statsLevel5Tv;

  @NonNull
  public final ConstraintLayout statsLevel6;

  @NonNull
  public final ImageView statsLevel6Iv;

  @NonNull
  public final TextView statsLevel6Tv;

  @NonNull
  public final TextView statsNum;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final ImageView tvFollowIcon;

  @NonNull
  public final MaterialTextView tvPeerage;

  @NonNull
  public final TextView tvSendMsg;

  @NonNull
  public final ImageView userGender;

  @NonNull
  public final ConstraintLayout userStatsCl;

  /**
   * Declared as plain View, so bind accepts a view of any class under this id. Every other field's
   * type is enforced by the implicit cast when bind assigns the lookup result.
   */
  @NonNull
  public final View viewBg;

  @NonNull
  public final ImageView voiceInfoMore;

  public VoiceDialogMicManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout IdMarkVg, @NonNull RecyclerView badgesRv, @NonNull Barrier barrier,
      @NonNull ConstraintLayout flPeerage, @NonNull LinearLayout fllowUser,
      @NonNull ImageView gameVipIv, @NonNull LinearLayout giftStatsLl, @NonNull Guideline guideline,
      @NonNull Guideline guideline2, @NonNull ImageView ivPeerageIcon,
      @NonNull ShapeableImageView ivUserIcon, @NonNull ShapeableImageView ivUserIconFrame,
      @NonNull TextView micManager, @NonNull MaterialTextView mtChatUserid,
      @NonNull RecyclerView mtMicAction, @NonNull FrameLayout mtMicActionWrapper,
      @NonNull LinearLayout mtMicRoomInfo, @NonNull LinearLayout mtMicUserAction,
      @NonNull LinearLayout mtMicUserLevel, @NonNull MaterialTextView mtMicUsername,
      @NonNull LinearLayout mtMicUsernamePeerage, @NonNull ImageView paiVipIv,
      @NonNull LinearLayout sendGift, @NonNull LinearLayout sendMsg, @NonNull ImageView sendMsgIcon,
      @NonNull ConstraintLayout statsLevel1, @NonNull ImageView statsLevel1Iv,
      @NonNull TextView statsLevel1Tv, @NonNull ConstraintLayout statsLevel2,
      @NonNull ImageView statsLevel2Iv, @NonNull TextView statsLevel2Tv,
      @NonNull ConstraintLayout statsLevel3, @NonNull ImageView statsLevel3Iv,
      @NonNull TextView statsLevel3Tv, @NonNull ConstraintLayout statsLevel4,
      @NonNull ImageView statsLevel4Iv, @NonNull TextView statsLevel4Tv,
      @NonNull ConstraintLayout statsLevel5, @NonNull ImageView statsLevel5Iv,
      @NonNull TextView statsLevel5Tv, @NonNull ConstraintLayout statsLevel6,
      @NonNull ImageView statsLevel6Iv, @NonNull TextView statsLevel6Tv,
      @NonNull TextView statsNum, @NonNull TextView tvFollow, @NonNull ImageView tvFollowIcon,
      @NonNull MaterialTextView tvPeerage, @NonNull TextView tvSendMsg,
      @NonNull ImageView userGender, @NonNull ConstraintLayout userStatsCl, @NonNull View viewBg,
      @NonNull ImageView voiceInfoMore) {
    this.rootView = rootView;
    this.IdMarkVg = IdMarkVg;
    this.badgesRv = badgesRv;
    this.barrier = barrier;
    this.flPeerage = flPeerage;
    this.fllowUser = fllowUser;
    this.gameVipIv = gameVipIv;
    this.giftStatsLl = giftStatsLl;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.ivPeerageIcon = ivPeerageIcon;
    this.ivUserIcon = ivUserIcon;
    this.ivUserIconFrame = ivUserIconFrame;
    this.micManager = micManager;
    this.mtChatUserid = mtChatUserid;
    this.mtMicAction = mtMicAction;
    this.mtMicActionWrapper = mtMicActionWrapper;
    this.mtMicRoomInfo = mtMicRoomInfo;
    this.mtMicUserAction = mtMicUserAction;
    this.mtMicUserLevel = mtMicUserLevel;
    this.mtMicUsername = mtMicUsername;
    this.mtMicUsernamePeerage = mtMicUsernamePeerage;
    this.paiVipIv = paiVipIv;
    this.sendGift = sendGift;
    this.sendMsg = sendMsg;
    this.sendMsgIcon = sendMsgIcon;
    this.statsLevel1 = statsLevel1;
    this.statsLevel1Iv = statsLevel1Iv;
    this.statsLevel1Tv = statsLevel1Tv;
    this.statsLevel2 = statsLevel2;
    this.statsLevel2Iv = statsLevel2Iv;
    this.statsLevel2Tv = statsLevel2Tv;
    this.statsLevel3 = statsLevel3;
    this.statsLevel3Iv = statsLevel3Iv;
    this.statsLevel3Tv = statsLevel3Tv;
    this.statsLevel4 = statsLevel4;
    this.statsLevel4Iv = statsLevel4Iv;
    this.statsLevel4Tv = statsLevel4Tv;
    this.statsLevel5 = statsLevel5;
    this.statsLevel5Iv = statsLevel5Iv;
    this.statsLevel5Tv = statsLevel5Tv;
    this.statsLevel6 = statsLevel6;
    this.statsLevel6Iv = statsLevel6Iv;
    this.statsLevel6Tv = statsLevel6Tv;
    this.statsNum = statsNum;
    this.tvFollow = tvFollow;
    this.tvFollowIcon = tvFollowIcon;
    this.tvPeerage = tvPeerage;
    this.tvSendMsg = tvSendMsg;
    this.userGender = userGender;
    this.userStatsCl = userStatsCl;
    this.viewBg = viewBg;
    this.voiceInfoMore = voiceInfoMore;
  }

  /**
   * Satisfies ViewBinding with the narrower ConstraintLayout return type, which Java allows as a
   * covariant override, so callers get the root's real type without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false even when a parent is given, so the inflater only uses parent
   * to build the root's layout params. addView then attaches the root with those params. As a
   * result, attachToParent true needs a non-null parent, while with false the parent may be null.
   * Either way the result comes from bind, so a layout lacking a required id fails here too.
   */
  @NonNull
  public static VoiceDialogMicManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.voice_dialog_mic_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a view inflated from voice_dialog_mic_manager, or any ConstraintLayout whose
   * descendants carry all 52 ids with compatible classes. ViewBindings.findChildViewById searches
   * below rootView, not rootView itself. If a view is found under an id but has the wrong class,
   * the assignment throws ClassCastException rather than reaching the missing-view exception.
   */
  @NonNull
  public static VoiceDialogMicManagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, and the first null jumps past the return to the throw, so only
    // the earliest missing view is reported and later ones are never searched. Example: if
    // giftStatsLl is absent, the six lookups before it have succeeded, id is left as
    // R.id.gift_stats_ll, and the remaining 45 lookups never run.
    missingId: {
      id = R.id.IdMarkVg;
      LinearLayout IdMarkVg = ViewBindings.findChildViewById(rootView, id);
      if (IdMarkVg == null) {
        break missingId;
      }

      id = R.id.badgesRv;
      RecyclerView badgesRv = ViewBindings.findChildViewById(rootView, id);
      if (badgesRv == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.flPeerage;
      ConstraintLayout flPeerage = ViewBindings.findChildViewById(rootView, id);
      if (flPeerage == null) {
        break missingId;
      }

      id = R.id.fllowUser;
      LinearLayout fllowUser = ViewBindings.findChildViewById(rootView, id);
      if (fllowUser == null) {
        break missingId;
      }

      id = R.id.gameVipIv;
      ImageView gameVipIv = ViewBindings.findChildViewById(rootView, id);
      if (gameVipIv == null) {
        break missingId;
      }

      // Resource ids mix snake_case and camelCase, and field names follow them converted to
      // camelCase: gift_stats_ll becomes giftStatsLl, while IdMarkVg keeps its capital first
      // letter exactly as the id has it.
      id = R.id.gift_stats_ll;
      LinearLayout giftStatsLl = ViewBindings.findChildViewById(rootView, id);
      if (giftStatsLl == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.ivPeerageIcon;
      ImageView ivPeerageIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerageIcon == null) {
        break missingId;
      }

      id = R.id.ivUserIcon;
      ShapeableImageView ivUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUserIcon == null) {
        break missingId;
      }

      id = R.id.ivUserIconFrame;
      ShapeableImageView ivUserIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivUserIconFrame == null) {
        break missingId;
      }

      id = R.id.mic_manager;
      TextView micManager = ViewBindings.findChildViewById(rootView, id);
      if (micManager == null) {
        break missingId;
      }

      id = R.id.mtChatUserid;
      MaterialTextView mtChatUserid = ViewBindings.findChildViewById(rootView, id);
      if (mtChatUserid == null) {
        break missingId;
      }

      id = R.id.mtMicAction;
      RecyclerView mtMicAction = ViewBindings.findChildViewById(rootView, id);
      if (mtMicAction == null) {
        break missingId;
      }

      id = R.id.mtMicActionWrapper;
      FrameLayout mtMicActionWrapper = ViewBindings.findChildViewById(rootView, id);
      if (mtMicActionWrapper == null) {
        break missingId;
      }

      id = R.id.mtMicRoomInfo;
      LinearLayout mtMicRoomInfo = ViewBindings.findChildViewById(rootView, id);
      if (mtMicRoomInfo == null) {
        break missingId;
      }

      id = R.id.mtMicUserAction;
      LinearLayout mtMicUserAction = ViewBindings.findChildViewById(rootView, id);
      if (mtMicUserAction == null) {
        break missingId;
      }

      id = R.id.mtMicUserLevel;
      LinearLayout mtMicUserLevel = ViewBindings.findChildViewById(rootView, id);
      if (mtMicUserLevel == null) {
        break missingId;
      }

      id = R.id.mtMicUsername;
      MaterialTextView mtMicUsername = ViewBindings.findChildViewById(rootView, id);
      if (mtMicUsername == null) {
        break missingId;
      }

      id = R.id.mtMicUsernamePeerage;
      LinearLayout mtMicUsernamePeerage = ViewBindings.findChildViewById(rootView, id);
      if (mtMicUsernamePeerage == null) {
        break missingId;
      }

      id = R.id.paiVipIv;
      ImageView paiVipIv = ViewBindings.findChildViewById(rootView, id);
      if (paiVipIv == null) {
        break missingId;
      }

      id = R.id.sendGift;
      LinearLayout sendGift = ViewBindings.findChildViewById(rootView, id);
      if (sendGift == null) {
        break missingId;
      }

      id = R.id.sendMsg;
      LinearLayout sendMsg = ViewBindings.findChildViewById(rootView, id);
      if (sendMsg == null) {
        break missingId;
      }

      id = R.id.sendMsgIcon;
      ImageView sendMsgIcon = ViewBindings.findChildViewById(rootView, id);
      if (sendMsgIcon == null) {
        break missingId;
      }

      id = R.id.stats_level_1;
      ConstraintLayout statsLevel1 = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel1 == null) {
        break missingId;
      }

      id = R.id.stats_level_1_iv;
      ImageView statsLevel1Iv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel1Iv == null) {
        break missingId;
      }

      id = R.id.stats_level_1_tv;
      TextView statsLevel1Tv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel1Tv == null) {
        break missingId;
      }

      id = R.id.stats_level_2;
      ConstraintLayout statsLevel2 = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel2 == null) {
        break missingId;
      }

      id = R.id.stats_level_2_iv;
      ImageView statsLevel2Iv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel2Iv == null) {
        break missingId;
      }

      id = R.id.stats_level_2_tv;
      TextView statsLevel2Tv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel2Tv == null) {
        break missingId;
      }

      id = R.id.stats_level_3;
      ConstraintLayout statsLevel3 = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel3 == null) {
        break missingId;
      }

      id = R.id.stats_level_3_iv;
      ImageView statsLevel3Iv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel3Iv == null) {
        break missingId;
      }

      id = R.id.stats_level_3_tv;
      TextView statsLevel3Tv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel3Tv == null) {
        break missingId;
      }

      id = R.id.stats_level_4;
      ConstraintLayout statsLevel4 = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel4 == null) {
        break missingId;
      }

      id = R.id.stats_level_4_iv;
      ImageView statsLevel4Iv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel4Iv == null) {
        break missingId;
      }

      id = R.id.stats_level_4_tv;
      TextView statsLevel4Tv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel4Tv == null) {
        break missingId;
      }

      id = R.id.stats_level_5;
      ConstraintLayout statsLevel5 = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel5 == null) {
        break missingId;
      }

      id = R.id.stats_level_5_iv;
      ImageView statsLevel5Iv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel5Iv == null) {
        break missingId;
      }

      id = R.id.stats_level_5_tv;
      TextView statsLevel5Tv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel5Tv == null) {
        break missingId;
      }

      id = R.id.stats_level_6;
      ConstraintLayout statsLevel6 = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel6 == null) {
        break missingId;
      }

      id = R.id.stats_level_6_iv;
      ImageView statsLevel6Iv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel6Iv == null) {
        break missingId;
      }

      id = R.id.stats_level_6_tv;
      TextView statsLevel6Tv = ViewBindings.findChildViewById(rootView, id);
      if (statsLevel6Tv == null) {
        break missingId;
      }

      id = R.id.stats_num;
      TextView statsNum = ViewBindings.findChildViewById(rootView, id);
      if (statsNum == null) {
        break missingId;
      }

      id = R.id.tvFollow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tvFollowIcon;
      ImageView tvFollowIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowIcon == null) {
        break missingId;
      }

      id = R.id.tvPeerage;
      MaterialTextView tvPeerage = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerage == null) {
        break missingId;
      }

      id = R.id.tvSendMsg;
      TextView tvSendMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvSendMsg == null) {
        break missingId;
      }

      id = R.id.userGender;
      ImageView userGender = ViewBindings.findChildViewById(rootView, id);
      if (userGender == null) {
        break missingId;
      }

      id = R.id.user_stats_cl;
      ConstraintLayout userStatsCl = ViewBindings.findChildViewById(rootView, id);
      if (userStatsCl == null) {
        break missingId;
      }

      id = R.id.viewBg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.voice_info_more;
      ImageView voiceInfoMore = ViewBindings.findChildViewById(rootView, id);
      if (voiceInfoMore == null) {
        break missingId;
      }

      // Reached only when all 52 lookups returned non-null. The cast of rootView to
      // ConstraintLayout is checked only here, so a root of another class passes every lookup and
      // then fails with ClassCastException.
      return new VoiceDialogMicManagerBinding((ConstraintLayout) rootView, IdMarkVg, badgesRv,
          barrier, flPeerage, fllowUser, gameVipIv, giftStatsLl, guideline, guideline2,
          ivPeerageIcon, ivUserIcon, ivUserIconFrame, micManager, mtChatUserid, mtMicAction,
          mtMicActionWrapper, mtMicRoomInfo, mtMicUserAction, mtMicUserLevel, mtMicUsername,
          mtMicUsernamePeerage, paiVipIv, sendGift, sendMsg, sendMsgIcon, statsLevel1,
          statsLevel1Iv, statsLevel1Tv, statsLevel2, statsLevel2Iv, statsLevel2Tv, statsLevel3,
          statsLevel3Iv, statsLevel3Tv, statsLevel4, statsLevel4Iv, statsLevel4Tv, statsLevel5,
          statsLevel5Iv, statsLevel5Tv, statsLevel6, statsLevel6Iv, statsLevel6Tv, statsNum,
          tvFollow, tvFollowIcon, tvPeerage, tvSendMsg, userGender, userStatsCl, viewBg,
          voiceInfoMore);
    }
    // getResourceName gives the full name in package:type/entry form, for example ending in
    // id/gift_stats_ll. The message therefore points to the entry in the layout rather than to an
    // opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing name is carried. After that view is restored, running bind again can
    // expose the next missing id further down the order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
