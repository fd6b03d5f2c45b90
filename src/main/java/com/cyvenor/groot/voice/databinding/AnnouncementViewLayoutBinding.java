package com.cyvenor.groot.voice.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 这个类是一个 ViewBinding 类，根视图为 {@link LinearLayout}。
 */
public final class AnnouncementViewLayoutBinding implements ViewBinding {
  /**
   * 布局的根视图。
   */
  @NonNull
  public LinearLayout rootView;

  /**
   * Returns whatever the public, non-final rootView field currently holds; reassigning that field
   * changes what getRoot returns.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

}
