package com.cyvenor.groot.voice.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 这个类是一个 ViewBinding 类，根视图为 {@link LinearLayout}。
 */
public final class VoiceDialogChatroomBgmSearchBinding implements ViewBinding {
  /**
   * 布局的根视图。
   */
  @NonNull
  public LinearLayout rootView;

  /**
   * Returns the public, non-final rootView field as it currently stands, so reassigning that field
   * changes the returned view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

}
