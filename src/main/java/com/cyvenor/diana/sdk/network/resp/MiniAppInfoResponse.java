/*
 * Response type whose payload is a MiniAppInfoBack. @Keep stops code shrinking from removing or
 * renaming these classes and their fields.
 */
package com.cyvenor.diana.sdk.network.resp;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MiniAppInfoResponse extends MiniAppBaseResp<MiniAppInfoResponse.MiniAppInfoBack> {
    @Keep
    public static class MiniAppInfoBack {
        public String appId;
        public String name;
        public String info;
        public String version;
        public String detail;
        public String image;
        public String packageUrl;
        public String md5;
        public int status;
        public int appType;
        public int kind;
        public int businessType;
        public int videoStatus;
        public int videoPlayStatus;
        public String minFwVersion;
        /**
         * List of strings; null when not set, as for any unset field here.
         */
        public List<String> domainList;
    }

}
