/*
 * Settings of the upload SDK: overseas flag, device id, device type, platform and OS type.
 */
package com.cyvenor.bucket.bean;

/**
 * All five settings are strings with no defaults, so each stays null until its setter runs. abroad
 * is a string flag, not a boolean.
 */
public class MGBucketSDKConfigModel {
    private String abroad;
    /**
     * Device id. DeviceUuidFactory.getPsuedoUniqueID yields a UUID-formatted string for the case
     * where the host gives none.
     */
    private String did;
    private String device;
    private String platform;
    private String osType;

    public String getAbroad() {
        return abroad;
    }

    public void setAbroad(String abroad) {
        this.abroad = abroad;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }
}
