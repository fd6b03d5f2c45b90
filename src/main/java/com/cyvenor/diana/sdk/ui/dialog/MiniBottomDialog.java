/*
 * Base for dialogs anchored to the bottom of the screen. It applies the bottom-dialog style and
 * window animation, and wraps show and dismiss so that framework exceptions are only logged. In
 * onStart it pins the window to the bottom and, in portrait, stretches it to the screen width;
 * subclasses call super.onStart first and may then set their own landscape width.
 */
package com.cyvenor.diana.sdk.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.ui.dialog.modal.AbsDialog;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.DeviceUtils;
import com.cyvenor.diana.sdk.utils.MiniLog;

/**
 * 从底部弹出的对话框基类
 */
public abstract class MiniBottomDialog extends AbsDialog {

    public MiniBottomDialog(@NonNull Context context, DianaView dianaView) {
        super(context, R.style.DianaBottomDialog, dianaView);
        Window window = this.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DianaBottomDialog);
        }
    }

    /**
     * Any exception from the framework show is printed and logged instead of propagating, so
     * callers cannot tell a failed show from a successful one.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.e("MiniBottomDialog", "show e : " + e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.e("MiniBottomDialog", "dismiss e : " + e.getMessage());
        }
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            // In landscape the width from the style is kept as is; subclasses such as the volume
            // dialog set their own.
            if (!DeviceUtils.isLandscape(getContext())) {
                attr.width = DensityUtils.getScreenWidth(getContext());
            }
            attr.gravity = Gravity.BOTTOM;
            window.setAttributes(attr);
        }
    }
}
