/*
 * Holds the three children of voice_room_audience_dialog_layout under a ConstraintLayout root: a
 * ViewPager2 content pager, a MagicIndicator and a close ImageView. inflate builds the tree and
 * passes its root to bind, which fails with a NullPointerException naming the first absent child.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvenor.groot.voice.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class VoiceRoomAudienceDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 audienceContent;

  @NonNull
  public final ImageView close;

  @NonNull
  public final MagicIndicator pagerIndicator;

  public VoiceRoomAudienceDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 audienceContent, @NonNull ImageView close,
      @NonNull MagicIndicator pagerIndicator) {
    this.rootView = rootView;
    this.audienceContent = audienceContent;
    this.close = close;
    this.pagerIndicator = pagerIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRoomAudienceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so bind receives the inflated root rather than parent; with
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.voice_room_audience_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRoomAudienceDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Snake-case ids map to camelCase fields, for example audience_content to audienceContent;
    // renaming an id in the layout needs the matching line here changed.
    missingId: {
      id = R.id.audience_content;
      ViewPager2 audienceContent = ViewBindings.findChildViewById(rootView, id);
      if (audienceContent == null) {
        break missingId;
      }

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

      // The ConstraintLayout cast throws ClassCastException if bind is handed a root of another
      // type.
      return new VoiceRoomAudienceDialogLayoutBinding((ConstraintLayout) rootView, audienceContent,
          close, pagerIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
