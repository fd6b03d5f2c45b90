/*
 * Stand-in for a GDT plugin type: a component that holds child components (a template's
 * container). It stands here, not in stubs/, because it is an AbstractComponent.
 */
package com.qq.ads.comm.plugin;

import android.view.View;

public abstract class ParentNode<T extends ComponentRenderer<V>, V extends View & Bindable>
        extends AbstractComponent<T, V> {
}
