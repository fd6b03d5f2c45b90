/*
 * Marker interface shared by the action and result layers; LayerType is a source-only annotation.
 */
package com.cyvenor.diana.sdk.ui.dialog.cashier.layer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PayLayer {
    @Retention(RetentionPolicy.SOURCE)
    @interface LayerType {
    }
}
