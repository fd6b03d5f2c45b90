/*
 * Options for a toast: the title, duration, icon, image and a mask flag. mask defaults to false
 * and duration to 0 until they are set. toString prints all five fields, with the string fields
 * quoted.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

@Keep
public class ShowToastParams {
    private String title;
    private int duration;
    private String icon;
    private String image;
    private boolean mask;

    public int getDuration() {
        return duration;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMask() {
        return mask;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The parameter is named loadingType, but the value is stored in icon and read back through
     * getIcon.
     */
    public void setIcon(String loadingType) {
        this.icon = loadingType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ShowToastParams{" +
                "title='" + title + '\'' +
                ", duration=" + duration +
                ", icon='" + icon + '\'' +
                ", image='" + image + '\'' +
                ", mask=" + mask +
                '}';
    }
}
