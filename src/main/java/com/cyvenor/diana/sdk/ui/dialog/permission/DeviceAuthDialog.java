/*
 * Bottom permission dialog for device authorization that uses only the shared permission layout.
 * The nested Builder collects an icon URL, a title, an AuthMsg and an AuthDialogCallback. build
 * creates the dialog, fills the name and description, and loads the icon through the registered
 * image loader. It also routes the two buttons and the cancel event to the callback.
 */
package com.cyvenor.diana.sdk.ui.dialog.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.cyvenor.diana.R;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaImageLoaderService;
import com.cyvenor.diana.sdk.api.auth.AuthMsg;
import com.cyvenor.diana.sdk.main.DianaView;

public final class DeviceAuthDialog extends MiniAppPermissionDialog {

  public DeviceAuthDialog(@NonNull Context context, DianaView dianaView) {
    super(context, dianaView);
  }

  @Override
  public int getContentLayoutId() {
    // The base constructor hides the custom container for any value not above zero, so no extra
    // section is inflated.
    return -1;
  }

  public static class Builder {

    public Context context;
    public String iconUrl;
    public String title;
    public AuthMsg authMsg;
    public AuthDialogCallback callback;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setAuthMsg(AuthMsg authMsg) {
      this.authMsg = authMsg;
      return this;
    }

    public Builder setCallback(AuthDialogCallback callback) {
      this.callback = callback;
      return this;
    }

    /**
     * The click handlers read callback from this builder at click time, so a later setCallback
     * changes what an already built dialog calls. Without an AuthMsg the description is the empty
     * string.
     */
    public DeviceAuthDialog build(DianaView dianaView) {
      final IDianaImageLoaderService service = (IDianaImageLoaderService) DianaOpenServiceRegistry.getService(IDianaImageLoaderService.class);
      final DeviceAuthDialog dialog = new DeviceAuthDialog(context, dianaView);

      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
      dialog.nameView.setText(title);
      dialog.descView.setText(authMsg != null ? authMsg.description : "");

      if (authMsg != null) {
        dialog.descView.setText(authMsg.description);
      }

      // Without a registered image loader, the icon keeps whatever the layout provides.
      if (service != null) {
        service.loadImage(dialog.iconView, iconUrl, R.drawable.diana_default_app);
      }

      if (authMsg != null) {
        dialog.descView.setText(authMsg.description);
      }

      dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (callback != null) {
            callback.onCancelButtonClick(dialog);
          }
        }
      });

      dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (callback != null) {
            callback.onConfirmButtonClick(dialog);
          }
        }
      });

      // The dialog is cancelable, so this runs on back press, outside touch or cancel(). The
      // callback is told first, and then cancel is called on the parameter, which shadows the
      // built dialog.
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          if (callback != null) {
            callback.onCancel(dialog);
          }
          dialog.cancel();
        }
      });

      return dialog;
    }
  }
}
