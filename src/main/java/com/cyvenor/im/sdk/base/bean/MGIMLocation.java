/*
 * Serializable bean of a latitude, a longitude and a title. The coordinates are primitive doubles,
 * so an unset one reads as 0.0, which is also a real point and can't be told apart from one.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/** Location payload of a message (type 6). */
public class MGIMLocation implements Serializable {
    private double latitude;
    private double longitude;
    private String title;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
