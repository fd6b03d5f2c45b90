/*
 * Carries device and app details as a plain bean. Most fields are private and have getter and
 * setter pairs, while six identifiers are public fields that are read and written directly.
 * Nothing here computes or validates a value: every field holds whatever was last set, or null or
 * 0 if nothing was. @Keep keeps the class and its members under their names when the app is
 * shrunk.
 */
package com.cyvenor.diana.sdk.api.result;

import androidx.annotation.Keep;

@Keep
public class DeviceInfoResult {

    private String frameworkVersion;
    private String appVersion;
    private String carrier;

    /**
     * These six public fields have no accessors and are used only through direct reads and
     * assignments.
     */
    public String oaid;
    public String androidId;
    public String platform;
    public String host;
    public String hostVer;
    public String platformVersion;

    public String getAppVersion() {
        return appVersion;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getDid() {
        return did;
    }

    public String getFrameworkVersion() {
        return frameworkVersion;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getMf() {
        return mf;
    }

    public String getModel() {
        return model;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * The screen sizes are ints that default to 0, unlike the string fields, which default to
     * null; no unit is fixed here.
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setFrameworkVersion(String frameworkVersion) {
        this.frameworkVersion = frameworkVersion;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMf(String mf) {
        this.mf = mf;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Backing fields for the accessors declared above them; declaring them after their use makes
     * no difference in Java.
     */
    private String did;
    private String ip;
    private String mac;
    private String mf;
    private String model;
    private String networkType;
    private String os;
    private String osVersion;
    private int screenHeight;
    private int screenWidth;

    /**
     * sdkVersion has its own accessor pair and, like the other private fields, stays null until it
     * is set.
     */
    private String sdkVersion;
    public String getSdkVersion() {
        return sdkVersion;
    }
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }


}
