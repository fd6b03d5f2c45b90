/*
 * Answer of the user to the "leave the app" dialog shown before an ad opens an outside link.
 */
package com.teltenix.ads.api;

public interface AdConfirmListener {
    void onCancel();

    void onConfirm();
}
