/*
 * Shared configuration of the GDT plugin layer: the SDK config object and the per-key control
 * configs that ControlConfigBridge moves in and out.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /** SDK settings by key; a missing key gives the caller's default. */
    public static class Config {
        private final JSONObject values = new JSONObject();

        public int getInt(String key, int def) {
            return values.optInt(key, def);
        }

        public JSONObject getValues() {
            return values;
        }
    }

    private final Config config = new Config();
    private final Map<String, JSONObject> controlConfigs = Collections.synchronizedMap(new HashMap<>());

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public Map<String, JSONObject> getControlConfigs() {
        return controlConfigs;
    }
}
