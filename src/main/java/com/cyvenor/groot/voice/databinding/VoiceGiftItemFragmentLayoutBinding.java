/*
 * Binds the gift page layout: a BottomFadingEdgeScrollView and a SmartRefreshLayout under a
 * ConstraintLayout root. Callers either inflate, which creates the view from
 * R.layout.voice_gift_item_fragment_layout and then binds it, or call bind on a view they already
 * have. Both paths end in the same id lookups and the same missing-view exception.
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

public final class VoiceGiftItemFragmentLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BottomFadingEdgeScrollView rvGifts;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public VoiceGiftItemFragmentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomFadingEdgeScrollView rvGifts,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.rvGifts = rvGifts;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceGiftItemFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached view: it passes a null parent and false, so the branch that needs a
    // parent never runs and the caller adds the root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceGiftItemFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. Attachment happens at most once, through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.voice_gift_item_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceGiftItemFragmentLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      // The field is named rvGifts but its id is rvGifts. If no view has that id, the block
      // ends here and the exception reports rvGifts.
      id = R.id.rvGifts;
      BottomFadingEdgeScrollView rvGifts = ViewBindings.findChildViewById(rootView, id);
      if (rvGifts == null) {
        break missingId;
      }

      id = R.id.srlGifts;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root that is not a ConstraintLayout
      // throws ClassCastException here, not a missing-view error.
      return new VoiceGiftItemFragmentLayoutBinding((ConstraintLayout) rootView,
          rvGifts, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
