/*
 * Stand-in for a GDT plugin type: binds a parent component's child configs for its child
 * listener (AbstractComponent.ChildListener).
 */
package com.qq.ads.comm.plugin;

import java.util.List;

public class ChildrenBinder {
    private final Lifecycle parent;
    private final Object listener;
    public List<ChildComponentConfig> bound;

    public ChildrenBinder(Lifecycle parent, Object listener) {
        this.parent = parent;
        this.listener = listener;
    }

    public void bind(List<ChildComponentConfig> configs) {
        bound = configs;
    }
}
