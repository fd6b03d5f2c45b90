/*
 * Wraps a popup item that is just one TextView. bind casts the inflated view and uses that same
 * object for both rootView and tvGiftBtn.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceGiftCountItemPopupLayoutBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView tvGiftBtn;

  public VoiceGiftCountItemPopupLayoutBinding(@NonNull TextView rootView,
      @NonNull TextView tvGiftBtn) {
    this.rootView = rootView;
    this.tvGiftBtn = tvGiftBtn;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceGiftCountItemPopupLayoutBinding bind(@NonNull View rootView) {
    // A null argument throws here with message "rootView". A root of any type other than TextView
    // throws ClassCastException at the following cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvGiftBtn = (TextView) rootView;
    return new VoiceGiftCountItemPopupLayoutBinding((TextView) rootView, tvGiftBtn
        );
  }
}
