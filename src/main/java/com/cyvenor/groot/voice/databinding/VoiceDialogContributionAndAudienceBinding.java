/*
 * Holds typed references to a refreshable list layout: a SmartRefreshLayout, a RecyclerView and a
 * VoiceClassicsFooter under a ConstraintLayout root. inflate builds the tree from
 * voice_dialog_contribution_and_audience and passes its root to bind. bind finds the three
 * children in order and throws on the first absent one. Otherwise it returns a holder whose final
 * fields stay valid for as long as that view tree lives.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;
import com.cyvenor.groot.voice.ui.view.VoiceClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class VoiceDialogContributionAndAudienceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final VoiceClassicsFooter listFooter;

  @NonNull
  public final SmartRefreshLayout pageRefresh;

  @NonNull
  public final RecyclerView rvAudienceList;

  public VoiceDialogContributionAndAudienceBinding(@NonNull ConstraintLayout rootView,
      @NonNull VoiceClassicsFooter listFooter, @NonNull SmartRefreshLayout pageRefresh,
      @NonNull RecyclerView rvAudienceList) {
    this.rootView = rootView;
    this.listFooter = listFooter;
    this.pageRefresh = pageRefresh;
    this.rvAudienceList = rvAudienceList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceDialogContributionAndAudienceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root and not parent; parent
    // only supplies the layout params unless attachToParent asks for addView.
    View root = inflater.inflate(R.layout.voice_dialog_contribution_and_audience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceDialogContributionAndAudienceBinding bind(@NonNull View rootView) {
    // Looks up each required child view; throws if any of them is missing.
    int id;
    // A failed check leaves this block with id still naming the view that was not found; the code
    // after the block reports that name.
    missingId: {
      // The footer is checked first, so a layout missing all three views reports listFooter.
      id = R.id.listFooter;
      VoiceClassicsFooter listFooter = ViewBindings.findChildViewById(rootView, id);
      if (listFooter == null) {
        break missingId;
      }

      id = R.id.page_refresh;
      SmartRefreshLayout pageRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pageRefresh == null) {
        break missingId;
      }

      id = R.id.rvAudienceList;
      RecyclerView rvAudienceList = ViewBindings.findChildViewById(rootView, id);
      if (rvAudienceList == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed; a root of another type throws
      // ClassCastException here.
      return new VoiceDialogContributionAndAudienceBinding((ConstraintLayout) rootView, listFooter,
          pageRefresh, rvAudienceList);
    }
    // Example: with listFooter and pageRefresh present but rvAudienceList absent, id is
    // R.id.rvAudienceList, and the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
