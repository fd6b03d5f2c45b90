/*
 * Stand-in for a GDT plugin type: an attribute's value as the template or data gave it, read as
 * a number, a dimension or text.
 */
package com.qq.ads.comm.plugin;

public class AttributeValue {
    protected final Object value;

    public AttributeValue(Object value) {
        this.value = value;
    }

    public int intValue() {
        return (int) floatValue();
    }

    public float floatValue() {
        try {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ValueWrapper dimension() {
        return new ValueWrapper(String.valueOf(value));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
