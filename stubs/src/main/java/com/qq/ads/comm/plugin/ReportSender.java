/*
 * Stand-in for a GDT plugin type: sends an action's report for a target.
 */
package com.qq.ads.comm.plugin;

public interface ReportSender {
    void send(Object target, ActionItem action);
}
