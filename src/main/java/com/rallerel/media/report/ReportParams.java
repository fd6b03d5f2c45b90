/*
 * Per-play report parameters that a player's user sets and the playback reports read.
 */
package com.rallerel.media.report;

import java.util.Map;

/**
 * Every setter returns this, so a play's fields can be filled in one chained expression. Each
 * getter returns exactly what was stored; no value is checked or converted on the way in or out.
 */
public class ReportParams {
    public enum VideoType {
        VOD,
        LOCAL,
        HOME,
        HOME_PREVIEW,
        IMMERSIVE,
        INTERACTIVE,
        SMALL_ROUTINE,
        AD_PRE,
        AD_MID
    }

    /**
     * Defaults to VOD, so a play whose type is never set reports code "1".
     */
    private VideoType videoType = VideoType.VOD;
    private String abt;
    private String acp;
    private String ap;
    private String bdid;
    private String bsid;
    private String cdnip;
    private String cf;
    private String cid;
    private String cpn;
    private String datano;
    private String def;
    private String downloadSDKVersion;
    private String encinfo;
    private String flowt;
    private String fpa;
    private String fpid;
    private String fpn;
    private String isad;
    private String istry;
    private String localMd5;
    private String pay;
    private String plid;
    private String refmdid;
    private String remoteMd5;
    private String submit;
    private String svds;
    private String switcher;
    private String url;
    private String vid;
    private String videoFileHash;
    private String videoSession;
    /**
     * Int fields and leaveTimeS start at 0, so a stored 0 cannot be told apart from a field that
     * was never set.
     */
    private int addrInfoInt;
    private int caseType;
    private int enhanceQualityType;
    private int hasAd;
    private int lastErrorCodeExtra;
    private int p2ps;
    private int renderType;
    private int renvtp;
    private int retryIndex;
    private int sptp;
    private int svtp;
    private long leaveTimeS;
    /**
     * p2p is a plain flag and p2ps a separate int. Setting one never changes the other.
     */
    private boolean p2p;
    /**
     * Stays NOPROXY unless setProxyType is called. setP2p does not touch it, so a play with p2p
     * true still reports NOPROXY until both are set.
     */
    private ProxyType proxyType = ProxyType.NOPROXY;
    /**
     * Null until setDrm is called. Unlike keyInfo and end, it is not created with the object.
     */
    private DrmInfo drm;
    /**
     * Created once and final. Callers change its public fields in place through getKeyInfo, so the
     * object is never swapped for the life of this ReportParams.
     */
    private final KeyInfo keyInfo = new KeyInfo();
    /**
     * Also created once and final; its innerRetry and target are changed through the End setters
     * on this same instance.
     */
    private final End end = new End();
    /**
     * Both extra-field maps are stored by reference, with no copy. Entries the caller adds to the
     * map after setting it show up in later reads.
     */
    private Map<String, String> exCommonFields;
    private Map<String, String> exServiceFields;

