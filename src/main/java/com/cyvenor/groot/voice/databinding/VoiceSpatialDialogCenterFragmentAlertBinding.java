/*
 * Binds the center alert dialog layout, whose root is a LinearLayout. inflate creates the views
 * from the layout resource and passes the root to bind, which resolves a checkbox, close icon,
 * hint row and hint text, two side buttons, content and title. The lookups run in a fixed order in
 * a labeled block, and the first missing view breaks out with id set to its ID. bind then throws a
 * NullPointerException naming that resource, so a returned binding always has every field filled.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

public final class VoiceSpatialDialogCenterFragmentAlertBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox cbCheck;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llHint;

  @NonNull
  public final MaterialTextView mbLeft;

  @NonNull
  public final MaterialTextView mbRight;

  @NonNull
  public final MaterialTextView mtContent;

  @NonNull
  public final MaterialTextView mtTitle;

  @NonNull
  public final TextView tvHint;

  public VoiceSpatialDialogCenterFragmentAlertBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbCheck, @NonNull ImageView ivClose, @NonNull LinearLayout llHint,
      @NonNull MaterialTextView mbLeft, @NonNull MaterialTextView mbRight,
      @NonNull MaterialTextView mtContent, @NonNull MaterialTextView mtTitle,
      @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.cbCheck = cbCheck;
    this.ivClose = ivClose;
    this.llHint = llHint;
    this.mbLeft = mbLeft;
    this.mbRight = mbRight;
    this.mtContent = mtContent;
    this.mtTitle = mtTitle;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceSpatialDialogCenterFragmentAlertBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added only when attachToParent is true, so parent must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.voice_spatial_dialog_center_fragment_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceSpatialDialogCenterFragmentAlertBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the error message: if both mbLeft and tvHint are absent, the message
    // names mbLeft because it is checked first.
    missingId: {
      id = R.id.cbCheck;
      CheckBox cbCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbCheck == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llHint;
      LinearLayout llHint = ViewBindings.findChildViewById(rootView, id);
      if (llHint == null) {
        break missingId;
      }

      id = R.id.mbLeft;
      MaterialTextView mbLeft = ViewBindings.findChildViewById(rootView, id);
      if (mbLeft == null) {
        break missingId;
      }

      id = R.id.mbRight;
      MaterialTextView mbRight = ViewBindings.findChildViewById(rootView, id);
      if (mbRight == null) {
        break missingId;
      }

      id = R.id.mtContent;
      MaterialTextView mtContent = ViewBindings.findChildViewById(rootView, id);
      if (mtContent == null) {
        break missingId;
      }

      id = R.id.mtTitle;
      MaterialTextView mtTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtTitle == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // Unlike the ConstraintLayout-rooted bindings, the root is cast to LinearLayout, matching
      // the rootView field and the getRoot return type. A root of another type throws
      // ClassCastException.
      return new VoiceSpatialDialogCenterFragmentAlertBinding((LinearLayout) rootView, cbCheck,
          ivClose, llHint, mbLeft, mbRight, mtContent, mtTitle, tvHint);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
