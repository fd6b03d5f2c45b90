/*
 * Pairs a fixed numeric type and name with an enabled flag that starts true and can change later.
 */
package com.teltenix.net.bean;

public class TaggedValue {

    private int type;
    private String name;
    private boolean enabled;

    public TaggedValue(int type, String name) {
        this.type = type;
        this.name = name;
        this.enabled = true;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
