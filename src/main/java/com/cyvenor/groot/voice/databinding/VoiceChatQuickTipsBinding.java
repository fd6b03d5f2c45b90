/*
 * Binds a LinearLayout root that doubles as container and holds one TextView. bind checks that
 * tvContent exists among the root's descendants and builds the binding, or throws with that id's
 * resource name.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceChatQuickTipsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tvContent;

  public VoiceChatQuickTipsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.container = container;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceChatQuickTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container and rootView are the same LinearLayout; the cast throws ClassCastException for
      // any other root type.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new VoiceChatQuickTipsBinding((LinearLayout) rootView, container, tvContent);
    }
    // Reachable only through the break, so id always holds R.id.tvContent here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
