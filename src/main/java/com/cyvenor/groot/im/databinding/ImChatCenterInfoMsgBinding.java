/*
 * Binds a centered info message row: a LinearLayout root holding a notification text view and a
 * time text view. bind looks both up by id below the given root and constructs the binding only
 * when both are found, so neither field is null on an instance bind returns.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.im.R;

public final class ImChatCenterInfoMsgBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvNotifyInfo;

  @NonNull
  public final TextView tvTime;

  public ImChatCenterInfoMsgBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvNotifyInfo, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvNotifyInfo = tvNotifyInfo;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatCenterInfoMsgBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // tv_notify_info is looked up first; when it is missing, tv_time is never searched and the
    // exception names tv_notify_info.
    missingId: {
      id = R.id.tv_notify_info;
      TextView tvNotifyInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifyInfo == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new ImChatCenterInfoMsgBinding((LinearLayout) rootView, tvNotifyInfo, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
