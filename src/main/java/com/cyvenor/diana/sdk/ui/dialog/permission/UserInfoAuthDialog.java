/*
 * Permission dialog for the user's profile that adds an avatar, a nickname and a tips line to the
 * shared layout. The Builder stores texts, image URLs and listeners. build creates the dialog,
 * fills each view, loads the avatar and the app icon through the registered image loader, and
 * wires the buttons and the cancel event. The button listeners receive the dialog itself.
 */
package com.cyvenor.diana.sdk.ui.dialog.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.utils.AppUtils;

public class UserInfoAuthDialog extends MiniAppPermissionDialog {

  public ImageView avatarView;
  public TextView nicknameView;

  public TextView tipsView;

  public UserInfoAuthDialog(@NonNull Context context, DianaView dianaView) {
    super(context, dianaView);
    // These ids come from the subclass layout, which the base constructor has already added to its
    // container, so the lookups succeed here.
    avatarView = (ImageView) findViewById(R.id.permission_auth_avatar);
    nicknameView = (TextView) findViewById(R.id.permission_auth_nickname);
    tipsView = (TextView) findViewById(R.id.permission_auth_tips);
  }

  @Override
  public int getContentLayoutId() {
    return R.layout.diana_dialog_permission_auth;
  }

  public static class Builder {

    public Context context;
    public String iconUrl;
    public String title;
    public String nickname;
    public String avatarUrl;
    public String desc;
    public OnButtonClickListener cancelListener;
    public OnButtonClickListener confirmListener;
    /**
     * Installed as the dialog's OnCancelListener. It runs on cancel, such as back press or outside
     * touch, but not on a plain dismiss().
     */
    public DialogInterface.OnCancelListener dismissListener;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setAvatarUrl(String avatarUrl) {
      this.avatarUrl = avatarUrl;
      return this;
    }

    public Builder setDesc(String desc) {
      this.desc = desc;
      return this;
    }

    public Builder setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setCancelListener(OnButtonClickListener listener) {
      cancelListener = listener;
      return this;
    }

    public Builder setConfirmListener(OnButtonClickListener listener) {
      confirmListener = listener;
      return this;
    }

    public Builder setNickname(String nickname) {
      this.nickname = nickname;
      return this;
    }

    public Builder setDismissListener(DialogInterface.OnCancelListener dismissListener) {
      this.dismissListener = dismissListener;
      return this;
    }

    public UserInfoAuthDialog build(DianaView dianaView) {
      final IDianaImageLoaderService service = (IDianaImageLoaderService) DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class);
      final UserInfoAuthDialog dialog = new UserInfoAuthDialog(context, dianaView);

      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);

      // A null or empty desc falls back to the packaged string resource.
      if (TextUtils.isEmpty(desc)) {
        dialog.descView.setText(R.string.diana_auth_dialog_permisson_desc);

      } else {
        dialog.descView.setText(desc);
      }
      // Prepends the host app name to the layout's tips text with no separator: app name A and
      // layout text B show as AB. Each build makes a new dialog, so the prefix appears once.
      dialog.tipsView.setText(AppUtils.getAppName(context) + dialog.tipsView.getText());
      dialog.nicknameView.setText(nickname);
      dialog.setOnCancelListener(dismissListener);

      if (service != null) {
        service.loadImage(dialog.avatarView, avatarUrl, R.drawable.diana_default_user);
        service.loadImage(dialog.iconView, iconUrl, R.drawable.diana_default_app);
      }

      // The listeners are read from the builder at click time. A null listener leaves the button
      // inert, and these handlers never dismiss the dialog themselves.
      dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (cancelListener != null) {
            cancelListener.onClick(dialog);
          }
        }
      });

      dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (confirmListener != null) {
            confirmListener.onClick(dialog);
          }
        }
      });

      dialog.nameView.setText(title);

      return dialog;
    }
  }
}
