/*
 * Contract for checking and requesting runtime permissions, implemented by
 * DefaultPermissionSupport. It extends IDianaOpenService, the same base that IPermissionTipView
 * uses with the service registry.
 */
package com.cyvenor.diana.sdk.utils.pers;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.diana.remote.open.IDianaOpenService;

public interface PermissionSupport extends IDianaOpenService {

    boolean hasPermission(Context context, String permission);

    void openApplicationDetailsSettings(Context context);

    void requestPermission(Activity activity, String[] permissions, PermissionRequestCallback callback);

    void requestPermissionWithTip(Activity activity, String[] permissions, PermissionRequestCallback callback, PermissionTipModel tipModel);
}
