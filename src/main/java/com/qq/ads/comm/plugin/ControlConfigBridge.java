/*
 * Moves control configs between a JSON "ctrl_config" field and the shared ConfigManager map,
 * looked up or stored by the given key.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlConfigBridge {

    public void writeControlConfig(String config, JSONObject result) {
        try {
            result.putOpt("ctrl_config", ConfigManager.getInstance().getControlConfigs().get(config));
        } catch (JSONException ex) {
            ex.getMessage();
        }
    }

    public void readControlConfig(String key, JSONObject values) {
        ConfigManager.getInstance().getControlConfigs().put(key, values.optJSONObject("ctrl_config"));
    }

}
