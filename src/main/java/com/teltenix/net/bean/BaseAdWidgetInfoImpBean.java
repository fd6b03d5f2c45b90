/*
 * The fields that the ad beans read for an AdWidgetInfoImp: the media and clip ids and the ad logo
 * and origin name.
 */
package com.teltenix.net.bean;

public class BaseAdWidgetInfoImpBean {
    public String mid;
    public String cid;
    public String adLogoAndOriginName;
}
