/*
 * Stand-in for a GDT plugin type: a component's touch state (start and end points, mode, action,
 * flags, data); each update says whether anything changed and tells the listeners.
 */
package com.qq.ads.comm.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class GestureHandler implements GestureListener {
    private final List<GestureListener> listeners = new ArrayList<>();
    private final Object[] state = new Object[6];

    private boolean update(int slot, Object value) {
        if (Objects.deepEquals(state[slot], value)) {
            return false;
        }
        state[slot] = value instanceof int[] ? Arrays.copyOf((int[]) value, ((int[]) value).length) : value;
        onGestureChanged();
        return true;
    }

    public boolean updateStart(int[] xy) { return update(0, xy); }
    public boolean updateEnd(int[] xy) { return update(1, xy); }
    public boolean updateMode(int mode) { return update(2, mode); }
    public boolean updateAction(int action) { return update(3, action); }
    public boolean updateFlags(int flags) { return update(4, flags); }
    public boolean updateData(Object[] data) { return update(5, data); }

    public void addListener(GestureListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGestureChanged() {
        for (GestureListener listener : listeners) {
            listener.onGestureChanged();
        }
    }
}
