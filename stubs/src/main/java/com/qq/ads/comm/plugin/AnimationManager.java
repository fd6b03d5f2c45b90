/*
 * Stand-in for a GDT plugin type: the animations each attached component runs.
 */
package com.qq.ads.comm.plugin;

import java.util.Map;
import java.util.WeakHashMap;

public class AnimationManager {
    public final Map<Lifecycle, AnimationConfig[]> animations = new WeakHashMap<>();

    public void register(AnimationConfig[] configs, Lifecycle component) {
        if (configs != null) {
            animations.put(component, configs);
        }
    }
}
