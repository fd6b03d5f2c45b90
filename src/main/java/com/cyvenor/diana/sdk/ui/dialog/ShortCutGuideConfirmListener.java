/*
 * Click handler that runs the optional clickListener first and then dismisses the dialog; any
 * exception is swallowed, and one thrown by clickListener skips the dismiss.
 */
package com.cyvenor.diana.sdk.ui.dialog;

import android.view.View;

class ShortCutGuideConfirmListener implements View.OnClickListener {
    public ShortCutGuideModal dialog;
    public View.OnClickListener clickListener;

    @Override
    public void onClick(View v) {
        try {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            dialog.dismiss();
        } catch (Exception ignored) {

        }
    }
}
