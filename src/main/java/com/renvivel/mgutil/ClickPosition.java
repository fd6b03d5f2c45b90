/*
 * Where and how an ad was tapped: down/up points and the view size (for click macros), whether
 * the tap was a skip, whether it was already handled, and the click's uuid.
 */
package com.renvivel.mgutil;

public class ClickPosition {
    public float downX;
    public float downY;
    public float upX;
    public float upY;
    public float width;
    public float height;
    private boolean skipped;
    private boolean handled;
    private String uuid;

    public ClickPosition() {
    }

    public ClickPosition(boolean skipped) {
        this.skipped = skipped;
    }

    public ClickPosition(float downX, float downY, float upX, float upY, float width, float height) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        this.width = width;
        this.height = height;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
