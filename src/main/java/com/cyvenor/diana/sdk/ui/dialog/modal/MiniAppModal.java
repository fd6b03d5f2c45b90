/*
 * Fixed-layout modal with a title, a message and one or two text buttons, which back press and
 * outside touch cannot cancel. Callers fill it with setTitleText and setContentText. They then
 * call setButtons for two buttons or setPositiveButton for one. Each click forwards to an
 * OnButtonClickListener that may be null, and the shown click handlers never dismiss the dialog,
 * so closing it is up to the listener.
 */
package com.cyvenor.diana.sdk.ui.dialog.modal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;

public class MiniAppModal extends AbsDialog {
  public TextView titleView;
  public TextView contentView;
  public TextView negativeButton;
  public TextView positiveButton;

  public MiniAppModal(@NonNull Context context, DianaView dianaView) {
    super(context, R.style.DianaAppModal, dianaView);
    // requestWindowFeature must run before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.diana_layout_modal);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    // Views are looked up once. Every setter checks them for null, so a missing id only skips that
    // part.
    titleView = findViewById(R.id.diana_modal_title);
    contentView = findViewById(R.id.diana_modal_content);
    negativeButton = findViewById(R.id.diana_modal_negative);
    positiveButton = findViewById(R.id.diana_modal_positive);
  }

  /**
   * Makes the negative button visible again, which undoes an earlier setPositiveButton on this
   * instance. A color string that fails to parse leaves the current text color.
   */
  public void setButtons(String negativeText, String negativeColor, final OnButtonClickListener negativeListener,
                         String positiveText, String positiveColor, final OnButtonClickListener positiveListener) {
    if (positiveButton != null) {
      positiveButton.setText(positiveText);
      applyTextColor(positiveColor, positiveButton);
      positiveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (positiveListener != null) {
            positiveListener.onClick();
          }
        }
      });
    }

    if (negativeButton != null) {
      negativeButton.setVisibility(View.VISIBLE);
      applyTextColor(negativeColor, negativeButton);
      negativeButton.setText(negativeText);
      negativeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (negativeListener != null) {
            negativeListener.onClick();
          }
        }
      });
    }
  }

  /**
   * The second parameter takes any TextView, the positive button included. Exceptions from
   * ColorUtil.parseColor are logged and swallowed, so the button keeps its previous color.
   */
  public final void applyTextColor(String textColor, TextView negativeButton) {
    if (negativeButton != null) {
      try {
        negativeButton.setTextColor(ColorUtil.parseColor(textColor));
      } catch (Exception e) {
        e.printStackTrace();
        MiniLog.e("MiniAppModal", "setColor parse color fail : "+e.getMessage());
      }
    }
  }

  public void setContentText(String content) {
    if (contentView != null) {
      // Null or empty content hides the view. A later non-empty value sets the text but never
      // restores VISIBLE, so once hidden it stays hidden on this instance.
      if (TextUtils.isEmpty(content)) {
        contentView.setVisibility(View.GONE);
      } else {
        contentView.setText(content);
      }
    }
  }

  public void setTitleText(String title) {
    if (titleView != null) {
      if (TextUtils.isEmpty(title)) {
        titleView.setVisibility(View.GONE);
      } else {
        titleView.setText(title);
      }
    }
  }

  /**
   * Single-button form: the negative button is hidden. Calling setButtons later shows it again.
   */
  public void setPositiveButton(String text, String colorStr, final OnButtonClickListener listener) {
    if (negativeButton != null) {
      negativeButton.setVisibility(View.GONE);
    }
    if (positiveButton != null) {
      applyTextColor(colorStr, positiveButton);
      positiveButton.setText(text);
      positiveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onClick();
          }
        }
      });
    }
  }

  /**
   * The callback gets no arguments, so a listener that wants to close the modal needs its own
   * reference to it.
   */
  public interface OnButtonClickListener {
    void onClick();
  }
}
