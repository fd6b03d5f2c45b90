/*
 * Wraps a list row whose whole layout is one TextView. bind casts the view it is given and stores
 * that same object as both rootView and tvRoot.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceFuncListItemBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView tvRoot;

  public VoiceFuncListItemBinding(@NonNull TextView rootView, @NonNull TextView tvRoot) {
    this.rootView = rootView;
    this.tvRoot = tvRoot;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceFuncListItemBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException whose message names the argument. A root
    // that is not a TextView fails later, with a ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvRoot = (TextView) rootView;
    return new VoiceFuncListItemBinding((TextView) rootView, tvRoot
        );
  }
}
