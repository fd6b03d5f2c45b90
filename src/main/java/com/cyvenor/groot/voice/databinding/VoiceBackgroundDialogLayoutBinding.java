/*
 * Binds the voice_background_dialog_layout layout: a ConstraintLayout root holding an ImageView, a
 * MaterialTextView and a RecyclerView. inflate builds the tree and passes it to bind. bind checks
 * each required child in turn and either returns a binding with every view set or throws naming
 * the missing id.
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

public final class VoiceBackgroundDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final MaterialTextView mtTitle;

  @NonNull
  public final RecyclerView voiceBackground;

  public VoiceBackgroundDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull MaterialTextView mtTitle,
      @NonNull RecyclerView voiceBackground) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.mtTitle = mtTitle;
    this.voiceBackground = voiceBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceBackgroundDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation only; the root is added by hand when
    // attachToParent is true, and a null parent then throws.
    View root = inflater.inflate(R.layout.voice_background_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceBackgroundDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break reports the first missing view in the
    // order ivBack, mtTitle, voiceBackground; with both ivBack and mtTitle absent, the message
    // names ivBack.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.mtTitle;
      MaterialTextView mtTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtTitle == null) {
        break missingId;
      }

      id = R.id.voiceBackground;
      RecyclerView voiceBackground = ViewBindings.findChildViewById(rootView, id);
      if (voiceBackground == null) {
        break missingId;
      }

      return new VoiceBackgroundDialogLayoutBinding((ConstraintLayout) rootView, ivBack, mtTitle,
          voiceBackground);
    }
    // getResourceName gives the full package:type/entry name of the missing id, which becomes the
    // tail of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
