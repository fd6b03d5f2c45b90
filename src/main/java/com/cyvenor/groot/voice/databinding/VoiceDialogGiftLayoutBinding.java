/*
 * Holds typed references to the 22 required views of the voice_dialog_gift_layout layout, whose
 * root is a LinearLayout. inflate builds the view tree and passes its root to bind. bind finds
 * each child by id in a fixed order and stops at the first that is absent, throwing with that id's
 * name. When all are found it builds the holder, and callers then use the final fields in place of
 * repeated findViewById calls. Plain layout helpers such as the Guideline and the Space are also
 * required, so removing one of them from the layout makes bind throw.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class VoiceDialogGiftLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView blindBox;

  @NonNull
  public final ConstraintLayout blindBoxVg;

  @NonNull
  public final FrameLayout containerRight;

  @NonNull
  public final ConstraintLayout flPeerage;

  @NonNull
  public final TextView giftAllPersonal;

  @NonNull
  public final LinearLayout giftCoin;

  @NonNull
  public final TextView giftCoinCount;

  @NonNull
  public final ImageView giftCoinPlus;

  @NonNull
  public final MaterialDivider giftDivider;

  @NonNull
  public final ProgressBar giftLeveProgress;

  @NonNull
  public final TextView giftLeveTxt;

  @NonNull
  public final LinearLayout giftLevel;

  @NonNull
  public final ImageView giftLevelIcon;

  @NonNull
  public final ViewPager2 giftPager;

  @NonNull
  public final RecyclerView giftPersonal;

  @NonNull
  public final Space giftSpace;

  @NonNull
  public final TextView goHandbook;

  /**
   * A Guideline is a View subclass, so it is found by id like the others and must be present for
   * bind to succeed.
   */
  @NonNull
  public final Guideline halfLine;

  /**
   * Uses the same R.id.pager_indicator constant as the BGM settings binding; lookups are limited
   * to this root's tree, so the two layouts never see each other's view.
   */
  @NonNull
  public final MagicIndicator pagerIndicator;

  @NonNull
  public final MaterialTextView tvPeerage;

  @NonNull
  public final TextView tvSelfInfo;

  @NonNull
  public final ImageView voiceExtendFirstRecharge;

  public VoiceDialogGiftLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView blindBox, @NonNull ConstraintLayout blindBoxVg,
      @NonNull FrameLayout containerRight, @NonNull ConstraintLayout flPeerage,
      @NonNull TextView giftAllPersonal, @NonNull LinearLayout giftCoin,
      @NonNull TextView giftCoinCount, @NonNull ImageView giftCoinPlus,
      @NonNull MaterialDivider giftDivider, @NonNull ProgressBar giftLeveProgress,
      @NonNull TextView giftLeveTxt, @NonNull LinearLayout giftLevel,
      @NonNull ImageView giftLevelIcon, @NonNull ViewPager2 giftPager,
      @NonNull RecyclerView giftPersonal, @NonNull Space giftSpace,
      @NonNull TextView goHandbook, @NonNull Guideline halfLine,
      @NonNull MagicIndicator pagerIndicator, @NonNull MaterialTextView tvPeerage,
      @NonNull TextView tvSelfInfo, @NonNull ImageView voiceExtendFirstRecharge) {
    // Fields are assigned without checks; the @NonNull contract holds because bind only reaches
    // this constructor after all 22 lookups return non-null.
    this.rootView = rootView;
    this.blindBox = blindBox;
    this.blindBoxVg = blindBoxVg;
    this.containerRight = containerRight;
    this.flPeerage = flPeerage;
    this.giftAllPersonal = giftAllPersonal;
    this.giftCoin = giftCoin;
    this.giftCoinCount = giftCoinCount;
    this.giftCoinPlus = giftCoinPlus;
    this.giftDivider = giftDivider;
    this.giftLeveProgress = giftLeveProgress;
    this.giftLeveTxt = giftLeveTxt;
    this.giftLevel = giftLevel;
    this.giftLevelIcon = giftLevelIcon;
    this.giftPager = giftPager;
    this.giftPersonal = giftPersonal;
    this.giftSpace = giftSpace;
    this.goHandbook = goHandbook;
    this.halfLine = halfLine;
    this.pagerIndicator = pagerIndicator;
    this.tvPeerage = tvPeerage;
    this.tvSelfInfo = tvSelfInfo;
    this.voiceExtendFirstRecharge = voiceExtendFirstRecharge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout bind received; callers place this view, not the individual
    // children, into a container or dialog.
    return rootView;
  }

  @NonNull
  public static VoiceDialogGiftLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root, which bind
    // needs. Passing parent still gives the root layout params that match parent's type.
    View root = inflater.inflate(R.layout.voice_dialog_gift_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives only the inflated root, so every lookup is limited to this layout's own tree.
    return bind(root);
  }

  @NonNull
  public static VoiceDialogGiftLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; throws if any of them is missing.
    int id;
    // Each of the 22 checks below breaks out of this block on null, leaving id set to the failed
    // lookup. The code after the block converts that id to a name and throws.
    missingId: {
      // Order matters only for errors: if several views are missing, the exception names the first
      // one in this sequence.
      id = R.id.blindBox;
      ShapeableImageView blindBox = ViewBindings.findChildViewById(rootView, id);
      if (blindBox == null) {
        break missingId;
      }

      id = R.id.blindBoxVg;
      ConstraintLayout blindBoxVg = ViewBindings.findChildViewById(rootView, id);
      if (blindBoxVg == null) {
        break missingId;
      }

      id = R.id.container_right;
      FrameLayout containerRight = ViewBindings.findChildViewById(rootView, id);
      if (containerRight == null) {
        break missingId;
      }

      id = R.id.flPeerage;
      ConstraintLayout flPeerage = ViewBindings.findChildViewById(rootView, id);
      if (flPeerage == null) {
        break missingId;
      }

      id = R.id.gift_all_personal;
      TextView giftAllPersonal = ViewBindings.findChildViewById(rootView, id);
      if (giftAllPersonal == null) {
        break missingId;
      }

      id = R.id.gift_coin;
      LinearLayout giftCoin = ViewBindings.findChildViewById(rootView, id);
      if (giftCoin == null) {
        break missingId;
      }

      id = R.id.gift_coin_count;
      TextView giftCoinCount = ViewBindings.findChildViewById(rootView, id);
      if (giftCoinCount == null) {
        break missingId;
      }

      id = R.id.gift_coin_plus;
      ImageView giftCoinPlus = ViewBindings.findChildViewById(rootView, id);
      if (giftCoinPlus == null) {
        break missingId;
      }

      id = R.id.gift_divider;
      MaterialDivider giftDivider = ViewBindings.findChildViewById(rootView, id);
      if (giftDivider == null) {
        break missingId;
      }

      id = R.id.gift_leve_progress;
      ProgressBar giftLeveProgress = ViewBindings.findChildViewById(rootView, id);
      if (giftLeveProgress == null) {
        break missingId;
      }

      id = R.id.gift_leve_txt;
      TextView giftLeveTxt = ViewBindings.findChildViewById(rootView, id);
      if (giftLeveTxt == null) {
        break missingId;
      }

      id = R.id.gift_level;
      LinearLayout giftLevel = ViewBindings.findChildViewById(rootView, id);
      if (giftLevel == null) {
        break missingId;
      }

      id = R.id.gift_level_icon;
      ImageView giftLevelIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftLevelIcon == null) {
        break missingId;
      }

      // giftPager and giftPersonal are stored as views only; no adapter or layout manager is set
      // here, so both need setup by the caller before they show content.
      id = R.id.gift_pager;
      ViewPager2 giftPager = ViewBindings.findChildViewById(rootView, id);
      if (giftPager == null) {
        break missingId;
      }

      id = R.id.gift_personal;
      RecyclerView giftPersonal = ViewBindings.findChildViewById(rootView, id);
      if (giftPersonal == null) {
        break missingId;
      }

      id = R.id.gift_space;
      Space giftSpace = ViewBindings.findChildViewById(rootView, id);
      if (giftSpace == null) {
        break missingId;
      }

      id = R.id.go_handbook;
      TextView goHandbook = ViewBindings.findChildViewById(rootView, id);
      if (goHandbook == null) {
        break missingId;
      }

      id = R.id.halfLine;
      Guideline halfLine = ViewBindings.findChildViewById(rootView, id);
      if (halfLine == null) {
        break missingId;
      }

      // The same check as every other lookup; finding a MagicIndicator here says nothing about
      // whether it is linked to giftPager.
      id = R.id.pager_indicator;
      MagicIndicator pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = R.id.tvPeerage;
      MaterialTextView tvPeerage = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerage == null) {
        break missingId;
      }

      id = R.id.tv_self_info;
      TextView tvSelfInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfInfo == null) {
        break missingId;
      }

      id = R.id.voice_extend_first_recharge;
      ImageView voiceExtendFirstRecharge = ViewBindings.findChildViewById(rootView, id);
      if (voiceExtendFirstRecharge == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view exception.
      return new VoiceDialogGiftLayoutBinding((LinearLayout) rootView, blindBox, blindBoxVg,
          containerRight, flPeerage, giftAllPersonal, giftCoin, giftCoinCount, giftCoinPlus,
          giftDivider, giftLeveProgress, giftLeveTxt, giftLevel, giftLevelIcon, giftPager,
          giftPersonal, giftSpace, goHandbook, halfLine, pagerIndicator, tvPeerage, tvSelfInfo,
          voiceExtendFirstRecharge);
    }
    // Example: if every view through goHandbook is found but halfLine is not, id is R.id.halfLine
    // here, and the exception text ends with that id's package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
