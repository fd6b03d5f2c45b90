/*
 * Holds the views of voice_room_hand_layout under a ConstraintLayout root: an included empty-state
 * layout wrapped in its own VoiceNoDataUserApplyLayoutBinding, a hand-up button, a RecyclerView
 * list, a second title row, and three TextViews for title, count and remove-all. inflate builds
 * the tree and passes its root to bind. bind fails with a NullPointerException naming the first
 * absent child.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceRoomHandLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Unlike the other fields, this holds a nested binding rather than a View, so the included
   * layout's children are reached through it.
   */
  @NonNull
  public final VoiceNoDataUserApplyLayoutBinding emptyView;

  @NonNull
  public final TextView handUp;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout llSecondTitle;

  @NonNull
  public final TextView tvHandsNum;

  @NonNull
  public final TextView tvRemoveAll;

  @NonNull
  public final TextView tvTitle;

  public VoiceRoomHandLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull VoiceNoDataUserApplyLayoutBinding emptyView, @NonNull TextView handUp,
      @NonNull RecyclerView list, @NonNull LinearLayout llSecondTitle,
      @NonNull TextView tvHandsNum, @NonNull TextView tvRemoveAll,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.handUp = handUp;
    this.list = list;
    this.llSecondTitle = llSecondTitle;
    this.tvHandsNum = tvHandsNum;
    this.tvRemoveAll = tvRemoveAll;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRoomHandLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so bind gets the inflated root; a null parent with attachToParent
    // true makes addView throw.
    View root = inflater.inflate(R.layout.voice_room_hand_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRoomHandLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_view;
      // Looked up as a plain View because the included layout is typed through its own binding on
      // the next step.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so it is built even when a later view
      // is missing; any failure inside it comes from that call, not from this method's message.
      VoiceNoDataUserApplyLayoutBinding binding_emptyView = VoiceNoDataUserApplyLayoutBinding.bind(emptyView);

      id = R.id.handUp;
      TextView handUp = ViewBindings.findChildViewById(rootView, id);
      if (handUp == null) {
        break missingId;
      }

      // Ids and field names differ here and below: list maps to list, llSecondTitle to
      // llSecondTitle, tvHandsNum to tvHandsNum.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.llSecondTitle;
      LinearLayout llSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (llSecondTitle == null) {
        break missingId;
      }

      id = R.id.tvHandsNum;
      TextView tvHandsNum = ViewBindings.findChildViewById(rootView, id);
      if (tvHandsNum == null) {
        break missingId;
      }

      id = R.id.tvRemoveAll;
      TextView tvRemoveAll = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAll == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new VoiceRoomHandLayoutBinding((ConstraintLayout) rootView, binding_emptyView,
          handUp, list, llSecondTitle, tvHandsNum, tvRemoveAll, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
