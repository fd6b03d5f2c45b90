/*
 * Stand-in for a GDT plugin type: a dimension: a number, or a percentage of the parent's width
 * ("50%") or height ("50%h").
 */
package com.qq.ads.comm.plugin;

public class ValueWrapper {
    private final boolean relative;
    private final boolean widthBased;
    private final float value;

    public ValueWrapper(String text) {
        relative = text.endsWith("%") || text.endsWith("%h");
        widthBased = !text.endsWith("%h");
        float v;
        try {
            v = Float.parseFloat(relative ? text.substring(0, text.lastIndexOf('%')) : text);
        } catch (NumberFormatException e) {
            v = 0;
        }
        value = v;
    }

    public boolean isRelative() { return relative; }
    public boolean isWidthBased() { return widthBased; }
    public float getPercent() { return relative ? value : 0; }
    public float getValue() { return value; }

    public int resolve(EvalContext context) {
        if (!relative) {
            return (int) value;
        }
        return (int) (value / 100 * (widthBased ? context.width : context.height));
    }
}
