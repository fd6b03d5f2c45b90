/*
 * Builds the parameter map that every ad server request carries: device, app and SDK facts,
 * then the request's own fields, then any extras.
 */
package com.teltenix.util;

import android.content.Context;

import com.renvivel.mgutil.NetworkUtil;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.AdRequestBuilder;
import com.teltenix.config.AdConfig;
import com.teltenix.config.DeviceInfo;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.platform.config.PlatformConfigLock;
import com.teltenix.thirdparty.BiddingInfo;
import com.teltenix.thirdparty.BiddingResult;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

public class AdDataFactory {
    /**
     * Later puts overwrite earlier ones: device facts come first, then the config's fields, extras
     * and targeting, then the extra map. For example, an extra map holding "pid" replaces the
     * config's position id.
     */
    public static Map<String, String> buildParams(Context context, AdConfig config, Map<String, String> extra, boolean withScreen) {
        Map<String, String> params = new HashMap<>();
        params.put("did", DeviceInfo.getDeviceId(context));
        params.put("osv", DeviceInfo.getOsVersion());
        params.put("appv", DeviceInfo.getAppVersion());
        params.put("sdkv", PlatformConfigLock.getInstance().getSdkVersion());
        params.put("ch", DeviceInfo.getChannel());
        params.put("net", String.valueOf(NetworkUtil.getNetType(context)));
        params.put("pkg", context.getPackageName());
        // Only with withScreen are "sw" and "sh" added; every caller in this class passes true.
        if (withScreen) {
            params.put("sw", String.valueOf(DeviceInfo.getScreenWidth()));
            params.put("sh", String.valueOf(DeviceInfo.getScreenHeight()));
        }
        // A null config leaves only the device facts and the extra map.
        if (config != null) {
            // A null id leaves its key out instead of sending an empty value.
            if (config.getAppId() != null) params.put("appid", config.getAppId());
            if (config.getPosId() != null) params.put("pid", config.getPosId());
            // Zero counts as unset, so "type" and "start_time" are omitted when 0.
            if (config.getRequestType() != 0) params.put("type", String.valueOf(config.getRequestType()));
            if (config.getStartTime() != 0) params.put("start_time", String.valueOf(config.getStartTime()));
            // The config's extras go in after appid and pid, so an extras key "pid" overrides
            // getPosId.
            if (config.getExtras() != null) params.putAll(config.getExtras());
            // Targeting entries with null values are skipped, so a key from the config's extras
            // keeps its value unless the targeting sets it to something non-null.
            for (Map.Entry<String, String> e : config.getTargeting().entrySet()) {
                if (e.getValue() != null) params.put(e.getKey(), e.getValue());
            }
        }
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    /**
     * Page-style slots (banner, notify, float): the request's config and extras with the screen
     * size and the session id.
     */
    public static Map<String, String> buildPageParams(Context context, AdRequest request, String sessionId) {
        // Session and bidding go in after buildParams because putSlotBidding reads the "pid" that
        // buildParams wrote.
        Map<String, String> params = buildParams(context, request.getConfig(), request.getExtra(), true);
        putSession(params, sessionId);
        putSlotBidding(params, 1);
        return params;
    }

    /**
     * Player slots; kind tells the server which player ad is asked for (2 for a reward video).
     */
    public static Map<String, String> buildPlayerParams(Context context, AdRequest request, String sessionId, int kind) {
        Map<String, String> params = buildParams(context, request.getConfig(), request.getExtra(), true);
        putSession(params, sessionId);
        params.put("kind", String.valueOf(kind));
        // Only a reward-video request (kind 2) carries bidding tokens; other kinds get "kind" and
        // the session id only.
        if (kind == 2) {
            putSlotBidding(params, 2);
        }
        return params;
    }

    public static Map<String, String> buildPlayerParams(Context context, AdRequestBuilder builder) {
        return buildParams(context, builder);
    }

    public static Map<String, String> buildWidgetParams(Context context, AdRequestBuilder builder, AdRequest request) {
        // The widget info is added after the builder's fields, so it overrides any "widget" key
        // from the builder's extras.
        Map<String, String> params = buildParams(context, builder);
        if (builder.getWidgetInfo() != null) {
            params.put("widget", builder.getWidgetInfo());
        }
        return params;
    }

    public static Map<String, String> buildOfflineParams(Context context, AdRequestBuilder builder, Map<String, String> extra) {
        Map<String, String> params = buildParams(context, builder);
        // The extra map goes in last and can override anything the builder set, including "sid"
        // and "req_mode".
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    public static Map<String, String> buildBootParams(Context context, AdConfig config, String sessionId, String bootInfo) {
        // Unlike buildParams, this path calls config.getC2sPreload and putTypes on the config
        // directly, so it needs a non-null config.
        Map<String, String> params = buildParams(context, config, null, true);
        putSession(params, sessionId);
        putTypes(params, config);
        params.put("c2s_preload", String.valueOf(config.getC2sPreload()));
        if (bootInfo != null) {
            params.put("boot_info", bootInfo);
        }
        // Each bidding network the config names adds its token under its tag (startLoad then
        // marks the request as a boot bidding one).
        for (BiddingInfo info : AdSwitchConfig.getInstance().getBiddingInfos().values()) {
            // Each network gets a fresh JSONArray, and the tokens are written into params.
            BiddingResult.obtainBiddingParams(new JSONArray(), info.owner, info.bootBiddingBean, params);
        }
        return params;
    }

    public static Map<String, String> buildLoadingParams(Context context, AdConfig config, String sessionId) {
        Map<String, String> params = buildParams(context, config, null, true);
        putSession(params, sessionId);
        // putTypes runs after buildParams, so its "track_type" replaces any value from the
        // config's extras or targeting.
        putTypes(params, config);
        return params;
    }

    public static Map<String, String> buildParams(Context context, AdRequestBuilder builder) {
        // The builder's own fields follow the base map and override it; req_mode, track_type and
        // invoke_type are always written, even when 0, while source_type is written only when
        // non-zero.
        Map<String, String> params = buildParams(context, builder.getConfig(), builder.getExtra(), true);
        putSession(params, builder.getSessionId());
        params.put("req_mode", String.valueOf(builder.getRequestMode()));
        params.put("track_type", String.valueOf(builder.getTrackType()));
        params.put("invoke_type", String.valueOf(builder.getInvokeType()));
        if (builder.getVideoId() != null) params.put("vid", builder.getVideoId());
        if (builder.getExtraInfo() != null) params.put("ext", builder.getExtraInfo());
        if (builder.getChannelId() != null) params.put("chid", builder.getChannelId());
        if (builder.getSourceType() != 0) params.put("source_type", String.valueOf(builder.getSourceType()));
        return params;
    }

    /**
     * Each bidding network the config names adds its token for this slot (pid) under its tag: type
     * 2 from its nt_reward biddings, others from its mg_banner ones.
     */
    private static void putSlotBidding(Map<String, String> params, int type) {
        for (BiddingInfo info : AdSwitchConfig.getInstance().getBiddingInfos().values()) {
            // The slot is looked up by params.get("pid"), which is null when the config has no
            // position id and no extras or extra map supplied one.
            BiddingResult.obtainBiddingParams(new JSONArray(), info.owner, params.get("pid"), info.bootBiddingBean, params, type);
        }
    }

    private static void putSession(Map<String, String> params, String sessionId) {
        if (sessionId != null) {
            // A null session id leaves any "sid" that came from the extras in place; a non-null
            // one overwrites it.
            params.put("sid", sessionId);
        }
    }

    private static void putTypes(Map<String, String> params, AdConfig config) {
        // pos_id is written even when it is 0, and track_type overwrites any earlier value.
        params.put("pos_id", String.valueOf(config.getPositionId()));
        params.put("track_type", String.valueOf(config.getTrackType()));
    }
}
