/*
 * Wraps a single Room2DMicView that is itself the whole item layout, so no child lookup is needed;
 * bind only checks for null and casts.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.voice.ui.view.mic.Room2DMicView;

public final class VoiceItemRoom2dMicBinding implements ViewBinding {
  @NonNull
  public final Room2DMicView rootView;

  /**
   * Holds the same object as rootView, because bind passes the one cast view into both parameters.
   */
  @NonNull
  public final Room2DMicView getRoot;

  public VoiceItemRoom2dMicBinding(@NonNull Room2DMicView rootView,
      @NonNull Room2DMicView getRoot) {
    this.rootView = rootView;
    this.getRoot = getRoot;
  }

  @Override
  @NonNull
  public Room2DMicView getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceItemRoom2dMicBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Room2DMicView getRoot = (Room2DMicView) rootView;

    return new VoiceItemRoom2dMicBinding((Room2DMicView) rootView, getRoot);
  }
}
