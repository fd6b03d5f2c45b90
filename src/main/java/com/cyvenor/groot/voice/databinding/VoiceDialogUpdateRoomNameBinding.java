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
  public final EditText roomNameInput;

  @NonNull
  public final TextView inputNumTip;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView randomIcon;

  @NonNull
  public final LinearLayout roomNameLayout;

  @NonNull
  public final MaterialTextView saveButton;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final TextView updateNameTip;

  public VoiceDialogUpdateRoomNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull EditText roomNameInput,
      @NonNull TextView inputNumTip, @NonNull ImageView backIcon, @NonNull ImageView randomIcon,
      @NonNull LinearLayout roomNameLayout, @NonNull MaterialTextView saveButton,
      @NonNull MaterialTextView titleText, @NonNull TextView updateNameTip) {
    this.rootView = rootView;
    this.root = root;
    this.roomNameInput = roomNameInput;
    this.inputNumTip = inputNumTip;
    this.backIcon = backIcon;
    this.randomIcon = randomIcon;
    this.roomNameLayout = roomNameLayout;
    this.saveButton = saveButton;
    this.titleText = titleText;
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
      EditText roomNameInput = ViewBindings.findChildViewById(rootView, id);
      if (roomNameInput == null) {
        break missingId;
      }

      id = R.id.inputNumTip;
      TextView inputNumTip = ViewBindings.findChildViewById(rootView, id);
      if (inputNumTip == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.ivRandom;
      ImageView randomIcon = ViewBindings.findChildViewById(rootView, id);
      if (randomIcon == null) {
        break missingId;
      }

      id = R.id.llRoomName;
      LinearLayout roomNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (roomNameLayout == null) {
        break missingId;
      }

      id = R.id.mtSave;
      MaterialTextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.mtTitle;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.updateNameTip;
      TextView updateNameTip = ViewBindings.findChildViewById(rootView, id);
      if (updateNameTip == null) {
        break missingId;
      }

      return new VoiceDialogUpdateRoomNameBinding((ConstraintLayout) rootView, root, roomNameInput,
          inputNumTip, backIcon, randomIcon, roomNameLayout, saveButton, titleText, updateNameTip);
    }
    // This is reached only through a break. getResourceName turns the numeric id into its name, so
    // a missing input reports the name of R.id.etRoomName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
