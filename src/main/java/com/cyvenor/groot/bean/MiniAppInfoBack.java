/*
 * Holds data in public fields and has no logic: the strings and domainList start as null and the
 * int codes start at zero until a caller fills them, and @Keep stops the members from being
 * stripped or renamed.
 */
package com.cyvenor.groot.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MiniAppInfoBack {
    public String appId;
    public String name;
    public String detail;
    public String version;
    public String minFwVersion;
    public String info;
    public int kind;
    public int appType;
    public int businessType;
    public String packageUrl;
    public String md5;
    public String image;
    public int status;
    public int videoStatus;
    public int videoPlayStatus;
    public List<String> domainList;

}
