package com.cyvenor.groot.voice.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 这个类是一个 ViewBinding 类，根视图为 {@link FrameLayout}。
 */
public final class ViewBaseLoadingBinding implements ViewBinding {
  /**
   * 布局的根视图。
   */
  @NonNull
  public FrameLayout rootView;

  /**
   * Returns whatever the public, non-final rootView field holds at the time of the call;
   * reassigning it changes the result.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }

}
