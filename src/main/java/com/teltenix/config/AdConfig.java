/*
 * Ad SDK settings. The static part is process-wide state set by the host (VIP, inner browser,
 * stick mode, background); the shared instance tracks playing state and the control render
 * type; an instance made with new is one request's parameters (app id, slot id, URL, type).
 */
package com.teltenix.config;

public class AdConfig {
    /**
     * Public and mutable, so any code may write it directly without a setter.
     */
    public static boolean inBack = false;
    /**
     * These flags are static, so they are shared by the singleton and by every per-request
     * instance made with new.
     */
    private static boolean stickMode = false;
    private static boolean vip = false;
    private static boolean supportVip = false;
    /**
     * Starts true; isOpenInnerBrowser reports true until setOpenInnerBrowser(false) is called.
     */
    private static boolean openInnerBrowser = true;
    private static final AdConfig INSTANCE = new AdConfig();

    private boolean adPlaying;
    private int adControlRenderType;

    private String appId;
    private String posId;
    private String url;
    private long startTime;
    private int requestType;
    private java.util.Map<String, String> extras;
    private long positionId;
    private int trackType;
    private int invokeType;
    private int liveType;
    private int c2sPreload;
    private String widgetInfo;
    private boolean reportDisabled;
    private String videoId;
    private String extraInfo;

    public AdConfig() {
    }

