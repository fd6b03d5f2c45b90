/*
 * Binds a chat gift row whose root is a LinearLayout to typed references for its count text, gift
 * image, content text and name text. The static bind looks up each child by resource id and passes
 * them to the constructor, and getRoot later returns that same root. The layout field is not a
 * separate child but the root itself, cast a second time.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceWidgetChatGiftItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView ivGiftIcon;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  public VoiceWidgetChatGiftItemBinding(@NonNull LinearLayout rootView, @NonNull TextView count,
      @NonNull ImageView ivGiftIcon, @NonNull LinearLayout layout, @NonNull TextView tvContent,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.count = count;
    this.ivGiftIcon = ivGiftIcon;
    this.layout = layout;
    this.tvContent = tvContent;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks children up in a fixed order: count, ivGiftIcon, tvContent, tvName. The first lookup
   * that returns null breaks out with id still holding that child's id, so the thrown message
   * names exactly the missing view. A root that is not a LinearLayout throws ClassCastException
   * once the first two lookups succeed.
   */
  @NonNull
  public static VoiceWidgetChatGiftItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.ivGiftIcon;
      ImageView ivGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftIcon == null) {
        break missingId;
      }

      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new VoiceWidgetChatGiftItemBinding((LinearLayout) rootView, count, ivGiftIcon, layout,
          tvContent, tvName);
    }
    // Turns the numeric id into its resource name for the error text, in the form
    // package:id/tvName when tvName was the absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
