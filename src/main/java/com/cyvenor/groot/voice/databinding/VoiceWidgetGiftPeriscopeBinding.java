/*
 * Holds a RelativeLayout root in a public, non-final field. getRoot returns whatever was last
 * stored there, or null if nothing was.
 */
package com.cyvenor.groot.voice.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceWidgetGiftPeriscopeBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
