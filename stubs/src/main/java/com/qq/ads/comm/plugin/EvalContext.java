/*
 * Stand-in for a GDT plugin type: what a dimension is resolved against: the component's place in
 * its list and the viewport size.
 */
package com.qq.ads.comm.plugin;

public class EvalContext {
    public final int index;
    public final int total;
    public final int width;
    public final int height;

    public EvalContext(int index, int total, int width, int height) {
        this.index = index;
        this.total = total;
        this.width = width;
        this.height = height;
    }
}
