/*
 * Stand-in for a GDT plugin type: a view bound back to the template component that made it.
 */
package com.qq.ads.comm.plugin;

public interface Bindable {
    void bind(Lifecycle component);
}
