/*
 * VAST model: VASTAd, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.teltenix.net.bean.TaggedValue;

/**
 * One parsed ad. It holds scalar attributes set through chained setters, lists and maps that grow
 * through add methods, and derived checks such as isMediaVast and isInteractAd that read those
 * collections. Collections start empty, and no add method checks for or removes duplicates.
 */
public class VASTAd {
    /**
     * Filled by addCommonCompanionPlus and returned by getCommonPlusList.
     */
    private List<CompanionPlus> commonCompanionPlusList = new ArrayList<>();
    private List<NativeCompanion> companionNativeList = new ArrayList<>();
    private List<String> errorList = new ArrayList<>();
    /**
     * Impression URLs keyed by the string that getImpressions calls sdk.
     */
    private Map<String, List<String>> impressionMap = new HashMap<>();
    /**
     * Loss and win notice URLs are appended in arrival order.
     */
    private List<String> lossNoticesList = new ArrayList<>();
    /**
     * The first media file added is the one getCurrentMediaFile returns, so the order of adding
     * decides which file plays.
     */
    private List<VASTMediaFile> mediafileList = new ArrayList<>();
    /**
     * getCurrentStaticResource and both display-size getters read the first entry of this list.
     */
    private List<VASTStaticResource> staticResourceList = new ArrayList<>();
    private List<String> traceCheckList = new ArrayList<>();
    /**
     * A store kept apart from trackingEvents. None of the tracking getters below read it.
     */
    private Map<String, List<TaggedValue>> trackingEventBeanMap = new HashMap<>();
    private List<String> winNoticesList = new ArrayList<>();
    private String action;
    /**
     * Starts as "" rather than null, so getAdFrom returns non-null text unless setAdFrom(null) was
     * called.
     */
    private String adFrom = "";
    private String adOrigin;
    private int adStyle;
    private int ad_timer;
    private String adlosturl;
    private String adm;
    private String auctionPrice;
    private int autoLand;
    private int back_btn;
    private String bid;
    private ButtonObject buttonObject;
    private String channelId;
    private String cid;
    /**
     * Public alongside its setter, so it can also be written directly.
     */
    public int clk_area;
    private int clk_btn;
    private String clk_macro;
    private String clk_trac_macro;
    private String clk_trac_value;
    private String contLabel;
    private String countDownId;
    private int daoTime;
    private int delayRand;
    private String discription;
    private int duration;
    /**
     * Stored as a long, and so is nt.
     */
    private long expire;
    private String extra_type;
    private HeadInfo headInfo;
    private int height;
    private int imp_tp;
    private String insertTime;
    /**
     * Starts as an empty list, but setInteractItemInfos replaces the reference, and the new value
     * may be null.
     */
    private List<InteractItem> interactItemInfos = new ArrayList<>();
    private String interactJsonM;
    private int isBidding;
    private int landAdLog;
    private String mgMiniProgramUrl;
    private int mid;
    private boolean mk;
    private int msg_box;
    private long nt;
    private String orginTargetURI;
    private int pairid;
    private int pre_play;
    private String rainId;
    private String reportUrl;
    private int req_type;
    private String resInfo;
    private int retain;
    private int roolTime;
    private int schGuideA;
    private int schGuideM;
    private boolean selfRender;
    private int showAdLog;
    /**
     * Public like clk_area, and also reachable through setShow_type and getShow_type.
     */
    public int show_type;
    private int skipTimeout;
    private String sspPrice;
    private String taskId;
    private String title;
    private int tkct;
    private String token;
    private List<InteractItem> vastAdPres = new ArrayList<>();
    private int vastAid;
    private String vastTargetStyle;
    private String vastTargetURI;
    private Clicks videoClick;
    private int vip_show;
    private String voiceSrc;
    private int voice_btn;
    private int width;
    private String mAdtype;
    private CompanionPlus mCompanions;
    private int mFlowWifiState;
    private int mFlow_cellular;
    /**
     * getCommonPlusList does not return this list.
     */
    private List<CompanionPlus> commonPlusList = new ArrayList<>();

    /**
     * Appends to commonCompanionPlusList, the list getCommonPlusList returns.
     */
    public void addCommonCompanionPlus(CompanionPlus item) {
        commonCompanionPlusList.add(item);
    }

