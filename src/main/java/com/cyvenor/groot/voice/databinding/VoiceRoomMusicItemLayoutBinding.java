/*
 * Binds a music list item whose root is a ConstraintLayout, locating the selection indicator and
 * the singer and title text views under it. bind tries each ID in turn inside a labeled block. A
 * missing child exits the block, and the trailing code reports that ID by resource name in a
 * NullPointerException.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceRoomMusicItemLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivSelectGif;

  @NonNull
  public final AppCompatTextView tvSinger;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final ConstraintLayout voiceClMusic;

  public VoiceRoomMusicItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivSelectGif, @NonNull AppCompatTextView tvSinger,
      @NonNull AppCompatTextView tvTitle, @NonNull ConstraintLayout voiceClMusic) {
    this.rootView = rootView;
    this.ivSelectGif = ivSelectGif;
    this.tvSinger = tvSinger;
    this.tvTitle = tvTitle;
    this.voiceClMusic = voiceClMusic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRoomMusicItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivSelectGif;
      AppCompatImageView ivSelectGif = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectGif == null) {
        break missingId;
      }

      id = R.id.tvSinger;
      AppCompatTextView tvSinger = ViewBindings.findChildViewById(rootView, id);
      if (tvSinger == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // voiceClMusic is the root itself rather than a looked-up child, so it and rootView are the
      // same object. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout voiceClMusic = (ConstraintLayout) rootView;

      return new VoiceRoomMusicItemLayoutBinding((ConstraintLayout) rootView, ivSelectGif,
          tvSinger, tvTitle, voiceClMusic);
    }
    // Reached only by a break, with id holding the ID of the first lookup that returned null, for
    // example tvSinger when the singer view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
