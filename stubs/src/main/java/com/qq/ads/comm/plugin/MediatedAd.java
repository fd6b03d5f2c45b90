/*
 * Stand-in for a GDT plugin type: an ad served through a mediation, told its mediation id.
 */
package com.qq.ads.comm.plugin;

public interface MediatedAd {
    void setMediationId(String mediationId);
}
