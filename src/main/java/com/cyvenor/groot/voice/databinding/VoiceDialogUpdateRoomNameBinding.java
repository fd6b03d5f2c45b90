/*
 * Wraps the room-name editing dialog so callers get typed references to its input, counter, icons,
 * save button and labels without repeated lookups. inflate builds the view from
 * R.layout.voice_dialog_update_room_name and passes it to bind, which finds each child by id and
 * constructs the holder. Every reference is final and fixed at construction, and getRoot returns
 * the outer ConstraintLayout.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

public final class VoiceDialogUpdateRoomNameBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Always the same object as rootView, because bind passes the one cast view for both arguments.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final EditText etRoomName;

  @NonNull
  public final TextView inputNumTip;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRandom;

  @NonNull
  public final LinearLayout llRoomName;

  @NonNull
  public final MaterialTextView mtSave;

  @NonNull
  public final MaterialTextView mtTitle;

  @NonNull
  public final TextView updateNameTip;

  public VoiceDialogUpdateRoomNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull EditText etRoomName,
      @NonNull TextView inputNumTip, @NonNull ImageView ivBack, @NonNull ImageView ivRandom,
      @NonNull LinearLayout llRoomName, @NonNull MaterialTextView mtSave,
      @NonNull MaterialTextView mtTitle, @NonNull TextView updateNameTip) {
    this.rootView = rootView;
    this.root = root;
    this.etRoomName = etRoomName;
    this.inputNumTip = inputNumTip;
    this.ivBack = ivBack;
    this.ivRandom = ivRandom;
    this.llRoomName = llRoomName;
    this.mtSave = mtSave;
    this.mtTitle = mtTitle;
    this.updateNameTip = updateNameTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceDialogUpdateRoomNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only supplies layout parameters. Attaching
    // is done once, through addView below.
    View root = inflater.inflate(R.layout.voice_dialog_update_room_name, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceDialogUpdateRoomNameBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Each lookup sets id before it searches, so a break leaves id on the first view that was not
    // found. Lookups after that one never run.
    missingId: {
      // The cast comes first, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any child lookup.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.etRoomName;
      // The result type is inferred from the variable, so a view of another class under this id
      // throws ClassCastException here instead of being reported as missing.
      EditText etRoomName = ViewBindings.findChildViewById(rootView, id);
      if (etRoomName == null) {
        break missingId;
      }

      id = R.id.inputNumTip;
      TextView inputNumTip = ViewBindings.findChildViewById(rootView, id);
      if (inputNumTip == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivRandom;
      ImageView ivRandom = ViewBindings.findChildViewById(rootView, id);
      if (ivRandom == null) {
        break missingId;
      }

      id = R.id.llRoomName;
      LinearLayout llRoomName = ViewBindings.findChildViewById(rootView, id);
      if (llRoomName == null) {
        break missingId;
      }

      id = R.id.mtSave;
      MaterialTextView mtSave = ViewBindings.findChildViewById(rootView, id);
      if (mtSave == null) {
        break missingId;
      }

      id = R.id.mtTitle;
      MaterialTextView mtTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtTitle == null) {
        break missingId;
      }

      id = R.id.updateNameTip;
      TextView updateNameTip = ViewBindings.findChildViewById(rootView, id);
      if (updateNameTip == null) {
        break missingId;
      }

      return new VoiceDialogUpdateRoomNameBinding((ConstraintLayout) rootView, root, etRoomName,
          inputNumTip, ivBack, ivRandom, llRoomName, mtSave, mtTitle, updateNameTip);
    }
    // This is reached only through a break. getResourceName turns the numeric id into its name, so
    // a missing input reports the name of R.id.etRoomName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
