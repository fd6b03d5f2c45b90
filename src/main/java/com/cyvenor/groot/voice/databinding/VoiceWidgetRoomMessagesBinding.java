/*
 * Wraps a RelativeLayout root for ViewBinding. With no constructor or bind method, rootView is
 * filled from outside and getRoot returns it as is.
 */
package com.cyvenor.groot.voice.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceWidgetRoomMessagesBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
