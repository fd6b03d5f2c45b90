// Binding for base layout voice_simple_imageview_layout: its root is the ImageView background_iv.
package com.cyvenor.groot.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.cyvenor.groot.base.R;

public final class VoiceSimpleImageviewLayoutBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView backgroundIv;

  private VoiceSimpleImageviewLayoutBinding(@NonNull ImageView rootView, @NonNull ImageView backgroundIv) {
    this.rootView = rootView;
    this.backgroundIv = backgroundIv;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceSimpleImageviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to build layout params from, so
    // they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceSimpleImageviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params. Attaching is left
    // to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.voice_simple_imageview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceSimpleImageviewLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The layout's root is the ImageView itself, so the same view fills both fields; a root of any
    // other type fails this cast with a ClassCastException.
    ImageView backgroundIv = (ImageView) rootView;
    return new VoiceSimpleImageviewLayoutBinding(backgroundIv, backgroundIv);
  }
}
