/*
 * Binds the room settings dialog layout. inflate creates the view tree from its layout resource
 * and passes the root to bind, which resolves the close icon, three function rows, a RecyclerView
 * of room models and three title text views. The lookups run in declaration order inside a labeled
 * block, and bind returns only when all eight are found. Any missing child breaks out with id
 * still set to its ID, and the code after the block throws a NullPointerException naming that
 * resource.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceRoomSettingDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout funcEarback;

  @NonNull
  public final LinearLayout funcSetting;

  @NonNull
  public final LinearLayout funcSoundCard;

  @NonNull
  public final RecyclerView roomModelLl;

  @NonNull
  public final TextView roomModelTitle;

  @NonNull
  public final TextView roomSettingTitle;

  @NonNull
  public final TextView settingTitle;

  public VoiceRoomSettingDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView close, @NonNull LinearLayout funcEarback, @NonNull LinearLayout funcSetting,
      @NonNull LinearLayout funcSoundCard, @NonNull RecyclerView roomModelLl,
      @NonNull TextView roomModelTitle, @NonNull TextView roomSettingTitle,
      @NonNull TextView settingTitle) {
    this.rootView = rootView;
    this.close = close;
    this.funcEarback = funcEarback;
    this.funcSetting = funcSetting;
    this.funcSoundCard = funcSoundCard;
    this.roomModelLl = roomModelLl;
    this.roomModelTitle = roomModelTitle;
    this.roomSettingTitle = roomSettingTitle;
    this.settingTitle = settingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRoomSettingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so parent only supplies layout params. It is added
    // afterwards when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.voice_room_setting_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRoomSettingDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is rewritten just before every lookup, so when a break happens it always names the view
    // being searched.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.func_earback;
      LinearLayout funcEarback = ViewBindings.findChildViewById(rootView, id);
      if (funcEarback == null) {
        break missingId;
      }

      id = R.id.func_setting;
      LinearLayout funcSetting = ViewBindings.findChildViewById(rootView, id);
      if (funcSetting == null) {
        break missingId;
      }

      id = R.id.func_sound_card;
      LinearLayout funcSoundCard = ViewBindings.findChildViewById(rootView, id);
      if (funcSoundCard == null) {
        break missingId;
      }

      // room_model_ll is assigned to a RecyclerView variable, so a view with this ID of another
      // class fails at the assignment with ClassCastException instead of reaching the missing-view
      // path.
      id = R.id.room_model_ll;
      RecyclerView roomModelLl = ViewBindings.findChildViewById(rootView, id);
      if (roomModelLl == null) {
        break missingId;
      }

      id = R.id.room_model_title;
      TextView roomModelTitle = ViewBindings.findChildViewById(rootView, id);
      if (roomModelTitle == null) {
        break missingId;
      }

      id = R.id.room_setting_title;
      TextView roomSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (roomSettingTitle == null) {
        break missingId;
      }

      id = R.id.setting_title;
      TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all children are found, so a wrong root
      // type shows up only once every ID lookup has succeeded.
      return new VoiceRoomSettingDialogLayoutBinding((ConstraintLayout) rootView, close,
          funcEarback, funcSetting, funcSoundCard, roomModelLl, roomModelTitle, roomSettingTitle,
          settingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
