/*
 * Binds a row whose root view is itself the PropsView, so rootView and topProps always refer to
 * the same object.
 */
package com.cyvenor.groot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.base.ui.view.PropsView;

public final class ItemPropsBinding implements ViewBinding {
  @NonNull
  public final PropsView rootView;

  @NonNull
  public final PropsView topProps;

  public ItemPropsBinding(@NonNull PropsView rootView, @NonNull PropsView topProps) {
    this.rootView = rootView;
    this.topProps = topProps;
  }

  @Override
  @NonNull
  public PropsView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPropsBinding bind(@NonNull View rootView) {
    // Checks for null explicitly, because the @NonNull annotation alone does not reject a null
    // argument at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    PropsView topProps = (PropsView) rootView;
    return new ItemPropsBinding((PropsView) rootView, topProps);
  }
}
