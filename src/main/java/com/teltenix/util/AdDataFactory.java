/*
 * Builds the parameter map that every ad server request carries: device, app and SDK facts,
 * then the request's own fields, then any extras.
 */
package com.teltenix.util;

import android.content.Context;

import com.renvivel.mgutil.NetworkUtil2;
import com.teltenix.config.AdConfig;
import com.teltenix.config.DeviceInfo;
import com.teltenix.platform.config.PlatformConfigLock;

import java.util.HashMap;
import java.util.Map;

public class AdDataFactory {
    public static Map<String, String> buildParams(Context context, AdConfig config, Map<String, String> extra, boolean withScreen) {
        Map<String, String> params = new HashMap<>();
        params.put("did", DeviceInfo.getDeviceId(context));
        params.put("osv", DeviceInfo.getOsVersion());
        params.put("appv", DeviceInfo.getAppVersion());
        params.put("sdkv", PlatformConfigLock.getInstance().getSdkVersion());
        params.put("ch", DeviceInfo.getChannel());
        params.put("net", String.valueOf(NetworkUtil2.getNetType(context)));
        params.put("pkg", context.getPackageName());
        if (withScreen) {
            params.put("sw", String.valueOf(DeviceInfo.getScreenWidth()));
            params.put("sh", String.valueOf(DeviceInfo.getScreenHeight()));
        }
        if (config != null) {
            if (config.getAppId() != null) params.put("appid", config.getAppId());
            if (config.getPosId() != null) params.put("pid", config.getPosId());
            if (config.getRequestType() != 0) params.put("type", String.valueOf(config.getRequestType()));
            if (config.getStartTime() != 0) params.put("start_time", String.valueOf(config.getStartTime()));
            if (config.getExtras() != null) params.putAll(config.getExtras());
        }
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }
}
