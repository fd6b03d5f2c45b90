/* Stand-in for the vivo push SDK: plain replacement written from the app's calls; supported on vivo/iQOO builds, turning push on yields a local reg id. */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
