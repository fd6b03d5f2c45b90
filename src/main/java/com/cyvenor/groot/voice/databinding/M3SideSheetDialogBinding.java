package com.cyvenor.groot.voice.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 这个类是一个 ViewBinding 类，根视图为 {@link FrameLayout}。
 */
public final class M3SideSheetDialogBinding implements ViewBinding {
  /**
   * 布局的根视图。
   */
  @NonNull
  public FrameLayout rootView;

  /**
   * Returns the current value of the public, non-final rootView field, so any reassignment of that
   * field shows up here.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }

}
