/*
 * Builds a cancelable modal with a close icon and two action buttons, styled from app colours. The
 * constructor inflates the layout and wires the close icon to dismiss. The caller then passes the
 * exit and shortcut actions through setButtonListeners, and until it does, those two buttons do
 * nothing.
 */
package com.cyvenor.diana.sdk.game;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.ui.dialog.modal.AbsDialog;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.SelectorUtils;

public class GameQuitDialog extends AbsDialog {
    public ImageView closeButton;
    public TextView shortcutButton;
    public View exitButton;

    public GameQuitDialog(@NonNull Context context, DianaView modalHost) {
        super(context, R.style.DianaAppModal, modalHost);
        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.diana_layout_game_exit_dialog);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        shortcutButton = findViewById(R.id.tv_shortcut);
        exitButton = findViewById(R.id.exit);
        closeButton = findViewById(R.id.tv_close);
        // Styling failures are swallowed, so the dialog still opens with its default look.
        try {
            closeButton.setColorFilter(context.getResources().getColor(R.color.diana_title_s_1));
            GradientDrawable buttonDrawable = SelectorUtils.createRoundedDrawable((int) DensityUtils.dpToPx(1.5f), context.getResources().getColor(R.color.diana_main_color));
            shortcutButton.setBackground(buttonDrawable);
        } catch (Exception e) {
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Each call replaces the earlier listeners. A null listener makes its button a no-op, and
     * neither button dismisses the dialog itself, so the listener must do that if needed.
     */
    public void setButtonListeners(final View.OnClickListener exitListener, final View.OnClickListener shortcutListener) {
        shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shortcutListener != null) {
                    shortcutListener.onClick(view);
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitListener != null) {
                    exitListener.onClick(view);
                }
            }
        });
    }
}
