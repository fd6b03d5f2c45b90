/*
 * VAST model: Clicks, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Clicks {
    private Map<String, List<String>> clickTrackingMap = new HashMap<>();
    private String action;
    private String clickDesc;
    private String clickStyle;
    private String clickThrough;
    private String external;
    private String hid;
    private String pre_load;
    private int schemeNoticeConfirm;
    private String vid;

    public void addClickTracking(String key, String value) {
        List<String> list = clickTrackingMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            clickTrackingMap.put(key, list);
        }
        list.add(value);
    }

    public Clicks setAction(String action) {
        this.action = action;
        return this;
    }

    public Clicks setClickDesc(String clickDesc) {
        this.clickDesc = clickDesc;
        return this;
    }

    public Clicks setClickStyle(String clickStyle) {
        this.clickStyle = clickStyle;
        return this;
    }

    public Clicks setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
        return this;
    }

    public Clicks setExternal(String external) {
        this.external = external;
        return this;
    }

    public Clicks setHid(String hid) {
        this.hid = hid;
        return this;
    }

    public Clicks setPre_load(String pre_load) {
        this.pre_load = pre_load;
        return this;
    }

    public Clicks setSchemeNoticeConfirm(int schemeNoticeConfirm) {
        this.schemeNoticeConfirm = schemeNoticeConfirm;
        return this;
    }

    public Clicks setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    /**
     * The text of the ad's click button: the ad's own description, else the SDK's default.
     */
    public String getClickText(android.content.Context context) {
        if (clickDesc != null && !clickDesc.isEmpty()) {
            return clickDesc;
        }
        return context.getString(com.teltenix.R.string.ads_click_default);
    }

    /**
     * A click that downloads: its target is an APK.
     */
    public boolean isDonwloadType(android.content.Context context) {
        return com.renvivel.mgutil.StringUtils.isApk(clickThrough);
    }

    /**
     * A download whose APK is already on the device.
     */
    public boolean isFileDownload(android.content.Context context) {
        java.io.File dir = context.getExternalFilesDir("apk");
        return clickThrough != null && dir != null && new java.io.File(dir, clickThrough.hashCode() + ".apk").exists();
    }

    private String clickUrl;
    private String deepLinkReport;

    /**
     * Settles the URL a click opens: the click-through. A non-web scheme counts as a deep link,
     * reported "1" when an app on the device takes it and "2" when none does; web links report "0".
     * The result is kept for getClickUrl and getDeepLinkReport.
     */
    public String getDeepLink(android.content.Context context) {
        clickUrl = clickThrough;
        deepLinkReport = "0";
        if (clickThrough != null && !clickThrough.startsWith("http")) {
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse(clickThrough));
            deepLinkReport = context != null && intent.resolveActivity(context.getPackageManager()) != null ? "1" : "2";
        }
        return clickUrl;
    }

    public String getClickUrl() {
        return clickUrl != null ? clickUrl : clickThrough;
    }

    public String getDeepLinkReport() {
        return deepLinkReport;
    }

    public String getExternal() {
        return external;
    }

    public int getSchemeNoticeConfirm() {
        return schemeNoticeConfirm;
    }

    public List<String> getClickTracking(String sdk) {
        return clickTrackingMap.get(sdk);
    }

    /**
     * A vendor SDK's ad has no click text of its own: its button shows the SDK's default.
     */
    public void setClickTextForThirdSdk() {
        clickDesc = null;
    }
}
