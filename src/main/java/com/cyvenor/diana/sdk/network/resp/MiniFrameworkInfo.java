/*
 * Latest framework package reported by the server: download url, version string and MD5 checksum,
 * exposed only through getters.
 */
package com.cyvenor.diana.sdk.network.resp;

import androidx.annotation.Keep;

/**
 * 服务端最新框架包信息.
 */
@Keep
public class MiniFrameworkInfo {
    private String url;
    private String version;
    private String md5;

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }
}
