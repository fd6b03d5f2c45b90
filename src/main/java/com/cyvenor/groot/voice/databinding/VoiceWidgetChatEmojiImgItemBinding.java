/*
 * Binds an inflated layout whose root is a LinearLayout. bind finds an ImageView and a TextView by
 * id beneath the root, uses the root itself as container, and builds the binding only if both
 * lookups succeed. A missing view throws NullPointerException naming its resource, and rootLayout
 * and container always refer to the same object.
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

public final class VoiceWidgetChatEmojiImgItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView ivMsgImg;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView tvName;

    public VoiceWidgetChatEmojiImgItemBinding(@NonNull LinearLayout rootLayout,
            @NonNull ImageView ivMsgImg, @NonNull LinearLayout container,
            @NonNull TextView tvName) {
        this.rootLayout = rootLayout;
        this.ivMsgImg = ivMsgImg;
        this.container = container;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static VoiceWidgetChatEmojiImgItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_msg_img;
            ImageView ivMsgImg = ViewBindings.findChildViewById(rootView, id);
            if (ivMsgImg == null) {
                break missingId;
            }

            // No lookup happens here: the root is cast and reused as container, so this step
            // cannot break to the error path; a root that is not a LinearLayout throws
            // ClassCastException at this point, after ivMsgImg was already found.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            return new VoiceWidgetChatEmojiImgItemBinding((LinearLayout) rootView, ivMsgImg,
                    container, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
