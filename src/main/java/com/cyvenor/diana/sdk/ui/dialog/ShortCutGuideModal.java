/*
 * Dialog type whose protected constructor passes null, 0 and null straight to AbsDialog.
 */
package com.cyvenor.diana.sdk.ui.dialog;

import com.cyvenor.diana.sdk.ui.dialog.modal.AbsDialog;

/**
 * guide-dialog
 */
public class ShortCutGuideModal extends AbsDialog {
    protected ShortCutGuideModal() {
        super(null, 0, null);
    }
}
