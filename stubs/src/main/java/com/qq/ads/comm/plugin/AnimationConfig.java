/*
 * Stand-in for a GDT plugin type: one animation of a template: its values, timing, repeats and
 * the expression that binds data to it.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONArray;

public class AnimationConfig {
    public JSONArray values = new JSONArray();
    public long duration;
    public long startDelay;
    public long repeatInterval;
    public int repeatCount;
    public int repeatMode;
    public boolean reversed;
    public boolean alternate;
    public String expression;

    public boolean isReversed() { return reversed; }
    public boolean isAlternate() { return alternate; }
    public String getExpression() { return expression; }
}
