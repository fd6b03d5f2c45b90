/*
 * Abstract bottom-sheet base for permission prompts. It inflates a shared layout with an icon, a
 * name, a description and cancel and confirm buttons. A subclass can add its own section through
 * getContentLayoutId, and subclasses set all texts and click handlers themselves.
 */
package com.cyvenor.diana.sdk.ui.dialog.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.ui.dialog.MiniBottomDialog;

public abstract class MiniAppPermissionDialog extends MiniBottomDialog {

  public ImageView iconView;
  public TextView nameView;
  public TextView cancelButton;
  public TextView confirmButton;
  public TextView descView;

  public FrameLayout container;

  /**
   * Called from this constructor before the subclass field initializers and constructor body run.
   * Implementations should therefore return a constant and not read subclass fields.
   */
  abstract public int getContentLayoutId();

  public MiniAppPermissionDialog(@NonNull Context context, DianaView dianaView) {
    super(context, dianaView);
    setContentView(R.layout.diana_dialog_permission);

    container = findViewById(R.id.permission_base_container);

    final int contentLayoutId = getContentLayoutId();
    // Only a positive resource id is inflated. The result goes into container, so subclass views
    // can be found with findViewById once super returns.
    if (contentLayoutId > 0) {
      final View contentView = View.inflate(context, contentLayoutId, null);
      if (contentView != null) {
        container.addView(contentView);

      } else {
        container.setVisibility(View.GONE);
      }
    } else {
      // 没有自定义部分
      container.setVisibility(View.GONE);
    }

    iconView = (ImageView) findViewById(R.id.permission_base_icon);
    nameView = (TextView) findViewById(R.id.permission_base_name);
    cancelButton = (TextView) findViewById(R.id.permission_base_cancel);
    confirmButton = (TextView) findViewById(R.id.permission_base_confirm);
    descView = (TextView) findViewById(R.id.permission_base_desc);
  }

  public interface AuthDialogCallback {
    void onCancelButtonClick(DialogInterface dialog);
    void onConfirmButtonClick(DialogInterface dialog);
    void onCancel(DialogInterface dialog);
  }

  public interface OnButtonClickListener {
    void onClick(DialogInterface dialog);
  }
}
