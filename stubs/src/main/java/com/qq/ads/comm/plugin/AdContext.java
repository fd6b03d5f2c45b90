/*
 * Stand-in for a GDT plugin type: what the components of one ad template share: the page, the
 * viewport size, the animation manager and the debugger.
 */
package com.qq.ads.comm.plugin;

public class AdContext {
    public PageInfo pageInfo;
    public Debugger debugger;
    public int viewportWidth;
    public int viewportHeight;
    public final AnimationManager animationManager = new AnimationManager();

    public PageInfo getPageInfo() { return pageInfo; }
    public Debugger getDebugger() { return debugger; }
    public int getViewportWidth() { return viewportWidth; }
    public int getViewportHeight() { return viewportHeight; }
    public AnimationManager getAnimationManager() { return animationManager; }

    /** Told of each binding a component makes while DebugFlags are on. */
    public interface Debugger {
        void onBindingCreated(Lifecycle component, BindingRule rule, String path);

        void onAnimationBindingCreated(Lifecycle component, BindingRule rule, AnimationConfig anim);
    }
}
