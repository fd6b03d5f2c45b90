/* Stand-in for the Huawei HMS push SDK: plain replacement written from the app's calls. */
package com.huawei.hms.push;

public class RemoteMessage {
    private String data;

    public String getData() {
        return data;
    }
}
