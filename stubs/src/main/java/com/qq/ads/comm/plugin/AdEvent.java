/*
 * Stand-in for a GDT plugin type: the ad an event report is about (its placement and ad id).
 */
package com.qq.ads.comm.plugin;

public class AdEvent {
    public String posId;
    public String adId;
}
