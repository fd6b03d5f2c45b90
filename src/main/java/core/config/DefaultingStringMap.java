/*
 * Resolves a string for a key from the public values map: an exact match wins, then the "default"
 * entry, then the empty string.
 */
package core.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 带"default"兜底键的字符串映射。
 * 解析时：精确key命中优先；未命中走default；两者皆无返回空串。
 */
public class DefaultingStringMap implements Serializable {
    public Map<String, String> values = new HashMap<>();

    /**
     * A null key returns the "default" value at once; e.g. with only {"default":"x"}, both null
     * and "k" give "x".
     */
    public String resolve(String key) {
        if (key == null) {
            String bare = values.get("default");
            if (bare != null) {
                return bare;
            }
        }
        String exact = values.get(key);
        if (exact != null) {
            return exact;
        }
        String fallback = values.get("default");
        return fallback != null ? fallback : "";
    }
}
