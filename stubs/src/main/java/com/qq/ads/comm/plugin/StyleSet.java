/*
 * Stand-in for a GDT plugin type: the style values of a component, by attribute path.
 */
package com.qq.ads.comm.plugin;

import java.util.HashMap;
import java.util.Map;

public class StyleSet {
    public final Map<String, AttributeValue> values = new HashMap<>();

    public boolean applyAttribute(String path, AttributeValue value) {
        values.put(path, value);
        return true;
    }
}
