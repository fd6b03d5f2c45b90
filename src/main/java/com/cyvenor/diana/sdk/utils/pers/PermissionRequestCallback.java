/*
 * Receives per-permission results; last marks the final call of a request.
 */
package com.cyvenor.diana.sdk.utils.pers;

import androidx.annotation.Keep;

@Keep
public interface PermissionRequestCallback {

    void onPermissionGranted(String permission, boolean last);

    void onPermissionRejected(String permission, boolean anyTime, boolean last);
}
