/*
 * Base dialog that keeps a DianaView and chooses how to show itself from it. When the view is not
 * half-sized and the mini app has kind 2 or a "landscape" orientation, the dialog is shown full
 * screen and immersive; otherwise it is shown normally.
 */
package com.cyvenor.diana.sdk.ui.dialog.modal;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.cyvenor.diana.sdk.main.DianaView;

public class AbsDialog extends Dialog {
  public DianaView dianaView;

  public AbsDialog(@NonNull Context context, @StyleRes int themeResId, DianaView dianaView) {
    super(context, themeResId);
    this.dianaView = dianaView;
  }

  @Override
  public void show() {
    // A null dianaView, app info or config throws inside this try. So does a window error. The
    // exception is only printed, so the dialog stays hidden and the caller does not crash.
    try {
      if (!dianaView.isHalf() && (dianaView.getMiniAppInfo().kind == 2 || dianaView.getAppConfig().getPageOrientation().equals("landscape"))) {
        // Show without focus first so the immersive flags apply before the system bars appear
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        // Focus is given back only after the immersive flags are set, so the dialog accepts input
        // again without bringing the bars back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      } else{
        super.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
