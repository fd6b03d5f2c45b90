/*
 * Holds typed references to the nine required views of the voice_dialog_chatroom_earback_setting
 * layout plus its root. inflate builds the view tree and passes its root to bind. bind finds each
 * child in a fixed order and throws on the first absent one, so a returned instance always has
 * every field set. Callers then use these final fields directly, without searching the view tree
 * again.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceDialogChatroomEarbackSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbSwitch;

  @NonNull
  public final ConstraintLayout clSetting;

  @NonNull
  public final ImageView close;

  @NonNull
  public final AppCompatTextView mtBottomSheetTitle;

  @NonNull
  public final AppCompatSeekBar slVolume;

  @NonNull
  public final AppCompatTextView tvOpenSwitch;

  @NonNull
  public final AppCompatTextView tvTips;

  @NonNull
  public final AppCompatTextView tvVolume;

  @NonNull
  public final AppCompatTextView tvVolumeTitle;

  public VoiceDialogChatroomEarbackSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox cbSwitch, @NonNull ConstraintLayout clSetting,
      @NonNull ImageView close, @NonNull AppCompatTextView mtBottomSheetTitle,
      @NonNull AppCompatSeekBar slVolume, @NonNull AppCompatTextView tvOpenSwitch,
      @NonNull AppCompatTextView tvTips, @NonNull AppCompatTextView tvVolume,
      @NonNull AppCompatTextView tvVolumeTitle) {
    // Every argument is stored as is, with no null checks here. The @NonNull promise rests on
    // bind, which only calls this constructor after all nine lookups have succeeded.
    this.rootView = rootView;
    this.cbSwitch = cbSwitch;
    this.clSetting = clSetting;
    this.close = close;
    this.mtBottomSheetTitle = mtBottomSheetTitle;
    this.slVolume = slVolume;
    this.tvOpenSwitch = tvOpenSwitch;
    this.tvTips = tvTips;
    this.tvVolume = tvVolume;
    this.tvVolumeTitle = tvVolumeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind received, typed as ConstraintLayout because bind casts it before
    // construction.
    return rootView;
  }

  @NonNull
  public static VoiceDialogChatroomEarbackSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's root rather than parent, while
    // parent's layout params still apply; when attachToParent is true the root is added to parent
    // afterwards.
    View root = inflater.inflate(R.layout.voice_dialog_chatroom_earback_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind always receives the new root, so a layout that is missing any of the ids fails at this
    // point rather than later.
    return bind(root);
  }

  @NonNull
  public static VoiceDialogChatroomEarbackSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child view; throws if any of them is missing.
    int id;
    // The label lets any failed check jump to the exception code below with id still set to the
    // lookup that failed.
    missingId: {
      // Lookups run in this order, so if several views are missing, only the first one checked is
      // named in the exception.
      id = R.id.cbSwitch;
      AppCompatCheckBox cbSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cbSwitch == null) {
        break missingId;
      }

      id = R.id.clSetting;
      ConstraintLayout clSetting = ViewBindings.findChildViewById(rootView, id);
      if (clSetting == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.mtBottomSheetTitle;
      AppCompatTextView mtBottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtBottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.slVolume;
      AppCompatSeekBar slVolume = ViewBindings.findChildViewById(rootView, id);
      if (slVolume == null) {
        break missingId;
      }

      id = R.id.tvOpenSwitch;
      AppCompatTextView tvOpenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenSwitch == null) {
        break missingId;
      }

      id = R.id.tvTips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvVolume;
      AppCompatTextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      id = R.id.tvVolumeTitle;
      AppCompatTextView tvVolumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVolumeTitle == null) {
        break missingId;
      }

      // The cast is made only after all nine lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException here and not the missing-view exception.
      return new VoiceDialogChatroomEarbackSettingBinding((ConstraintLayout) rootView, cbSwitch,
          clSetting, close, mtBottomSheetTitle, slVolume, tvOpenSwitch, tvTips, tvVolume,
          tvVolumeTitle);
    }
    // Example: if cbSwitch through slVolume are found but tvOpenSwitch is not, id is
    // R.id.tvOpenSwitch here, and getResourceName returns its package-qualified name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
