/*
 * Holds the twenty views of voice_room_attr_setting_dialog_layout under a LinearLayout root: a
 * close ImageView, a title TextView, and six ConstraintLayout rows, each paired with a Guideline
 * and a TextView that share its name stem. inflate builds the view tree and hands its root to
 * bind, and bind can also be called alone on a root inflated elsewhere. bind requires all twenty
 * children and throws on the first absent one, so every field of a built instance is non-null and
 * never reassigned.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceRoomAttrSettingDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Guidelines draw nothing and only anchor constraints, but each of the six is still required, so
   * deleting one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline AnnouncementGl;

  @NonNull
  public final ImageView close;

  @NonNull
  public final Guideline doorplateStyleGl;

  /**
   * Rows are typed as ConstraintLayout, so if the layout switches a row to another container the
   * generic lookup passes the null check but fails with ClassCastException on assignment.
   */
  @NonNull
  public final ConstraintLayout llAnnouncement;

  @NonNull
  public final ConstraintLayout llDoorPlateStyle;

  @NonNull
  public final ConstraintLayout llRoomAuth;

  @NonNull
  public final ConstraintLayout llRoomBg;

  @NonNull
  public final ConstraintLayout llRoomMicMode;

  @NonNull
  public final ConstraintLayout llRoomName;

  @NonNull
  public final Guideline roomAuthGl;

  @NonNull
  public final Guideline roomBgGl;

  @NonNull
  public final Guideline roomMicModeGl;

  @NonNull
  public final TextView roomModelTitle;

  @NonNull
  public final Guideline roomNameGl;

  @NonNull
  public final TextView tvAnnouncement;

  @NonNull
  public final TextView tvDoorplateStyle;

  @NonNull
  public final TextView tvRoomAuth;

  @NonNull
  public final TextView tvRoomBg;

  @NonNull
  public final TextView tvRoomMicMode;

  @NonNull
  public final TextView tvRoomName;

  public VoiceRoomAttrSettingDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Guideline AnnouncementGl, @NonNull ImageView close,
      @NonNull Guideline doorplateStyleGl, @NonNull ConstraintLayout llAnnouncement,
      @NonNull ConstraintLayout llDoorPlateStyle, @NonNull ConstraintLayout llRoomAuth,
      @NonNull ConstraintLayout llRoomBg, @NonNull ConstraintLayout llRoomMicMode,
      @NonNull ConstraintLayout llRoomName, @NonNull Guideline roomAuthGl,
      @NonNull Guideline roomBgGl, @NonNull Guideline roomMicModeGl,
      @NonNull TextView roomModelTitle, @NonNull Guideline roomNameGl,
      @NonNull TextView tvAnnouncement, @NonNull TextView tvDoorplateStyle,
      @NonNull TextView tvRoomAuth, @NonNull TextView tvRoomBg, @NonNull TextView tvRoomMicMode,
      @NonNull TextView tvRoomName) {
    this.rootView = rootView;
    this.AnnouncementGl = AnnouncementGl;
    this.close = close;
    this.doorplateStyleGl = doorplateStyleGl;
    this.llAnnouncement = llAnnouncement;
    this.llDoorPlateStyle = llDoorPlateStyle;
    this.llRoomAuth = llRoomAuth;
    this.llRoomBg = llRoomBg;
    this.llRoomMicMode = llRoomMicMode;
    this.llRoomName = llRoomName;
    this.roomAuthGl = roomAuthGl;
    this.roomBgGl = roomBgGl;
    this.roomMicModeGl = roomMicModeGl;
    this.roomModelTitle = roomModelTitle;
    this.roomNameGl = roomNameGl;
    this.tvAnnouncement = tvAnnouncement;
    this.tvDoorplateStyle = tvDoorplateStyle;
    this.tvRoomAuth = tvRoomAuth;
    this.tvRoomBg = tvRoomBg;
    this.tvRoomMicMode = tvRoomMicMode;
    this.tvRoomName = tvRoomName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach forced to false so parent still supplies layout params while the returned
   * view stays the layout's own root, which bind needs; attaching is then done by hand.
   */
  @NonNull
  public static VoiceRoomAttrSettingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.voice_room_attr_setting_dialog_layout, parent, false);
    // parent is @Nullable, but with attachToParent true a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRoomAttrSettingDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups follow the constructor's parameter order, so when several views are absent the
    // message names the earliest; a layout lacking both llRoomBg and tvRoomName reports llRoomBg.
    missingId: {
      id = R.id.AnnouncementGl;
      Guideline AnnouncementGl = ViewBindings.findChildViewById(rootView, id);
      if (AnnouncementGl == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.doorplateStyleGl;
      Guideline doorplateStyleGl = ViewBindings.findChildViewById(rootView, id);
      if (doorplateStyleGl == null) {
        break missingId;
      }

      id = R.id.llAnnouncement;
      ConstraintLayout llAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (llAnnouncement == null) {
        break missingId;
      }

      id = R.id.llDoorPlateStyle;
      ConstraintLayout llDoorPlateStyle = ViewBindings.findChildViewById(rootView, id);
      if (llDoorPlateStyle == null) {
        break missingId;
      }

      id = R.id.llRoomAuth;
      ConstraintLayout llRoomAuth = ViewBindings.findChildViewById(rootView, id);
      if (llRoomAuth == null) {
        break missingId;
      }

      id = R.id.llRoomBg;
      ConstraintLayout llRoomBg = ViewBindings.findChildViewById(rootView, id);
      if (llRoomBg == null) {
        break missingId;
      }

      id = R.id.llRoomMicMode;
      ConstraintLayout llRoomMicMode = ViewBindings.findChildViewById(rootView, id);
      if (llRoomMicMode == null) {
        break missingId;
      }

      id = R.id.llRoomName;
      ConstraintLayout llRoomName = ViewBindings.findChildViewById(rootView, id);
      if (llRoomName == null) {
        break missingId;
      }

      id = R.id.roomAuthGl;
      Guideline roomAuthGl = ViewBindings.findChildViewById(rootView, id);
      if (roomAuthGl == null) {
        break missingId;
      }

      id = R.id.roomBgGl;
      Guideline roomBgGl = ViewBindings.findChildViewById(rootView, id);
      if (roomBgGl == null) {
        break missingId;
      }

      id = R.id.roomMicModeGl;
      Guideline roomMicModeGl = ViewBindings.findChildViewById(rootView, id);
      if (roomMicModeGl == null) {
        break missingId;
      }

      // This id, unlike its neighbours, is snake case; renaming it in the layout must be mirrored
      // here or the lookup fails.
      id = R.id.room_model_title;
      TextView roomModelTitle = ViewBindings.findChildViewById(rootView, id);
      if (roomModelTitle == null) {
        break missingId;
      }

      id = R.id.roomNameGl;
      Guideline roomNameGl = ViewBindings.findChildViewById(rootView, id);
      if (roomNameGl == null) {
        break missingId;
      }

      id = R.id.tvAnnouncement;
      TextView tvAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncement == null) {
        break missingId;
      }

      id = R.id.tvDoorplateStyle;
      TextView tvDoorplateStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvDoorplateStyle == null) {
        break missingId;
      }

      id = R.id.tvRoomAuth;
      TextView tvRoomAuth = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomAuth == null) {
        break missingId;
      }

      id = R.id.tvRoomBg;
      TextView tvRoomBg = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomBg == null) {
        break missingId;
      }

      id = R.id.tvRoomMicMode;
      TextView tvRoomMicMode = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomMicMode == null) {
        break missingId;
      }

      id = R.id.tvRoomName;
      TextView tvRoomName = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomName == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed; a root that is not a LinearLayout, such
      // as one of the inner rows, throws ClassCastException here.
      return new VoiceRoomAttrSettingDialogLayoutBinding((LinearLayout) rootView,
          AnnouncementGl, close, doorplateStyleGl, llAnnouncement, llDoorPlateStyle, llRoomAuth,
          llRoomBg, llRoomMicMode, llRoomName, roomAuthGl, roomBgGl, roomMicModeGl, roomModelTitle,
          roomNameGl, tvAnnouncement, tvDoorplateStyle, tvRoomAuth, tvRoomBg, tvRoomMicMode,
          tvRoomName);
    }
    // id still holds the failed lookup; if tvRoomBg is absent, the message ends with the resource
    // name of R.id.tvRoomBg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
