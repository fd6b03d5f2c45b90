/*
 * Click handler that dismisses the held dialog and ignores any exception dismiss throws.
 */
package com.cyvenor.diana.sdk.ui.dialog;

import android.view.View;

class ShortCutGuideCloseListener implements View.OnClickListener {
    public ShortCutGuideModal dialog;

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {

        }
    }
}
