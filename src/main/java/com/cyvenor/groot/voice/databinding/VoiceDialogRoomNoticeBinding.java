/*
 * Gives typed access to the twelve id-bearing views of the voice_dialog_room_notice layout and to
 * its ConstraintLayout root. inflate creates the view tree and delegates to bind; bind resolves
 * every id once, in a fixed order; and the constructor stores the results in final fields. A
 * missing id stops construction with a NullPointerException that names the first absent view.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

public final class VoiceDialogRoomNoticeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * etInput and textInputLayout are looked up separately by their own ids. bind does not check
   * that one sits inside the other, only that both exist below the root.
   */
  @NonNull
  public final TextInputEditText etInput;

  @NonNull
  public final TextView inputNumTip;

  @NonNull
  public final LinearLayout inputNumTipll;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final MaterialTextView mbConfirm;

  @NonNull
  public final MaterialTextView mbEdit;

  @NonNull
  public final MaterialTextView mtCancel;

  @NonNull
  public final MaterialTextView mtContent;

  @NonNull
  public final MaterialTextView mtEditTip;

  @NonNull
  public final MaterialTextView mtTitle;

  @NonNull
  public final NestedScrollView nsMtContent;

  @NonNull
  public final TextInputLayout textInputLayout;

  /**
   * Stores the 13 references unchanged, root first, in the order bind passes them. No argument is
   * checked here.
   */
  public VoiceDialogRoomNoticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText etInput, @NonNull TextView inputNumTip,
      @NonNull LinearLayout inputNumTipll, @NonNull ImageView ivBack,
      @NonNull MaterialTextView mbConfirm, @NonNull MaterialTextView mbEdit,
      @NonNull MaterialTextView mtCancel, @NonNull MaterialTextView mtContent,
      @NonNull MaterialTextView mtEditTip, @NonNull MaterialTextView mtTitle,
      @NonNull NestedScrollView nsMtContent, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.inputNumTip = inputNumTip;
    this.inputNumTipll = inputNumTipll;
    this.ivBack = ivBack;
    this.mbConfirm = mbConfirm;
    this.mbEdit = mbEdit;
    this.mtCancel = mtCancel;
    this.mtContent = mtContent;
    this.mtEditTip = mtEditTip;
    this.mtTitle = mtTitle;
    this.nsMtContent = nsMtContent;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it directly. With
   * false, parent only lets the inflater build layout params and may be null.
   */
  @NonNull
  public static VoiceDialogRoomNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.voice_dialog_room_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the twelve ids up beneath rootView in field order and stops at the first null. For
   * example, if mbEdit is missing, five lookups succeed, id keeps R.id.mbEdit, and the last six
   * lookups are skipped.
   */
  @NonNull
  public static VoiceDialogRoomNoticeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.etInput;
      TextInputEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.inputNumTip;
      TextView inputNumTip = ViewBindings.findChildViewById(rootView, id);
      if (inputNumTip == null) {
        break missingId;
      }

      id = R.id.inputNumTipll;
      LinearLayout inputNumTipll = ViewBindings.findChildViewById(rootView, id);
      if (inputNumTipll == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.mbConfirm;
      MaterialTextView mbConfirm = ViewBindings.findChildViewById(rootView, id);
      if (mbConfirm == null) {
        break missingId;
      }

      id = R.id.mbEdit;
      MaterialTextView mbEdit = ViewBindings.findChildViewById(rootView, id);
      if (mbEdit == null) {
        break missingId;
      }

      id = R.id.mtCancel;
      MaterialTextView mtCancel = ViewBindings.findChildViewById(rootView, id);
      if (mtCancel == null) {
        break missingId;
      }

      id = R.id.mtContent;
      MaterialTextView mtContent = ViewBindings.findChildViewById(rootView, id);
      if (mtContent == null) {
        break missingId;
      }

      id = R.id.mtEditTip;
      MaterialTextView mtEditTip = ViewBindings.findChildViewById(rootView, id);
      if (mtEditTip == null) {
        break missingId;
      }

      id = R.id.mtTitle;
      MaterialTextView mtTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtTitle == null) {
        break missingId;
      }

      id = R.id.nsMtContent;
      NestedScrollView nsMtContent = ViewBindings.findChildViewById(rootView, id);
      if (nsMtContent == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      // Reached only when all twelve views are non-null. rootView must itself be a
      // ConstraintLayout, or this cast throws ClassCastException.
      return new VoiceDialogRoomNoticeBinding((ConstraintLayout) rootView, etInput, inputNumTip,
          inputNumTipll, ivBack, mbConfirm, mbEdit, mtCancel, mtContent, mtEditTip, mtTitle,
          nsMtContent, textInputLayout);
    }
    // The message carries the resolved resource name rather than the raw integer id, so it names
    // the missing entry directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
