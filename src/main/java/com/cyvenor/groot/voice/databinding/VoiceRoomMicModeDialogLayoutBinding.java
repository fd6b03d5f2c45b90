/*
 * Binds the mic-mode dialog layout. inflate builds the view tree from the layout resource and
 * hands it to bind, which looks up the back icon, the two radio buttons, their radio group and the
 * title by ID. The lookups run in a fixed order inside a labeled block. The first missing view
 * breaks out with its ID still in the local variable, and the code after the block turns that ID
 * into a resource name for the exception message.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

public final class VoiceRoomMicModeDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RadioButton modeClose;

  @NonNull
  public final RadioButton modeOpen;

  @NonNull
  public final RadioGroup modeRg;

  @NonNull
  public final MaterialTextView mtTitle;

  public VoiceRoomMicModeDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull RadioButton modeClose, @NonNull RadioButton modeOpen,
      @NonNull RadioGroup modeRg, @NonNull MaterialTextView mtTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.modeClose = modeClose;
    this.modeOpen = modeOpen;
    this.modeRg = modeRg;
    this.mtTitle = mtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRoomMicModeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without adding the
    // view. When attachToParent is true the view is added explicitly below, so that case requires
    // a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.voice_room_mic_mode_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRoomMicModeDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break leaves id equal to the first missing
    // view's ID. For example, if mode_open is absent, the message names mode_open and mode_rg is
    // never looked up.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.mode_close;
      RadioButton modeClose = ViewBindings.findChildViewById(rootView, id);
      if (modeClose == null) {
        break missingId;
      }

      id = R.id.mode_open;
      RadioButton modeOpen = ViewBindings.findChildViewById(rootView, id);
      if (modeOpen == null) {
        break missingId;
      }

      id = R.id.mode_rg;
      RadioGroup modeRg = ViewBindings.findChildViewById(rootView, id);
      if (modeRg == null) {
        break missingId;
      }

      id = R.id.mtTitle;
      MaterialTextView mtTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtTitle == null) {
        break missingId;
      }

      return new VoiceRoomMicModeDialogLayoutBinding((ConstraintLayout) rootView, ivBack,
          modeClose, modeOpen, modeRg, mtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
