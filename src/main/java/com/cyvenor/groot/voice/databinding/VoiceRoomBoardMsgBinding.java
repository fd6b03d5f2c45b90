/*
 * Binds a layout that is a single TextView, so rootView and messageText are one object and bind
 * looks up nothing.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceRoomBoardMsgBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView messageText;

  public VoiceRoomBoardMsgBinding(@NonNull TextView rootView, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRoomBoardMsgBinding bind(@NonNull View rootView) {
    // Fails fast with the message rootView instead of building a holder with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView messageText = (TextView) rootView;
    return new VoiceRoomBoardMsgBinding((TextView) rootView, messageText);
  }
}
