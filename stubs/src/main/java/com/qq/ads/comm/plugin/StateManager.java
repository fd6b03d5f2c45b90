/*
 * Stand-in for a GDT plugin type: decides when a component is ready (here: once its view is
 * made); it takes no data or value in place of the component.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONObject;

public class StateManager {
    private final Lifecycle owner;
    private Lifecycle parent;
    private boolean viewCreated;

    public StateManager(Lifecycle owner) {
        this.owner = owner;
    }

    public void applyTemplate(TemplateData data) {}

    public void setParent(Lifecycle parent) { this.parent = parent; }

    public void setViewCreated(boolean viewCreated) { this.viewCreated = viewCreated; }

    public void onAttach() {}

    public boolean handleData(JSONObject json) { return false; }

    public boolean handleValue(String key, ValueHolder value) { return false; }

    public void reset() { viewCreated = false; }

    public boolean isReady() { return viewCreated; }
}
