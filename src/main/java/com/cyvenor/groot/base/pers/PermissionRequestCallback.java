/*
 * Receives the result for each requested permission, with a flag that marks the final one.
 */
package com.cyvenor.groot.base.pers;

import androidx.annotation.Keep;

@Keep
public interface PermissionRequestCallback {
    void onPermissionGranted(String permission, boolean isLastPermission);

    void onPermissionRejected(String permission, boolean permanentlyDenied, boolean isLastPermission);
}
