/*
 * Binds a list item whose entire layout is one MaterialTextView; bind null-checks the root and
 * casts it, with no child lookups.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class VoiceItemRoomMicManagerBinding implements ViewBinding {
  @NonNull
  public final MaterialTextView rootView;

  /**
   * Same reference as rootView, filled from the one cast in bind.
   */
  @NonNull
  public final MaterialTextView micText;

  public VoiceItemRoomMicManagerBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView micText) {
    this.rootView = rootView;
    this.micText = micText;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceItemRoomMicManagerBinding bind(@NonNull View rootView) {
    // The explicit null check throws a NullPointerException naming rootView before the cast runs;
    // a non-null view of another type fails the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MaterialTextView micText = (MaterialTextView) rootView;
    return new VoiceItemRoomMicManagerBinding((MaterialTextView) rootView, micText);
  }
}
