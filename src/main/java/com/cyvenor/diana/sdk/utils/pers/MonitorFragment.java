/*
 * Fragment-based permission flow that counts a permission as held only when both its runtime grant
 * and its app op allow it. It turns the result for request code 20 into PermissionCallback calls.
 */
package com.cyvenor.diana.sdk.utils.pers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MonitorFragment extends Fragment implements PermissionRequest {

    public PermissionCallback callback;

    public final boolean hasAllPermissions(@NonNull Context context,
                                      @NonNull String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }

            // Also require the corresponding app op, if any, to be allowed.
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (op == null) {
                continue; // op == null indicates that there's no op for this permission
            }

            // noteProxyOp checks the op on the app's own behalf and records the access; any mode
            // other than MODE_ALLOWED counts as missing.
            if (AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName())
                    != AppOpsManagerCompat.MODE_ALLOWED) {
                return false;
            }
        }

        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 20: {
                // A detached fragment gets no callback at all.
                if (getContext() == null) {
                    return;
                }

                int grantResultLen = permissions.length;
                boolean isGranted = true;
                List<String> deniedList = new ArrayList<>();
                // Filled in step with deniedList, so index i of both lists refers to the same
                // denied permission; the rationale flag is read right after the result.
                List<Boolean> everAskList = new ArrayList<>();
                for (int i = 0; i < grantResultLen; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(permissions[i]);
                        everAskList.add(shouldShowRequestPermissionRationale(permissions[i]));
                        isGranted = false;
                    }
                }

                // A reported grant is confirmed against app ops, and a reported denial is
                // overridden when a fresh check finds every permission held. If every result says
                // granted but an app op is refused, onDenied is called.
                if (isGranted && callback != null && hasAllPermissions(getContext(), permissions)) {
                    callback.onGranted();
                } else if (callback != null) {
                    if (!isGranted && hasAllPermissions(getContext(), permissions)) {
                        callback.onGranted();
                    } else {
                        callback.onDenied(deniedList, everAskList);
                    }
                }
            }
        }
    }
}
