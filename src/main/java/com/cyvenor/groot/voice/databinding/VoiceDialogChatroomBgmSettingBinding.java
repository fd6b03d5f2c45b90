/*
 * Holds typed references to the views of the voice_dialog_chatroom_bgm_setting layout, so callers
 * read fields instead of searching the tree again. inflate builds the view tree from that layout
 * and passes its root to bind. bind finds each child by id, stops at the first one that is absent,
 * and otherwise builds the holder whose final fields are then read directly. The root must be a
 * ConstraintLayout, and it is stored both as rootView and as rootLayout, so those two fields
 * always point at the same object.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvenor.groot.voice.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class VoiceDialogChatroomBgmSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgmEditBtn;

  @NonNull
  public final ViewPager2 bgmPager;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView close;

  @NonNull
  public final MagicIndicator pagerIndicator;

  @NonNull
  public final AppCompatTextView tvDialogTitle;

  public VoiceDialogChatroomBgmSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bgmEditBtn, @NonNull ViewPager2 bgmPager,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView close,
      @NonNull MagicIndicator pagerIndicator, @NonNull AppCompatTextView tvDialogTitle) {
    this.rootView = rootView;
    this.bgmEditBtn = bgmEditBtn;
    this.bgmPager = bgmPager;
    this.rootLayout = rootLayout;
    this.close = close;
    this.pagerIndicator = pagerIndicator;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the object bind received as its argument, which is also the value of rootLayout.
    return rootView;
  }

  @NonNull
  public static VoiceDialogChatroomBgmSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the call returns the layout's own root rather than
    // parent, while parent still supplies the layout params; attaching is then done by hand with
    // addView.
    View root = inflater.inflate(R.layout.voice_dialog_chatroom_bgm_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind always receives the freshly inflated root here, never parent, so its casts and lookups
    // run against this layout's tree.
    return bind(root);
  }

  @NonNull
  public static VoiceDialogChatroomBgmSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child view; throws if any of them is missing.
    int id;
    // Each failed check breaks out of this block while id still holds the id that failed; the code
    // after the block turns that id into a readable name for the exception.
    missingId: {
      id = R.id.bgm_edit_btn;
      ImageView bgmEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (bgmEditBtn == null) {
        break missingId;
      }

      id = R.id.bgmPager;
      ViewPager2 bgmPager = ViewBindings.findChildViewById(rootView, id);
      if (bgmPager == null) {
        break missingId;
      }

      // The cast comes before the last three lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException even when close, pagerIndicator and tvDialogTitle all exist.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.pager_indicator;
      MagicIndicator pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      AppCompatTextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // rootLayout is passed twice, once to fill rootView and once to fill rootLayout.
      return new VoiceDialogChatroomBgmSettingBinding(rootLayout, bgmEditBtn, bgmPager,
          rootLayout, close, pagerIndicator, tvDialogTitle);
    }
    // Example: if bgmEditBtn and bgmPager are found but close is not, id is R.id.close at this
    // point, and the message ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
