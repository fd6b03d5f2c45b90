/*
 * Implements two bridge APIs: openAppAuthorizeSetting opens the runtime settings page, and
 * getAppAuthorizeSetting synchronously returns a JSON map of permission states. The sync call
 * builds that map on the MiniAppProcess executor and blocks the caller on a latch for up to three
 * seconds. Each of the four checked runtime permissions is reported as authorized when granted;
 * otherwise resolvePermissionState uses the rationale check to choose between denied and not
 * determined. Notification state comes from NotificationManagerCompat, and the remaining keys hold
 * fixed values.
 */
package com.cyvenor.diana.sdk.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.RuntimeSettingPage;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ApiSystemAppAuth extends LocalApi {

    /**
     * Delegates to resolvePermissionState on the given instance; exceptions from the activity
     * lookup or result.put propagate to the caller.
     */
    public static void putPermissionState(ApiSystemAppAuth apiSystemAppAuth, DianaFacade dianaFacade, String permissions, String apiKey, JSONObject result) throws Exception {
        apiSystemAppAuth.resolvePermissionState(dianaFacade, permissions, apiKey, result);
    }


    public static boolean isNotificationAuthorized(ApiSystemAppAuth apiSystemAppAuth) {
        return apiSystemAppAuth.checkNotificationEnabled();
    }

    @Override
    public String[] apis() {
        return new String[]{"getAppAuthorizeSetting", "openAppAuthorizeSetting"};
    }

    @Override
    public void invoke(IBridge bridge, String apiName, String s, @NonNull ICallback callback) {
        // Only openAppAuthorizeSetting is acted on here. For any other name, or if opening the
        // page throws, no callback method is invoked.
        if ("openAppAuthorizeSetting".equals(apiName)) {
            try {
                RuntimeSettingPage runtimeSettingPage = new RuntimeSettingPage(bridge.getDianaFacade().getActivity());
                runtimeSettingPage.start();
                callback.onSuccess(null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String apiName, String s) {
        // result and codeErr are written on the executor thread and read on this thread after the
        // latch wait.
        JSONObject result = new JSONObject();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Single-entry map used as an error flag: key "1" is set only when the background task
        // throws.
        ArrayMap<String, String> codeErr = new ArrayMap<>(1);
        if ("getAppAuthorizeSetting".equals(apiName)) {
            MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Activity activity = bridge.getDianaFacade().getActivity();
                        int readStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                        int recordAudioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
                        int coarseLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);

                        // Example: with camera granted and storage denied without a rationale,
                        // cameraAuthorized becomes authorized and albumAuthorized becomes denied.
                        if (PackageManager.PERMISSION_GRANTED == readStoragePermission) {
                            result.put("albumAuthorized", "authorized");
                        } else {
                            putPermissionState(ApiSystemAppAuth.this, bridge.getDianaFacade(), Manifest.permission.READ_EXTERNAL_STORAGE, "albumAuthorized", result);
                        }

                        if (PackageManager.PERMISSION_GRANTED == cameraPermission) {
                            result.put("cameraAuthorized", "authorized");
                        } else {
                            putPermissionState(ApiSystemAppAuth.this, bridge.getDianaFacade(), Manifest.permission.CAMERA, "cameraAuthorized", result);
                        }

                        if (PackageManager.PERMISSION_GRANTED == recordAudioPermission) {
                            result.put("microphoneAuthorized", "authorized");
                        } else {
                            putPermissionState(ApiSystemAppAuth.this, bridge.getDianaFacade(), Manifest.permission.RECORD_AUDIO, "microphoneAuthorized", result);
                        }
                        if (PackageManager.PERMISSION_GRANTED == coarseLocationPermission) {
                            result.put("locationAuthorized", "authorized");
                        } else {
                            putPermissionState(ApiSystemAppAuth.this, bridge.getDianaFacade(), Manifest.permission.ACCESS_COARSE_LOCATION, "locationAuthorized", result);
                        }
                        // Calendar, Bluetooth and the notification sub-settings are not queried;
                        // they always carry these fixed strings.
                        result.put("phoneCalendarAuthorized", "denied");
                        result.put("bluetoothAuthorized", "not determined");
                        result.put("notificationAuthorized", isNotificationAuthorized(ApiSystemAppAuth.this) ? "authorized" : "denied");
                        result.put("notificationAlertAuthorized", "not determined");
                        result.put("notificationBadgeAuthorized", "not determined");
                        result.put("notificationSoundAuthorized", "not determined");
                        result.put("notificationSoundAuthorized", "not determined");

                        // Counted down once the task ends, whether every put succeeded or it threw.
                    } catch (Exception e) {
                        codeErr.put("1", "getAppAuth failed.");
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            });
        }
        boolean completed = false;
        try {
            completed = countDownLatch.await(3L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        if (!completed && "getAppAuthorizeSetting".equals(apiName)) {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "getAppAuth failed."));
        }
        // An exception in the task takes precedence over any partial result: the response is a
        // failure with code -1 and the stored message.
        if (codeErr.containsKey("1")) {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, codeErr.get("1")));
        }
        return JsBridgeInvokeResponse.success(result.toString());
    }

    /**
     * shouldShowRequestPermissionRationale returns false both when the permission was never
     * requested and when it was permanently refused, so false maps to denied. True means it was
     * refused once but can still be requested, which maps to not determined.
     */
    public final void resolvePermissionState(DianaFacade dianaFacade, String permissionDynamic, String method, JSONObject result) throws Exception {
        boolean shouldShow = getActivity(dianaFacade.appId).shouldShowRequestPermissionRationale(permissionDynamic);
        if (shouldShow == false) {
            result.put(method, "denied");
        } else {
            result.put(method, "not determined");
        }
    }

    /**
     * Starts at true, so a failure while reading the setting reports notifications as enabled. The
     * context comes from ProcessUtils rather than from the activity.
     */
    public final boolean checkNotificationEnabled() {
        boolean enable = true;
        try {
            Context context = ProcessUtils.getContext();
            NotificationManagerCompat from = NotificationManagerCompat.from(context);
            enable = from.areNotificationsEnabled();
        } catch (Exception e) {
        }
        return enable;
    }
}
