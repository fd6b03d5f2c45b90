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
  public final TextView handUpButton;

  @NonNull
  public final RecyclerView handList;

  @NonNull
  public final LinearLayout secondTitleLayout;

  @NonNull
  public final TextView handsNumText;

  @NonNull
  public final TextView removeAllText;

  @NonNull
  public final TextView titleText;

  public VoiceRoomHandLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull VoiceNoDataUserApplyLayoutBinding emptyView, @NonNull TextView handUpButton,
      @NonNull RecyclerView handList, @NonNull LinearLayout secondTitleLayout,
      @NonNull TextView handsNumText, @NonNull TextView removeAllText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.handUpButton = handUpButton;
    this.handList = handList;
    this.secondTitleLayout = secondTitleLayout;
    this.handsNumText = handsNumText;
    this.removeAllText = removeAllText;
    this.titleText = titleText;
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
      TextView handUpButton = ViewBindings.findChildViewById(rootView, id);
      if (handUpButton == null) {
        break missingId;
      }

      // Ids and field names differ here and below: list maps to handList, llSecondTitle to
      // secondTitleLayout, tvHandsNum to handsNumText.
      id = R.id.list;
      RecyclerView handList = ViewBindings.findChildViewById(rootView, id);
      if (handList == null) {
        break missingId;
      }

      id = R.id.llSecondTitle;
      LinearLayout secondTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondTitleLayout == null) {
        break missingId;
      }

      id = R.id.tvHandsNum;
      TextView handsNumText = ViewBindings.findChildViewById(rootView, id);
      if (handsNumText == null) {
        break missingId;
      }

      id = R.id.tvRemoveAll;
      TextView removeAllText = ViewBindings.findChildViewById(rootView, id);
      if (removeAllText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new VoiceRoomHandLayoutBinding((ConstraintLayout) rootView, binding_emptyView,
          handUpButton, handList, secondTitleLayout, handsNumText, removeAllText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
