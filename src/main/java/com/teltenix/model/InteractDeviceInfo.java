/*
 * Device facts an interactive ad page asks for through the getDeviceInfo bridge call, sent as JSON.
 */
package com.teltenix.model;

public class InteractDeviceInfo {
    public String brand;
    public String os;
    public String oaid;
    public String osVersion;
    public String model;
    public String network;
    public String version;
    public String appVersion;
    public String did;
    public String channel;
    public String mod;
    public String androidid;
    public String mf;
    public String net;
    public String carrier;
    public String pkgch;
    public String ch;
    public String sver;
    public String aver;
}
