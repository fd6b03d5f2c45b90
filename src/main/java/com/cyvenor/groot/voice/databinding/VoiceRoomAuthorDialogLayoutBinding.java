/*
 * Holds the three children of voice_room_author_dialog_layout under a ConstraintLayout root: the
 * authorRv RecyclerView, the ivBack ImageView and a MaterialTextView title. inflate builds the
 * tree and passes its root to bind, which fails on the first absent child with a
 * NullPointerException naming its id.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

public final class VoiceRoomAuthorDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView authorRv;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final MaterialTextView mtTitle;

  public VoiceRoomAuthorDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView authorRv, @NonNull ImageView ivBack, @NonNull MaterialTextView mtTitle) {
    this.rootView = rootView;
    this.authorRv = authorRv;
    this.ivBack = ivBack;
    this.mtTitle = mtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRoomAuthorDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so bind gets the inflated root, not parent; parent must be
    // non-null when attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.voice_room_author_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRoomAuthorDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.authorRv;
      RecyclerView authorRv = ViewBindings.findChildViewById(rootView, id);
      if (authorRv == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.mtTitle;
      // mtTitle must really be a MaterialTextView; a plain TextView with this id passes the null
      // check but fails the generic cast with ClassCastException.
      MaterialTextView mtTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtTitle == null) {
        break missingId;
      }

      return new VoiceRoomAuthorDialogLayoutBinding((ConstraintLayout) rootView, authorRv, ivBack,
          mtTitle);
    }
    // With ivBack absent, id holds R.id.ivBack here and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
