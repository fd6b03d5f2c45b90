/*
 * Wraps a notification message whose layout is a single TextView. bind stores the cast view as
 * both rootView and tvNotification, so both fields always point to the same view.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceGameNotificationMsgBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView tvNotification;

  public VoiceGameNotificationMsgBinding(@NonNull TextView rootView,
      @NonNull TextView tvNotification) {
    this.rootView = rootView;
    this.tvNotification = tvNotification;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceGameNotificationMsgBinding bind(@NonNull View rootView) {
    // A null argument throws a NullPointerException with message "rootView". A root that is not a
    // TextView throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvNotification = (TextView) rootView;
    return new VoiceGameNotificationMsgBinding((TextView) rootView, tvNotification
        );
  }
}
