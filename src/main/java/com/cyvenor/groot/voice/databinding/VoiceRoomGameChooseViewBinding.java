/*
 * Wraps only a FrameLayout root; nothing here sets rootView, so getRoot returns null until outside
 * code assigns it.
 */
package com.cyvenor.groot.voice.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceRoomGameChooseViewBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
