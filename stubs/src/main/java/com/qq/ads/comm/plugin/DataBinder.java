/*
 * Stand-in for a GDT plugin type: binds a component's values by its place (index of count) in a
 * list; it handles no attribute of its own.
 */
package com.qq.ads.comm.plugin;

public class DataBinder {
    private final int index;
    private final int count;

    public DataBinder(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public int getIndex() { return index; }
    public int getCount() { return count; }

    public boolean applyAttribute(String path, AttributeValue value) {
        return false;
    }
}