    public void addCompanionNative(NativeCompanion item) {
        companionNativeList.add(item);
    }

    /**
     * Error URLs are kept in arrival order, and getErrors returns this same list.
     */
    public void addError(String item) {
        errorList.add(item);
    }

    /**
     * Creates the key's list on first use, then appends. The key may be null, since HashMap allows
     * it.
     */
    public void addImpression(String key, String value) {
        List<String> list = impressionMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            impressionMap.put(key, list);
        }
        list.add(value);
    }

    public void addLossNotices(String item) {
        lossNoticesList.add(item);
    }

    public void addMediafile(VASTMediaFile item) {
        mediafileList.add(item);
    }

    public void addStaticResource(VASTStaticResource item) {
        staticResourceList.add(item);
    }

    public void addTraceCheck(String item) {
        traceCheckList.add(item);
    }

    // Tracking URLs by sdk (null = the ad server's own) and then by event name.
    private final Map<String, Map<String, List<String>>> trackingEvents = new HashMap<>();

    /**
     * Builds two levels on demand, sdk first and then event. After addTrackingEvent(null,
     * "fullscreen", "u"), getTrackingEventFullScreen() returns ["u"]. Repeated calls with the same
     * URL store it again.
     */
    public void addTrackingEvent(String sdk, String event, String url) {
        Map<String, List<String>> bySdk = trackingEvents.get(sdk);
        if (bySdk == null) {
            bySdk = new HashMap<>();
            trackingEvents.put(sdk, bySdk);
        }
        List<String> urls = bySdk.get(event);
        if (urls == null) {
            urls = new ArrayList<>();
            bySdk.put(event, urls);
        }
        urls.add(url);
    }

    /**
     * Returns null when either the sdk or the event is absent, so callers must check for null.
     * Otherwise it returns the live list.
     */
    public List<String> getTrackingEventList(String sdk, String event) {
        Map<String, List<String>> bySdk = trackingEvents.get(sdk);
        return bySdk == null ? null : bySdk.get(event);
    }

    /**
     * Returns the live error list.
     */
    public List<String> getErrors() {
        return errorList;
    }

    public int getIsBidding() {
        return isBidding;
    }

    public String getToken() {
        return token;
    }

    public String getAdm() {
        return adm;
    }

    public String getAuctionPrice() {
        return auctionPrice;
    }

    public String getOrginTargetURI() {
        return orginTargetURI;
    }

    /**
     * Same grouping as addImpression, but it stores TaggedValue objects and writes only to
     * trackingEventBeanMap.
     */
    public void addTrackingEventBean(String key, TaggedValue value) {
        List<TaggedValue> list = trackingEventBeanMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            trackingEventBeanMap.put(key, list);
        }
        list.add(value);
    }

    public void addWinNotices(String item) {
        winNoticesList.add(item);
    }

    public VASTAd setAction(String action) {
        this.action = action;
        return this;
    }

    public VASTAd setAdFrom(String adFrom) {
        this.adFrom = adFrom;
        return this;
    }

    public VASTAd setAdOrigin(String adOrigin) {
        this.adOrigin = adOrigin;
        return this;
    }

    public VASTAd setAdStyle(int adStyle) {
        this.adStyle = adStyle;
        return this;
    }

    public VASTAd setAd_timer(int ad_timer) {
        this.ad_timer = ad_timer;
        return this;
    }

    public VASTAd setAdlosturl(String adlosturl) {
        this.adlosturl = adlosturl;
        return this;
    }

    public VASTAd setAdm(String adm) {
        this.adm = adm;
        return this;
    }

    public VASTAd setAuctionPrice(String auctionPrice) {
        this.auctionPrice = auctionPrice;
        return this;
    }

    public VASTAd setAutoLand(int autoLand) {
        this.autoLand = autoLand;
        return this;
    }

    public VASTAd setBack_btn(int back_btn) {
        this.back_btn = back_btn;
        return this;
    }

    public VASTAd setBid(String bid) {
        this.bid = bid;
        return this;
    }

    public VASTAd setButtonObject(ButtonObject buttonObject) {
        this.buttonObject = buttonObject;
        return this;
    }

    public VASTAd setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public VASTAd setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public VASTAd setClk_area(int clk_area) {
        this.clk_area = clk_area;
        return this;
    }

    public VASTAd setClk_btn(int clk_btn) {
        this.clk_btn = clk_btn;
        return this;
    }

    public VASTAd setClk_macro(String clk_macro) {
        this.clk_macro = clk_macro;
        return this;
    }

    public VASTAd setClk_trac_macro(String clk_trac_macro) {
        this.clk_trac_macro = clk_trac_macro;
        return this;
    }

    public VASTAd setClk_trac_value(String clk_trac_value) {
        this.clk_trac_value = clk_trac_value;
        return this;
    }

    public VASTAd setContLabel(String contLabel) {
        this.contLabel = contLabel;
        return this;
    }

    public VASTAd setCountDownId(String countDownId) {
        this.countDownId = countDownId;
        return this;
    }

    public VASTAd setDaoTime(int daoTime) {
        this.daoTime = daoTime;
        return this;
    }

    public VASTAd setDelayRand(int delayRand) {
        this.delayRand = delayRand;
        return this;
    }

    public VASTAd setDiscription(String discription) {
        this.discription = discription;
        return this;
    }

    public VASTAd setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public VASTAd setExpire(long expire) {
        this.expire = expire;
        return this;
    }

    public VASTAd setExtra_type(String extra_type) {
        this.extra_type = extra_type;
        return this;
    }

    public VASTAd setHeadInfo(HeadInfo headInfo) {
        this.headInfo = headInfo;
        return this;
    }

    public VASTAd setHeight(int height) {
        this.height = height;
        return this;
    }

    public VASTAd setImp_tp(int imp_tp) {
        this.imp_tp = imp_tp;
        return this;
    }

    public VASTAd setInsertTime(String insertTime) {
        this.insertTime = insertTime;
        return this;
    }

    /**
     * Stores the caller's list object itself, not a copy. Later changes to that list show through
     * getInteractItemInfos and isInteractAd.
     */
    public VASTAd setInteractItemInfos(List<InteractItem> interactItemInfos) {
        this.interactItemInfos = interactItemInfos;
        return this;
    }

    public VASTAd setInteractJsonM(String interactJsonM) {
        this.interactJsonM = interactJsonM;
        return this;
    }

    public VASTAd setIsBidding(int isBidding) {
        this.isBidding = isBidding;
        return this;
    }

    public VASTAd setLandAdLog(int landAdLog) {
        this.landAdLog = landAdLog;
        return this;
    }

    public VASTAd setMgMiniProgramUrl(String mgMiniProgramUrl) {
        this.mgMiniProgramUrl = mgMiniProgramUrl;
        return this;
    }

    public VASTAd setMid(int mid) {
        this.mid = mid;
        return this;
    }

    public VASTAd setMk(boolean mk) {
        this.mk = mk;
        return this;
    }

    public VASTAd setMsg_box(int msg_box) {
        this.msg_box = msg_box;
        return this;
    }

    public VASTAd setNt(long nt) {
        this.nt = nt;
        return this;
    }

    public VASTAd setOrginTargetURI(String orginTargetURI) {
        this.orginTargetURI = orginTargetURI;
        return this;
    }

    public VASTAd setPairid(int pairid) {
        this.pairid = pairid;
        return this;
    }

    public VASTAd setPre_play(int pre_play) {
        this.pre_play = pre_play;
        return this;
    }

    public VASTAd setRainId(String rainId) {
        this.rainId = rainId;
        return this;
    }

    public VASTAd setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
        return this;
    }

    public VASTAd setReq_type(int req_type) {
        this.req_type = req_type;
        return this;
    }

    public VASTAd setResInfo(String resInfo) {
        this.resInfo = resInfo;
        return this;
    }

    public VASTAd setRetain(int retain) {
        this.retain = retain;
        return this;
    }

    public VASTAd setRoolTime(int roolTime) {
        this.roolTime = roolTime;
        return this;
    }

    public VASTAd setSchGuideA(int schGuideA) {
        this.schGuideA = schGuideA;
        return this;
    }

    public VASTAd setSchGuideM(int schGuideM) {
        this.schGuideM = schGuideM;
        return this;
    }

    public VASTAd setSelfRender(boolean selfRender) {
        this.selfRender = selfRender;
        return this;
    }

    public VASTAd setShowAdLog(int showAdLog) {
        this.showAdLog = showAdLog;
        return this;
    }

    public VASTAd setShow_type(int show_type) {
        this.show_type = show_type;
        return this;
    }

    public VASTAd setSkipTimeout(int skipTimeout) {
        this.skipTimeout = skipTimeout;
        return this;
    }

    public VASTAd setSspPrice(String sspPrice) {
        this.sspPrice = sspPrice;
        return this;
    }

    public VASTAd setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public VASTAd setTitle(String title) {
        this.title = title;
        return this;
    }

    public VASTAd setTkct(int tkct) {
        this.tkct = tkct;
        return this;
    }

    public VASTAd setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Stores the given list reference in the same way.
     */
    public VASTAd setVastAdPres(List<InteractItem> vastAdPres) {
        this.vastAdPres = vastAdPres;
        return this;
    }

    public VASTAd setVastAid(int vastAid) {
        this.vastAid = vastAid;
        return this;
    }

    public VASTAd setVastTargetStyle(String vastTargetStyle) {
        this.vastTargetStyle = vastTargetStyle;
        return this;
    }

    public VASTAd setVastTargetURI(String vastTargetURI) {
        this.vastTargetURI = vastTargetURI;
        return this;
    }

    public VASTAd setVideoClick(Clicks videoClick) {
        this.videoClick = videoClick;
        return this;
    }

    public VASTAd setVip_show(int vip_show) {
        this.vip_show = vip_show;
        return this;
    }

    public VASTAd setVoiceSrc(String voiceSrc) {
        this.voiceSrc = voiceSrc;
        return this;
    }

    public VASTAd setVoice_btn(int voice_btn) {
        this.voice_btn = voice_btn;
        return this;
    }

    public VASTAd setWidth(int width) {
        this.width = width;
        return this;
    }

    public VASTAd setmAdtype(String mAdtype) {
        this.mAdtype = mAdtype;
        return this;
    }

    public VASTAd setmCompanions(CompanionPlus mCompanions) {
        this.mCompanions = mCompanions;
        return this;
    }

    public VASTAd setmFlowWifiState(int mFlowWifiState) {
        this.mFlowWifiState = mFlowWifiState;
        return this;
    }

    public VASTAd setmFlow_cellular(int mFlow_cellular) {
        this.mFlow_cellular = mFlow_cellular;
        return this;
    }

    /**
     * Returns the live list that addCommonCompanionPlus fills.
     */
    public List<CompanionPlus> getCommonPlusList() {
        return commonCompanionPlusList;
    }

    public int getDuration() {
        return duration;
    }

    public List<InteractItem> getInteractItemInfos() {
        return interactItemInfos;
    }

    public int getMid() {
        return mid;
    }

    public int getPairid() {
        return pairid;
    }

    public CompanionPlus getmCompanions() {
        return mCompanions;
    }

    public long getNt() {
        return nt;
    }

    /**
     * An overload that turns the int into decimal text, so 42 is stored as "42". Both setCid
     * overloads write the same field.
     */
    public VASTAd setCid(int cid) {
        this.cid = String.valueOf(cid);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDiscription() {
        return discription;
    }

    public String getmAdtype() {
        return mAdtype;
    }

    public int getRetain() {
        return retain;
    }

    public Clicks getVideoClick() {
        return videoClick;
    }

    /**
     * Returns the live list, so adding to it changes what isMediaVast and getCurrentMediaFile see.
     */
    public List<VASTMediaFile> getMediaFiles() {
        return mediafileList;
    }

    /**
     * Returns the first added media file, or null when none was added. It never throws on an empty
     * list.
     */
    public VASTMediaFile getCurrentMediaFile() {
        return mediafileList.isEmpty() ? null : mediafileList.get(0);
    }

    /**
     * Same rule: the first added static resource, or null.
     */
    public VASTStaticResource getCurrentStaticResource() {
        return staticResourceList.isEmpty() ? null : staticResourceList.get(0);
    }

    public String getAdFrom() {
        return adFrom;
    }

    /**
     * Returns null when the key has no impressions, otherwise the live list.
     */
    public List<String> getImpressions(String sdk) {
        return impressionMap.get(sdk);
    }

    public String getVastTargetURI() {
        return vastTargetURI;
    }

    public String getAdOrigin() {
        return adOrigin;
    }

    public int getAd_timer() {
        return ad_timer;
    }

    public int getVoice_btn() {
        return voice_btn;
    }

    public String getInteractJsonM() {
        return interactJsonM;
    }

    /**
     * The field holds the ad's hideLog attribute, so the ad mark shows unless it is 1.
     */
    public boolean isShowAdLog() {
        // Any value other than 1 shows the mark: 0 and 2 both give true.
        return showAdLog != 1;
    }

    public String getSspPrice() {
        return sspPrice;
    }

    public boolean isSelfRender() {
        return selfRender;
    }

    public int getVastAid() {
        return vastAid;
    }

    public int getAdStyle() {
        return adStyle;
    }

    /**
     * True for a video ad: one with a media file to play.
     */
    public boolean isMediaVast() {
        // This is false for an ad that has only static resources.
        return mediafileList != null && !mediafileList.isEmpty();
    }

    /**
     * Only setmSupoortClick writes this field.
     */
    private boolean mSupoortClick;

    /**
     * An interactive ad carries interact items.
     */
    public boolean isInteractAd() {
        // The null check is needed because setInteractItemInfos can store null. An empty list also
        // counts as not interactive.
        return interactItemInfos != null && !interactItemInfos.isEmpty();
    }

    /**
     * The interact items come with the JSON the interactive creative is built from.
     */
    public boolean isInteractValide() {
        // An empty string counts as missing, the same as null.
        return interactJsonM != null && !interactJsonM.isEmpty();
    }

    public void setmSupoortClick(boolean supportClick) {
        this.mSupoortClick = supportClick;
    }

    /**
     * The creative's display width in dp, or -1 when the ad sets none.
     */
    public int getDisplayWdith() {
        // Takes the first static resource, and returns its width only when it is above 0. No
        // resource, or a width of 0 or less, gives -1. A width of 320 returns 320.
        return getCurrentStaticResource() != null && getCurrentStaticResource().getWidth() > 0 ? getCurrentStaticResource().getWidth() : -1;
    }

    /**
     * The creative's display height in dp, or -2 when the ad sets none.
     */
    public int getDisplayHeight() {
        // The same rule for height, with -2 as the fallback. A height of 0 gives -2, and 250 gives
        // 250.
        return getCurrentStaticResource() != null && getCurrentStaticResource().getHeight() > 0 ? getCurrentStaticResource().getHeight() : -2;
    }

    public String getClk_macro() {
        return clk_macro;
    }

    public int getShow_type() {
        return show_type;
    }

    public int getClk_btn() {
        return clk_btn;
    }

    public int getVip_show() {
        return vip_show;
    }

    public boolean isMk() {
        return mk;
    }

    /**
     * The landing page shows the ad mark and origin when the ad's landAdLog is set.
     */
    public boolean isShowLandAdLog() {
        // Any non-zero value counts, so 1 and 2 both return true.
        return landAdLog != 0;
    }

    /**
     * Returns the live list filled by addTraceCheck.
     */
    public List<String> getTraceCheck() {
        return traceCheckList;
    }

    /**
     * Reads the null sdk, which is the ad server's own URLs, under the event "fullscreen".
     */
    public List<String> getTrackingEventFullScreen() {
        return getTrackingEventList(null, "fullscreen");
    }

    /**
     * Despite its name, this returns any event under the null sdk. It returns null when the event
     * was never added.
     */
    public List<String> getTrackingEventFullScreen(String event) {
        return getTrackingEventList(null, event);
    }

    /**
     * Event keys are case-sensitive and must match exactly what addTrackingEvent stored, here
     * "landClick".
     */
    public List<String> getTrackingEventlandClick(String sdk) {
        return getTrackingEventList(sdk, "landClick");
    }

    /**
     * The key here is "landClose", with a capital C. The sdk argument picks the group, and null
     * picks the ad server's own.
     */
    public List<String> getTrackingEventLandclose(String sdk) {
        return getTrackingEventList(sdk, "landClose");
    }

    public int getRoolTime() {
        return roolTime;
    }

    /**
     * Returns the live list, so changes to it affect the current resource and display sizes.
     */
    public List<VASTStaticResource> getStaticResources() {
        return staticResourceList;
    }

    public String getVastTargetStyle() {
        return vastTargetStyle;
    }
}
