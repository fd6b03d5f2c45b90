/*
 * Stand-in for a GDT plugin type: a parsed attribute value, equal to another holding the same
 * value.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONObject;

public class ValueHolder extends AttributeValue {

    public ValueHolder(Object value) {
        super(value);
    }

    public ValueWrapper toDimension(JSONObject[] context) {
        return dimension();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueHolder && String.valueOf(value).equals(String.valueOf(((ValueHolder) o).value));
    }

    @Override
    public int hashCode() {
        return String.valueOf(value).hashCode();
    }
}
