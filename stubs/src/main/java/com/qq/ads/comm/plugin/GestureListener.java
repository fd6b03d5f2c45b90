/*
 * Stand-in for a GDT plugin type: told when a component's touch state changes.
 */
package com.qq.ads.comm.plugin;

public interface GestureListener {
    void onGestureChanged();
}
