/*
 * Implements the short and long vibration bridge APIs using the activity's Vibrator service.
 * Parameters are optional JSON: unparseable input falls back to an empty object, so the type
 * defaults to light.
 */
package com.cyvenor.diana.sdk.api;

import android.content.Context;
import android.os.Vibrator;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;

import org.json.JSONObject;

public final class ApiVibration extends LocalApi {

    @Override
    public String[] apis() {
        return new String[]{"vibrateShort", "vibrateLong"};
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void invoke(IBridge bridge, String api, String data, @NonNull ICallback callback) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }
        String type = jsonObject.optString("type", "light");

        Vibrator vibrator;
        vibrator = (Vibrator) bridge.getDianaFacade().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Fails with code -1 before any parameter check when the service is missing or the device
        // has no vibrator.
        if (vibrator == null || !vibrator.hasVibrator()) {
            callback.onApiError(new CommonApiError(-1, "current device not support vibrate api."));
            return;
        }
        if ("vibrateShort".equals(api)) {
            // All three accepted strengths vibrate for the same 15 ms. Any other type, such as
            // strong, fails and skips onSuccess.
            switch (type) {
                case "light":
                    vibrator.vibrate(15);
                    break;
                case "medium":
                    vibrator.vibrate(15);
                    break;
                case "heavy":
                    vibrator.vibrate(15);
                    break;
                default:
                    callback.onApiError(new CommonApiError(-1, "not support type:" + type));
                    return;
            }

        } else if ("vibrateLong".equals(api)) {
            // Long vibration ignores type and always runs for 400 ms.
            vibrator.vibrate(400);
        }
        // Reached for vibrateLong, for an accepted short type, and for any other api name, which
        // vibrates nothing but still succeeds.
        callback.onSuccess(null);
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String data) {
        return null;
    }
}
