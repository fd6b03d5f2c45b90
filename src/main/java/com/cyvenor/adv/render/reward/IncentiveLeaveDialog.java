/*
 * Shows a two-button dialog for leaving a reward ad, with a transparent window and no title bar.
 * The left button reports leave and the right button reports stay to an optional listener. Callers
 * configure it through the chaining setters and then call tryShow, which attaches the click
 * handlers and shows the window.
 */
package com.cyvenor.adv.render.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.teltenix.R;

public class IncentiveLeaveDialog extends Dialog {

    public View leftButton;
    public View rightButton;
    public LinearLayout buttonContainer;
    View verticalDivider;
    View horizontalDivider;
    public Context context;

    /**
     * May stay null, in which case button clicks do nothing. The field is read at click time, so
     * it can be set before or after tryShow.
     */
    @Nullable
    private LeaveListener leaveListener;

    public IncentiveLeaveDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Always returns true. The buttons only notify the listener and do not dismiss the dialog
     * themselves.
     */
    private boolean showDialog() {
        buttonContainer.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leaveListener != null) {
                    leaveListener.onLeave();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leaveListener != null) {
                    leaveListener.onStay();
                }
            }
        });
        show();
        return true;
    }

    public boolean tryShow() {
        // If the context is a finishing Activity, showing is skipped and false is returned; any
        // other context goes straight to showDialog.
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return false;
            }
        }
        return showDialog();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void initViews() {
        // The no-title feature has to be requested before setContentView, because Android rejects
        // it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mgmi_incentive_leave_dialog_layout);
        // Color value 0 is fully transparent, so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        leftButton = findViewById(R.id.leftBtnFrame);
        rightButton = findViewById(R.id.rightBtnFrame);
        buttonContainer = findViewById(R.id.ll_two_buttons);
        verticalDivider = findViewById(R.id.dividerVertical);
        horizontalDivider = findViewById(R.id.ivDividerHor);
        // Tapping outside cancels the dialog; cancelling with the back key is set separately
        // through setBackCancelable.
        setCanceledOnTouchOutside(true);
    }


    public IncentiveLeaveDialog setLeaveListener(LeaveListener leaveListener) {
        this.leaveListener = leaveListener;
        return this;
    }

    public IncentiveLeaveDialog setBackCancelable(boolean canCancel) {
        setCancelable(canCancel);
        return this;
    }


    public interface LeaveListener {

        void onLeave();

        void onStay();
    }
}
