/*
 * The ad SDK's two-button confirmation: a message, a cancel and a confirm button, and a
 * ButtonListener told which one was pressed. The texts are set first, then show builds the dialog.
 */
package com.teltenix.ViewGroup.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Every setter returns this, so calls can be chained. Nothing is built until show runs.
 */
public class ConfirmDialog {
    /**
     * Hears the buttons of one dialog; both hooks do nothing unless overridden.
     */
    public abstract static class ButtonListener {
        /**
         * The ConfirmDialog the listener was created for, so a subclass can reach it from either
         * hook, for example to dismiss it.
         */
        protected final ConfirmDialog dialog;

        public ButtonListener(ConfirmDialog dialog) {
            this.dialog = dialog;
        }

        public void onConfirm() {
        }

        public void onCancel() {
        }
    }

    private final Context context;
    private CharSequence message;
    private CharSequence cancelText;
    private CharSequence confirmText;
    /**
     * Defaults to true, which lets the back key close the dialog without calling either hook.
     */
    private boolean cancelable = true;
    private ButtonListener listener;
    private AlertDialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * The resource is turned into text at once through the context, so later changes to the locale
     * do not reach a stored message.
     */
    public ConfirmDialog setMessage(int resId) {
        return setMessage(context.getString(resId));
    }

    public ConfirmDialog setCancelText(int resId) {
        cancelText = context.getString(resId);
        return this;
    }

    public ConfirmDialog setConfirmText(int resId) {
        confirmText = context.getString(resId);
        return this;
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * May be null: the button clicks then only close the dialog.
     */
    public ConfirmDialog setButtonListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // Each call builds a new AlertDialog from the fields as they are now, so texts set after
        // show only appear on the next show. A button whose text was never set is not shown.
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(cancelText, (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setPositiveButton(confirmText, (d, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        // Safe to call before show or after the dialog has closed, because the null and showing
        // checks turn those cases into no-ops.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
