package com.cyvenor.groot.voice.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 这个类是一个 ViewBinding 类，根视图为 {@link LinearLayout}。
 */
public final class BannerFloatingViewLayoutBinding implements ViewBinding {
  /**
   * 布局的根视图。
   */
  @NonNull
  public LinearLayout rootView;

  /**
   * Returns the current value of the public, non-final rootView field, so any reassignment of that
   * field is reflected here.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

}