    /**
     * Accepts null. getVideoType then returns null, and getVideoTypeStr still maps that null to
     * "1".
     */
    public ReportParams setVideoType(VideoType videoType) {
        this.videoType = videoType;
        return this;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    /**
     * Returns null until setAbt is called; the same holds for every String getter in this class.
     */
    public String getAbt() {
        return abt;
    }

    public ReportParams setAbt(String abt) {
        this.abt = abt;
        return this;
    }

    public String getAcp() {
        return acp;
    }

    public ReportParams setAcp(String acp) {
        this.acp = acp;
        return this;
    }

    public String getAp() {
        return ap;
    }

    public ReportParams setAp(String ap) {
        this.ap = ap;
        return this;
    }

    public String getBdid() {
        return bdid;
    }

    public ReportParams setBdid(String bdid) {
        this.bdid = bdid;
        return this;
    }

    public String getBsid() {
        return bsid;
    }

    public ReportParams setBsid(String bsid) {
        this.bsid = bsid;
        return this;
    }

    public String getCdnip() {
        return cdnip;
    }

    public ReportParams setCdnip(String cdnip) {
        this.cdnip = cdnip;
        return this;
    }

    public String getCf() {
        return cf;
    }

    public ReportParams setCf(String cf) {
        this.cf = cf;
        return this;
    }

    public String getCid() {
        return cid;
    }

    public ReportParams setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public String getCpn() {
        return cpn;
    }

    public ReportParams setCpn(String cpn) {
        this.cpn = cpn;
        return this;
    }

    public String getDatano() {
        return datano;
    }

    public ReportParams setDatano(String datano) {
        this.datano = datano;
        return this;
    }

    public String getDef() {
        return def;
    }

    public ReportParams setDef(String def) {
        this.def = def;
        return this;
    }

    public String getDownloadSDKVersion() {
        return downloadSDKVersion;
    }

    public ReportParams setDownloadSDKVersion(String downloadSDKVersion) {
        this.downloadSDKVersion = downloadSDKVersion;
        return this;
    }

    public String getEncinfo() {
        return encinfo;
    }

    public ReportParams setEncinfo(String encinfo) {
        this.encinfo = encinfo;
        return this;
    }

    public String getFlowt() {
        return flowt;
    }

    public ReportParams setFlowt(String flowt) {
        this.flowt = flowt;
        return this;
    }

    public String getFpa() {
        return fpa;
    }

    public ReportParams setFpa(String fpa) {
        this.fpa = fpa;
        return this;
    }

    public String getFpid() {
        return fpid;
    }

    public ReportParams setFpid(String fpid) {
        this.fpid = fpid;
        return this;
    }

    public String getFpn() {
        return fpn;
    }

    public ReportParams setFpn(String fpn) {
        this.fpn = fpn;
        return this;
    }

    public String getIsad() {
        return isad;
    }

    public ReportParams setIsad(String isad) {
        this.isad = isad;
        return this;
    }

    public String getIstry() {
        return istry;
    }

    public ReportParams setIstry(String istry) {
        this.istry = istry;
        return this;
    }

    public String getLocalMd5() {
        return localMd5;
    }

    public ReportParams setLocalMd5(String localMd5) {
        this.localMd5 = localMd5;
        return this;
    }

    public String getPay() {
        return pay;
    }

    public ReportParams setPay(String pay) {
        this.pay = pay;
        return this;
    }

    public String getPlid() {
        return plid;
    }

    public ReportParams setPlid(String plid) {
        this.plid = plid;
        return this;
    }

    public String getRefmdid() {
        return refmdid;
    }

    public ReportParams setRefmdid(String refmdid) {
        this.refmdid = refmdid;
        return this;
    }

    public String getRemoteMd5() {
        return remoteMd5;
    }

    public ReportParams setRemoteMd5(String remoteMd5) {
        this.remoteMd5 = remoteMd5;
        return this;
    }

    public String getSubmit() {
        return submit;
    }

    public ReportParams setSubmit(String submit) {
        this.submit = submit;
        return this;
    }

    public String getSvds() {
        return svds;
    }

    public ReportParams setSvds(String svds) {
        this.svds = svds;
        return this;
    }

    public String getSwitcher() {
        return switcher;
    }

    public ReportParams setSwitcher(String switcher) {
        this.switcher = switcher;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ReportParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getVid() {
        return vid;
    }

    public ReportParams setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public String getVideoFileHash() {
        return videoFileHash;
    }

    public ReportParams setVideoFileHash(String videoFileHash) {
        this.videoFileHash = videoFileHash;
        return this;
    }

    public String getVideoSession() {
        return videoSession;
    }

    public ReportParams setVideoSession(String videoSession) {
        this.videoSession = videoSession;
        return this;
    }

    public int getAddrInfoInt() {
        return addrInfoInt;
    }

    public ReportParams setAddrInfoInt(int addrInfoInt) {
        this.addrInfoInt = addrInfoInt;
        return this;
    }

    public int getCaseType() {
        return caseType;
    }

    public ReportParams setCaseType(int caseType) {
        this.caseType = caseType;
        return this;
    }

    public int getEnhanceQualityType() {
        return enhanceQualityType;
    }

    public ReportParams setEnhanceQualityType(int enhanceQualityType) {
        this.enhanceQualityType = enhanceQualityType;
        return this;
    }

    public int getHasAd() {
        return hasAd;
    }

    public ReportParams setHasAd(int hasAd) {
        this.hasAd = hasAd;
        return this;
    }

    public int getLastErrorCodeExtra() {
        return lastErrorCodeExtra;
    }

    /**
     * Stores the code exactly as given. A value such as 300404 is kept as it is, not reduced to
     * 404.
     */
    public ReportParams setLastErrorCodeExtra(int lastErrorCodeExtra) {
        this.lastErrorCodeExtra = lastErrorCodeExtra;
        return this;
    }

    public int getP2ps() {
        return p2ps;
    }

    public ReportParams setP2ps(int p2ps) {
        this.p2ps = p2ps;
        return this;
    }

    public int getRenderType() {
        return renderType;
    }

    public ReportParams setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    public int getRenvtp() {
        return renvtp;
    }

    public ReportParams setRenvtp(int renvtp) {
        this.renvtp = renvtp;
        return this;
    }

    public int getRetryIndex() {
        return retryIndex;
    }

    public ReportParams setRetryIndex(int retryIndex) {
        this.retryIndex = retryIndex;
        return this;
    }

    public int getSptp() {
        return sptp;
    }

    public ReportParams setSptp(int sptp) {
        this.sptp = sptp;
        return this;
    }

    public int getSvtp() {
        return svtp;
    }

    public ReportParams setSvtp(int svtp) {
        this.svtp = svtp;
        return this;
    }

    public long getLeaveTimeS() {
        return leaveTimeS;
    }

    public ReportParams setLeaveTimeS(long leaveTimeS) {
        this.leaveTimeS = leaveTimeS;
        return this;
    }

    public boolean isP2p() {
        return p2p;
    }

    public ReportParams setP2p(boolean p2p) {
        this.p2p = p2p;
        return this;
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    public ReportParams setProxyType(ProxyType proxyType) {
        this.proxyType = proxyType;
        return this;
    }

    public DrmInfo getDrm() {
        return drm;
    }

    /**
     * Replaces the whole DrmInfo. Passing null clears it, and getDrm then returns null.
     */
    public ReportParams setDrm(DrmInfo drm) {
        this.drm = drm;
        return this;
    }

    /**
     * Returns the live object, not a copy, so writes to its fields change what every later read
     * through this ReportParams sees.
     */
    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    /**
     * Returns the same End on each call, so a target set through it stays until it is set again.
     */
    public End getEnd() {
        return end;
    }

    public Map<String, String> getExCommonFields() {
        return exCommonFields;
    }

    /**
     * Keeps the caller's map itself. Passing null clears the field, and getExCommonFields then
     * returns null.
     */
    public ReportParams setExCommonFields(Map<String, String> fields) {
        this.exCommonFields = fields;
        return this;
    }

    public Map<String, String> getExServiceFields() {
        return exServiceFields;
    }

    public ReportParams setExServiceFields(Map<String, String> fields) {
        this.exServiceFields = fields;
        return this;
    }

    /** The report code of a video type: "1" on demand, "2" live-like previews, "4" ads. */
    public static String getVideoTypeStr(VideoType videoType) {
        // Checked first because a switch on a null enum throws NullPointerException. A null type
        // therefore reports "1" instead of failing.
        if (videoType == null) {
            return "1";
        }
        // For example, HOME_PREVIEW falls through the group of five cases to "2", and AD_MID falls
        // through with AD_PRE to "4".
        switch (videoType) {
            case HOME:
            case HOME_PREVIEW:
            case IMMERSIVE:
            case INTERACTIVE:
            case SMALL_ROUTINE:
                return "2";
            case AD_PRE:
            case AD_MID:
                return "4";
            case LOCAL:
            case VOD:
            // default catches any VideoType constant that has no case of its own and reports it as
            // "1".
            default:
                return "1";
        }
    }

    /** How the stream is fetched: directly or through a (P2P or carrier) proxy, with or without DRM. */
    public enum ProxyType {
        /**
         * Six values in three pairs: each fetch route has a plain form and a _DRM form, so the
         * constant alone tells whether DRM was on.
         */
        NOPROXY,
        P2P,
        UNICOM,
        NOPROXY_DRM,
        P2P_DRM,
        UNICOM_DRM
    }

    /** The DRM result of a play: licence, vendor and error code. */
    public static class DrmInfo {
        /**
         * Public fields with no setters; each stays null until assigned directly.
         */
        public String lic;
        public String firm;
        public String ec;
    }

    /** The result of the key-info request of an encrypted play. */
    public static class KeyInfo {
        /**
         * A fresh KeyInfo has keyInfoRet and keyInfoSetLayer at 0, both flags false and every
         * string null.
         */
        public int keyInfoRet;
        public String keyinfoVid;
        public String keyinfoDef;
        public String keyinfoUrl;
        /**
         * The HTTP code is held as a string, so a missing code is null rather than 0.
         */
        public String reqHttpCode;
        public String reqErrMsg;
        public boolean keyInfoExist;
        public boolean keyInfoSet;
        public int keyInfoSetLayer;
    }

    /** Why the last play ended: an inner retry, or the target the next play is reported under. */
    public static class End {
        public enum Target {
            NONE,
            CHANGE_SOURCE,
            CHANGE_DEFINITION
        }

        private boolean innerRetry;
        /**
         * Starts as NONE. Nothing in this class resets it, so a target once set stays until
         * setTarget is called again.
         */
        private Target target = Target.NONE;

        public boolean isInnerRetry() {
            return innerRetry;
        }

        public void setInnerRetry(boolean innerRetry) {
            this.innerRetry = innerRetry;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }

    /** Values of the host app shared by every play: its channel id and the package names it accepts. */
    public static class GlobalSet {
        /**
         * These fields are static: one value per process, shared by every ReportParams and null
         * until set.
         */
        private static String sChannelId;
        private static String sValidPackageNames;
        private static String sAppVersionName;

        public static String getsAppVersionName() {
            return sAppVersionName;
        }

        public static void setsAppVersionName(String name) {
            sAppVersionName = name;
        }

        public static String getsChannelId() {
            return sChannelId;
        }

        public static void setsChannelId(String channelId) {
            sChannelId = channelId;
        }

        public static String getsValidPackageNames() {
            return sValidPackageNames;
        }

        /**
         * Stored as one string; nothing in this class splits it into separate package names.
         */
        public static void setsValidPackageNames(String names) {
            sValidPackageNames = names;
        }
    }
}
