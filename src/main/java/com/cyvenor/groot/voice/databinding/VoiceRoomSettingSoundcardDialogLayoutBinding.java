/*
 * Binds the sound-card settings dialog layout. inflate builds the views from the layout resource
 * and passes the root to bind, which resolves a close icon, a title and a RecyclerView of sound
 * cards. bind either returns a fully populated binding or throws a NullPointerException naming the
 * first ID it could not find.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceRoomSettingSoundcardDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView roomSettingTitle;

  @NonNull
  public final RecyclerView roomSoundCards;

  public VoiceRoomSettingSoundcardDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView close, @NonNull TextView roomSettingTitle,
      @NonNull RecyclerView roomSoundCards) {
    this.rootView = rootView;
    this.close = close;
    this.roomSettingTitle = roomSettingTitle;
    this.roomSoundCards = roomSoundCards;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRoomSettingSoundcardDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added only when attachToParent is true, which keeps one
    // path for both cases. The attaching case needs a non-null parent.
    View root = inflater.inflate(R.layout.voice_room_setting_soundcard_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRoomSettingSoundcardDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each null check jump straight to the shared error code with id set to
    // the failed lookup, for example room_sound_cards if only the list is absent.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.room_setting_title;
      TextView roomSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (roomSettingTitle == null) {
        break missingId;
      }

      id = R.id.room_sound_cards;
      RecyclerView roomSoundCards = ViewBindings.findChildViewById(rootView, id);
      if (roomSoundCards == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, after all three lookups pass; any other root
      // type throws ClassCastException.
      return new VoiceRoomSettingSoundcardDialogLayoutBinding((ConstraintLayout) rootView, close,
          roomSettingTitle, roomSoundCards);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
