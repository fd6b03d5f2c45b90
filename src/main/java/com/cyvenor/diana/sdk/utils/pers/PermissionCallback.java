/*
 * Results for MonitorFragment; the two onDenied lists are index-aligned.
 */
package com.cyvenor.diana.sdk.utils.pers;

import java.util.List;

@Deprecated
public interface PermissionCallback {

    void onGranted();

    void onDenied(List<String> deniedPermissions, List<Boolean> everAsk);
}
