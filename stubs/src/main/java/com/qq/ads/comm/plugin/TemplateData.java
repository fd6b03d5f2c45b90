/*
 * Stand-in for a GDT plugin type: one component's part of an ad template: size, position,
 * values, bindings, actions, animations and children.
 */
package com.qq.ads.comm.plugin;

import java.util.Map;

public class TemplateData {
    public String sourceId;
    public int size;
    public int position;
    public Map<String, BindingRule> bindings;
    public Map<String, ValueHolder> defaultValues;
    public Map<String, ValueHolder> configValues;
    public AnimationConfig[] animations;
    public ActionConfig[] actions;
    public ChildData[] children;
}
