/*
 * Exposes one bridge API, getLocation, and leaves the actual location lookup to subclasses through
 * requestLocation. inInvoke routes the call to doGetLocation. That method rejects rapid repeats,
 * normalizes and validates the request into a Bundle, and ensures coarse location permission,
 * asking through the registered PermissionSupport service when it is missing. It then hands the
 * Bundle to requestLocation with an ApiResultBack, which turns the subclass's Bundle outcomes into
 * ICallback calls.
 */
package com.cyvenor.diana.sdk.api.lbs;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.sdk.api.AbsLocalApiModule;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.interfaces.ApiResultCallback;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.utils.DianaJsonUtils;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.pers.PermissionRequestCallback;
import com.cyvenor.diana.sdk.utils.pers.PermissionSupport;
import com.cyvenor.diana.sdk.utils.pers.PermissionTipModel;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

@Keep
public abstract class AbsLbsModule extends AbsLocalApiModule {

    @Override
    public final String[] apis() {
        // getLocation is the only name advertised; inInvoke does nothing for any other.
        return new String[]{GET_LOCATION};
    }

    @Keep
    private final String GET_LOCATION = "getLocation";

    @Override
    @Keep
    public JSONObject gainParams(String api, JSONObject requestParams) {
        // Parameters pass through unchanged; doGetLocation applies its own defaults.
        return requestParams;
    }

    @Override
    public final void inInvoke(IBridge fadeSchedule, String api, JSONObject params, ICallback callback) {
        switch (api) {
            case GET_LOCATION:
                doGetLocation(fadeSchedule.getDianaFacade(), params, callback);
                break;
            // Unknown api names produce no callback at all.
            default:
                break;
        }
    }

    private void doGetLocation(final DianaFacade facade, JSONObject params, final ICallback callback) {
        // When the inherited isFastDoubleClick(2000) check reports true, the call fails with code
        // -1 before any parameter is read.
        if (isFastDoubleClick(2000)) {
            callback.onApiError(new CommonApiError(-1, "getLocation is invoking."));
            return;
        }

        Set<String> supportTypes = new HashSet<>();
        supportTypes.add("gcj02");
        supportTypes.add("wgs84");

        // The "wgs84" fallback covers only an absent key, so an explicit empty string is handled
        // by the next check.
        String type = params.optString("type", "wgs84");
        if (TextUtils.isEmpty(type)) {
            type = "wgs84";
        }
        final boolean altitude = params.optBoolean("altitude");
        final boolean isHighAccuracy = params.optBoolean("isHighAccuracy", false);
        // Defaults are altitude false, isHighAccuracy false and a 3000 expire time; the values are
        // forwarded, not interpreted here.
        final int highAccuracyExpireTime = params.optInt("highAccuracyExpireTime", 3000);

        // The Bundle keys mirror the JSON names, so requestLocation implementations read type,
        // altitude, isHighAccuracy and highAccuracyExpireTime.
        final Bundle bundle = new Bundle(4);
        bundle.putString("type", type);
        bundle.putBoolean("altitude", altitude);
        bundle.putBoolean("isHighAccuracy", isHighAccuracy);
        bundle.putInt("highAccuracyExpireTime", highAccuracyExpireTime);

        // Matching is exact and case-sensitive: "gcj02" and "wgs84" pass, while "WGS84" fails with
        // "unsupported type: WGS84".
        if (!supportTypes.contains(type)) {
            callback.onApiError(new CommonApiError(-1, "unsupported type: " + type));
            return;
        }

        // This path is taken when permission is already held, or when no PermissionSupport service
        // is registered, because hasLocationPermission then returns true.
        if (hasLocationPermission()) {
            requestLocation(facade.getActivity(), bundle, new ApiResultBack(callback));
            return;
        }
        PermissionSupport ps = DianaOpenServiceRegistry.getService(PermissionSupport.class);
        if (ps != null) {
            // Only coarse location is requested, with a tip whose Chinese text tells the user the
            // permission is for an approximate location.
            ps.requestPermissionWithTip(facade.getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionRequestCallback() {
                @Override
                public void onPermissionGranted(String permission, boolean firstTimeRequest) {
                    requestLocation(facade.getActivity(), bundle, new ApiResultBack(callback));
                }

                @Override
                public void onPermissionRejected(String permission, boolean never, boolean firstTimeRequest) {
                    // Every rejection maps to the same error, whether or not the user chose never
                    // to be asked again.
                    callback.onApiError(new CommonApiError(-1, "permission denied"));
                }
            }, new PermissionTipModel("大概地理位置", "该权限用于获取当前大概、模糊的地理位置，用于定位等场景"));
        }
    }

    @Keep
    /**
     * the app implement this method to invoke getLocation.
     * */
    public abstract void requestLocation(Activity activity, Bundle params, ApiResultCallback callback);

    /**
     * Adapts the Bundle-based ApiResultCallback used by subclasses to the bridge's ICallback, and
     * ignores every outcome when it is built with a null callback.
     */
    @Keep
    public class ApiResultBack implements ApiResultCallback {

        private ICallback realCallback;

        public ApiResultBack(ICallback callback) {
            realCallback = callback;
        }

        @Override
        public void onSuccess(Bundle result) {
            if (realCallback != null) {
                String resultStr;
                // On success the result Bundle is converted to JSON by DianaJsonUtils and
                // delivered as its string form.
                JSONObject resultJson = DianaJsonUtils.bundleToJson(result);
                resultStr = resultJson.toString();
                realCallback.onSuccess(resultStr);
            }
        }

        @Override
        public void onFailed(Bundle result) {
            if (realCallback != null) {
                String msg = "fail";
                if (result != null) {
                    // The error message comes from the Bundle's "msg" key and falls back to "fail"
                    // when the Bundle or the key is missing; the code is always -1.
                    msg = result.getString("msg", "fail");
                }
                realCallback.onApiError(new CommonApiError(-1, msg));
            }
        }

        @Override
        public void onCancel(Bundle result) {
            if (realCallback != null) {
                realCallback.onCancel();
            }
        }
    }

    /**
     * Reports true when no PermissionSupport service is registered, so the caller then skips the
     * permission request.
     */
    public boolean hasLocationPermission() {
        PermissionSupport ps = DianaOpenServiceRegistry.getService(PermissionSupport.class);
        if (ps != null) {
            return ps.hasPermission(ProcessUtils.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return true;
    }
}
