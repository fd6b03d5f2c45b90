/*
 * Stand-in for a GDT plugin type: lays out a component's view; holds the size and position the
 * template gives and makes the data binder of the component's children.
 */
package com.qq.ads.comm.plugin;

import android.view.View;

public class ComponentRenderer<V extends View> {
    private int size;
    private int position;
    private int[] sizes;
    private int[] positions;

    public void setSize(int size) { this.size = size; }
    public int getSize() { return size; }
    public void setPosition(int position) { this.position = position; }
    public int getPosition() { return position; }
    public void setSizes(int[] sizes) { this.sizes = sizes; }
    public void setPositions(int[] positions) { this.positions = positions; }

    public DataBinder createBinder(View view) {
        return new DataBinder(0, 1);
    }

    public void refresh() {
    }
}
