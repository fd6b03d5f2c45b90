/*
 * Binds the voice_dialog_chatroom_bgm_player layout: a ConstraintLayout root with several
 * AppCompatImageViews, a RecyclerView, a seek bar, a CardView, text views and a nested
 * ConstraintLayout. inflate builds the tree and passes it to bind. bind resolves fifteen required
 * children in a fixed order and returns a binding holding all seventeen fields, or throws naming
 * the first id it could not find.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceDialogChatroomBgmPlayerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This is the same object as rootView; bind gets it by casting the root because child lookups
   * never return the root itself.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView contentItem;

  @NonNull
  public final CardView cvVolume;

  /**
   * Declared as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View dividerLine;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final AppCompatImageView ivNext;

  @NonNull
  public final AppCompatImageView ivPlay;

  @NonNull
  public final AppCompatImageView ivPrevious;

  @NonNull
  public final AppCompatImageView ivVolume;

  @NonNull
  public final RecyclerView rvMusicList;

  @NonNull
  public final AppCompatSeekBar slVolume;

  @NonNull
  public final AppCompatTextView tvMusic;

  @NonNull
  public final AppCompatTextView tvSinger;

  @NonNull
  public final AppCompatTextView tvVolume;

  @NonNull
  public final View vBottom;

  /**
   * Stores the views as given without any checks; bind passes only views it has found, in this
   * parameter order.
   */
  public VoiceDialogChatroomBgmPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView contentItem,
      @NonNull CardView cvVolume, @NonNull View dividerLine, @NonNull ImageView emptyIcon,
      @NonNull ConstraintLayout emptyView, @NonNull AppCompatImageView ivNext,
      @NonNull AppCompatImageView ivPlay, @NonNull AppCompatImageView ivPrevious,
      @NonNull AppCompatImageView ivVolume, @NonNull RecyclerView rvMusicList,
      @NonNull AppCompatSeekBar slVolume, @NonNull AppCompatTextView tvMusic,
      @NonNull AppCompatTextView tvSinger, @NonNull AppCompatTextView tvVolume,
      @NonNull View vBottom) {
    this.rootView = rootView;
    this.container = container;
    this.contentItem = contentItem;
    this.cvVolume = cvVolume;
    this.dividerLine = dividerLine;
    this.emptyIcon = emptyIcon;
    this.emptyView = emptyView;
    this.ivNext = ivNext;
    this.ivPlay = ivPlay;
    this.ivPrevious = ivPrevious;
    this.ivVolume = ivVolume;
    this.rvMusicList = rvMusicList;
    this.slVolume = slVolume;
    this.tvMusic = tvMusic;
    this.tvSinger = tvSinger;
    this.tvVolume = tvVolume;
    this.vBottom = vBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceDialogChatroomBgmPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout params; attaching happens afterwards through
    // addView when attachToParent is true, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.voice_dialog_chatroom_bgm_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceDialogChatroomBgmPlayerBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up at each step, so after a break it names the one
    // that was missing.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any child
      // lookup runs.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Lookups run in this order and stop at the first missing view: if both cvVolume and vBottom
      // are absent, only cvVolume is reported, because the block exits at its check.
      id = R.id.content_item;
      TextView contentItem = ViewBindings.findChildViewById(rootView, id);
      if (contentItem == null) {
        break missingId;
      }

      id = R.id.cvVolume;
      CardView cvVolume = ViewBindings.findChildViewById(rootView, id);
      if (cvVolume == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // The generic lookup casts to the declared type, so a view with this id but of another class
      // throws ClassCastException instead of taking the missing-id path.
      ConstraintLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ivNext;
      AppCompatImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      AppCompatImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivPrevious;
      AppCompatImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevious == null) {
        break missingId;
      }

      id = R.id.ivVolume;
      AppCompatImageView ivVolume = ViewBindings.findChildViewById(rootView, id);
      if (ivVolume == null) {
        break missingId;
      }

      id = R.id.rvMusicList;
      RecyclerView rvMusicList = ViewBindings.findChildViewById(rootView, id);
      if (rvMusicList == null) {
        break missingId;
      }

      id = R.id.slVolume;
      AppCompatSeekBar slVolume = ViewBindings.findChildViewById(rootView, id);
      if (slVolume == null) {
        break missingId;
      }

      id = R.id.tvMusic;
      AppCompatTextView tvMusic = ViewBindings.findChildViewById(rootView, id);
      if (tvMusic == null) {
        break missingId;
      }

      id = R.id.tvSinger;
      AppCompatTextView tvSinger = ViewBindings.findChildViewById(rootView, id);
      if (tvSinger == null) {
        break missingId;
      }

      id = R.id.tvVolume;
      AppCompatTextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      id = R.id.vBottom;
      View vBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBottom == null) {
        break missingId;
      }

      // Every argument is non-null here, since each of the fifteen lookups above was checked
      // before this constructor call.
      return new VoiceDialogChatroomBgmPlayerBinding((ConstraintLayout) rootView, container,
          contentItem, cvVolume, dividerLine, emptyIcon, emptyView, ivNext, ivPlay, ivPrevious,
          ivVolume, rvMusicList, slVolume, tvMusic, tvSinger, tvVolume, vBottom);
    }
    // getResourceName returns the full package:type/entry name of the missing id, which is
    // appended to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
