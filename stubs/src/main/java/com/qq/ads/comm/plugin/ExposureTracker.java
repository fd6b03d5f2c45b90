/*
 * Stand-in for a GDT plugin type: the placements (with their app) whose exposures are tracked.
 */
package com.qq.ads.comm.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExposureTracker {
    public static final Map<String, String> placements = new ConcurrentHashMap<>();

    public static void register(String placementId, String appId) {
        if (placementId != null && appId != null) {
            placements.put(placementId, appId);
        }
    }
}
