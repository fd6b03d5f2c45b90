/*
 * Stand-in for a GDT plugin type: hands a component's actions to the host that sends them.
 */
package com.qq.ads.comm.plugin;

import java.util.List;

public class TriggerDispatcher {
    private final Lifecycle component;
    private final ReportSender host;
    public List<ActionItem> actions;

    public TriggerDispatcher(Lifecycle component, ReportSender host) {
        this.component = component;
        this.host = host;
    }

    public void bind(List<ActionItem> actions) {
        this.actions = actions;
    }
}