    /**
     * appId and posId have no setters, so they are fixed once built; the no-argument constructor
     * leaves both null.
     */
    public AdConfig(String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public static void setStickMode(boolean stick) {
        stickMode = stick;
    }

    public static boolean isStickMode() {
        return stickMode;
    }

    public static boolean isVip() {
        return vip;
    }

    public static void setVip(boolean isVip) {
        vip = isVip;
    }

    /**
     * Writes the same flag as setVip, so either name changes what isVip returns.
     */
    public static void setVipUser(boolean isVip) {
        vip = isVip;
    }

    public static boolean isSupportVip() {
        return supportVip;
    }

    public static void setSupportVip(boolean support) {
        supportVip = support;
    }

    /**
     * In the new click mode the SDK opens an ad's click target itself; the host is only told.
     */
    public static boolean isNewClickMode() {
        // Constant true that no setter changes; isInstallAllowed is likewise constant true.
        return true;
    }

    /**
     * A boot ad whose target is an APK may download and install it.
     */
    public static boolean isInstallAllowed() {
        return true;
    }

    public static boolean isOpenInnerBrowser() {
        return openInnerBrowser;
    }

    public static void setOpenInnerBrowser(boolean open) {
        openInnerBrowser = open;
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    /**
     * Instance state: only the object from getInstance is shared, so a flag set on a per-request
     * config is not seen through getInstance().
     */
    public void setAdPlaying(boolean playing) {
        adPlaying = playing;
    }

    public int getAdControlRenderType() {
        return adControlRenderType;
    }

    public void setAdControlRenderType(int type) {
        adControlRenderType = type;
    }

    public String getAppId() {
        return appId;
    }

    public String getPosId() {
        return posId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Setters of request values return this, so one expression builds a request, e.g. new
     * AdConfig(app, pos).setUrl(u).setRequestType(1).
     */
    public AdConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public AdConfig setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public int getRequestType() {
        return requestType;
    }

    public AdConfig setRequestType(int requestType) {
        this.requestType = requestType;
        return this;
    }

    public java.util.Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map show through getExtras.
     */
    public AdConfig setExtras(java.util.Map<String, String> extras) {
        this.extras = extras;
        return this;
    }

    public long getPositionId() {
        return positionId;
    }

    public AdConfig setPositionId(long positionId) {
        this.positionId = positionId;
        return this;
    }

    public int getTrackType() {
        return trackType;
    }

    public AdConfig setTrackType(int trackType) {
        this.trackType = trackType;
        return this;
    }

    public int getInvokeType() {
        return invokeType;
    }

    public AdConfig setInvokeType(int invokeType) {
        this.invokeType = invokeType;
        return this;
    }

    /**
     * 1 for a live stream request.
     */
    public int getLiveType() {
        // Defaults to 0 like the other int fields, so a config with no setLiveType call reads as
        // not live (0, not 1).
        return liveType;
    }

    public AdConfig setLiveType(int liveType) {
        this.liveType = liveType;
        return this;
    }

    public int getC2sPreload() {
        return c2sPreload;
    }

    public AdConfig setC2sPreload(int c2sPreload) {
        this.c2sPreload = c2sPreload;
        return this;
    }

    public String getWidgetInfo() {
        return widgetInfo;
    }

    public AdConfig setWidgetInfo(String widgetInfo) {
        this.widgetInfo = widgetInfo;
        return this;
    }

    public boolean isReportDisabled() {
        return reportDisabled;
    }

    public AdConfig setReportDisabled(boolean reportDisabled) {
        this.reportDisabled = reportDisabled;
        return this;
    }

    private String subType;
    private String channelCode;
    private int bizType;
    private int format;
    private String position;

    /**
     * channelCode, bizType and format below have getters but no setters here, so they stay null or
     * 0.
     */
    public String getSubType() {
        return subType;
    }

    public AdConfig setSubType(String subType) {
        this.subType = subType;
        return this;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public int getBizType() {
        return bizType;
    }

    public int getFormat() {
        return format;
    }

    public String getPosition() {
        return position;
    }

    public AdConfig setPosition(String position) {
        this.position = position;
        return this;
    }

    /**
     * Video and image starts of a feed ad reach the host's inner listener.
     */
    private static boolean innerEventEnabled = true;

    /**
     * No setter changes innerEventEnabled, so this always returns true.
     */
    public static boolean isInnerEventEnabled() {
        return innerEventEnabled;
    }

    /**
     * The content the slot is shown with and the auction values; each one set is sent with the
     * request (see AdDataFactory.buildParams).
     */
    private final java.util.Map<String, String> targeting = new java.util.LinkedHashMap<>();

    /**
     * Returns the live map, not a copy, so a caller's puts or removes change this config's
     * targeting; LinkedHashMap keeps first-insertion order and a repeated key replaces its value
     * in place, e.g. setVid("a"), setNid("n"), setVid("b") leaves vid=b then nid=n.
     */
    public java.util.Map<String, String> getTargeting() {
        return targeting;
    }

    public void setVid(String vid) {
        // A null vid is stored as a null value under the key, since LinkedHashMap accepts null
        // values.
        targeting.put("vid", vid);
    }

    public void setNid(String nid) {
        targeting.put("nid", nid);
    }

    /**
     * Numbers are stored as decimal text, e.g. setIsVip(1) stores "1" under isvip and setEcpm(150)
     * stores "150" under ecpm.
     */
    public void setIsVip(int isVip) {
        targeting.put("isvip", String.valueOf(isVip));
    }

    public void setIsPay(int isPay) {
        targeting.put("ispay", String.valueOf(isPay));
    }

    public void setIsPreview(int isPreview) {
        targeting.put("ispreview", String.valueOf(isPreview));
    }

    public void setHid(String hid) {
        targeting.put("hid", hid);
    }

    public void setChid(String chid) {
        targeting.put("chid", chid);
    }

    public void setFrom(String from) {
        targeting.put("from", from);
    }

    public void setEcpm(int ecpm) {
        targeting.put("ecpm", String.valueOf(ecpm));
    }

    public void setMaxCount(int maxCount) {
        targeting.put("max_count", String.valueOf(maxCount));
    }

    /**
     * Type of the video an in-player ad is asked for: its live type (1 = live).
     */
    public int getVideoType() {
        // Reads the same field as getLiveType, so setLiveType sets both.
        return liveType;
    }

    public String getVideoId() {
        return videoId;
    }

    public AdConfig setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public String getExtraInfo() {
        // extraInfo has no setter here, so this returns null.
        return extraInfo;
    }
}
