package com.cyvenor.groot.voice.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 这个类是一个 ViewBinding 类，根视图为 {@link ConstraintLayout}。
 */
public final class VoiceDialogBottomSheetAlertBinding implements ViewBinding {
  /**
   * 布局的根视图。
   */
  @NonNull
  public ConstraintLayout rootView;

  /**
   * Returns the current value of the public, non-final rootView field, so reassigning that field
   * changes what this method returns.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

}
