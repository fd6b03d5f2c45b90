/*
 * Binds a props fragment layout made of a SmartRefreshLayout and a BottomFadingEdgeScrollView. The
 * inflate overloads build the tree from voice_prop_item_fragment_layout and pass it to bind. bind
 * needs both children and throws, naming the first one missing.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;
import com.cyvenor.groot.voice.ui.view.BottomFadingEdgeScrollView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class VoicePropItemFragmentLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BottomFadingEdgeScrollView rvProps;

  @NonNull
  public final SmartRefreshLayout srlProps;

  public VoicePropItemFragmentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomFadingEdgeScrollView rvProps, @NonNull SmartRefreshLayout srlProps) {
    this.rootView = rootView;
    this.rvProps = rvProps;
    this.srlProps = srlProps;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoicePropItemFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoicePropItemFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root; the explicit
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.voice_prop_item_fragment_layout, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoicePropItemFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // rvProps is looked up before srlProps, so if both are missing the error names rvProps.
      id = R.id.rvProps;
      BottomFadingEdgeScrollView rvProps = ViewBindings.findChildViewById(rootView, id);
      if (rvProps == null) {
        break missingId;
      }

      id = R.id.srlProps;
      SmartRefreshLayout srlProps = ViewBindings.findChildViewById(rootView, id);
      if (srlProps == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after both
      // lookups have succeeded.
      return new VoicePropItemFragmentLayoutBinding((ConstraintLayout) rootView, rvProps,
          srlProps);
    }
    // Reached only after a failed lookup, with id identifying it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
