/*
 * The landing-page tracking of the ad being shown: click and close URLs, plain and of the current
 * environment, and the random delay of a float ad's reports.
 */
package com.teltenix.net.bean;

import java.util.List;

public class TrackingEvents {
    public List<String> landClick;
    public List<String> landClose;
    public List<String> envLandClick;
    public List<String> envLandClose;
    public int delayRandTime;

    public TrackingEvents(List<String> landClick, List<String> landClose, List<String> envLandClick, List<String> envLandClose) {
        this(landClick, landClose, envLandClick, envLandClose, 0);
    }

    public TrackingEvents(List<String> landClick, List<String> landClose, List<String> envLandClick, List<String> envLandClose, int delayRandTime) {
        this.landClick = landClick;
        this.landClose = landClose;
        this.envLandClick = envLandClick;
        this.envLandClose = envLandClose;
        this.delayRandTime = delayRandTime;
    }
}
