/* Stand-in for the Xiaomi MiPush SDK: plain replacement written from the app's calls; supported on Xiaomi/Redmi builds, registering answers through the app's PushMessageReceiver by broadcast. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
