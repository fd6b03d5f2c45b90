/*
 * Builds playback analytics events (page view, video view, buffer, seek, heartbeat, end and error)
 * from the player, the per-play ReportParams and device data, and sends each one as a string map
 * in a broadcast intent. The public entry points take the shared lock and call the start, report
 * and dispatch helpers, which all fill a shared CommonEntity through createCommonEntity before
 * handing it to dispatchReport. A small state machine in the state field gates reporting: startPv
 * always reopens it, and the first end or error closes it until the next startPv. Counters, timers
 * and the session id live in fields and are cleared by resetState after each end.
 */
package com.rallerel.media.report;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rallerel.media.config.NetPlayConfig;
import com.rallerel.media.drm.IDrmSession;
import com.rallerel.media.drm.MgtvDrmHelper;
import com.rallerel.media.global.Constants;
import com.rallerel.media.global.PlayerReferenceObserver;
import com.rallerel.media.p2p.P2pMgr;
import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.player.net.IpUtil;
import com.rallerel.media.player.MgtvPlayerCore;
import com.rallerel.media.player.NativePlayer;
import com.rallerel.media.player.helper.MediaCodecHelp;
import com.rallerel.media.player.libnative.ImgoMediaPlayerLib;
import com.rallerel.media.player.loader.ImgoLibLoader;
import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.media.player.pragma.PlayerConfig;
import com.rallerel.media.player.smooth.SmoothMediaSource;
import com.rallerel.media.player.utils.CodeUtil;
import com.rallerel.media.player.utils.StringUtil;
import com.rallerel.media.player.utils.SystemUtil;
import com.rallerel.imgo.util.UrlUtil;
import com.rallerel.media.report.format.JoinParamBuilder;
import com.rallerel.media.report.format.ParamBuilder;
import com.rallerel.media.report.util.HashUtil;
import com.rallerel.media.report.util.IoUtil;
import com.rallerel.media.report.util.EntityMapper;
import com.rallerel.media.report.util.DeviceInfo;
import com.rallerel.media.report.util.NetworkUtil;
import com.rallerel.media.report.entity.BufferEntity;
import com.rallerel.media.report.entity.CommonEntity;
import com.rallerel.media.report.entity.EndEntity;
import com.rallerel.media.report.entity.ErrorEntity;
import com.rallerel.media.report.entity.HeartBeatEntity;
import com.rallerel.media.report.entity.PVEntity;
import com.rallerel.media.report.entity.SeekEntity;
import com.rallerel.media.report.entity.ServiceEntity;
import com.rallerel.media.report.entity.VVEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PlayerReportManager {
    /**
     * Shared two-decimal formatter used for the property value appended to the end event's render
     * field, so 1.5 is written as "1.50".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public Context context;
    public MgtvMediaPlayer player;
    public String sessionId;
    /**
     * Wall-clock millis at the last startPv, and -1 when unset; startVv measures startup time from
     * it and the end and error events use it for elapsed seconds before the first frame.
     */
    public long vvStartTime = -1;

    /**
     * Buffer and seek counts since the last resetState; each start event raises the count before
     * reporting, so the first buffer of a play is sent with idx "1".
     */
    public int bufferCount;
    /**
     * Start times of the open buffer and seek phases, with -1 meaning none; the matching end event
     * measures its duration from them.
     */
    public long bufferStartTime = -1;
    public int seekCount;
    public long seekStartTime = -1;

    /**
     * Lifecycle gate: isReportable is false in ERR and END, which blocks VV, buffer, seek,
     * heartbeat, end and error events until startPv sets PV again.
     */
    public ReportState state = ReportState.NONE;
    public ReportParams params;
    /**
     * Monitor taken by every public event method so that state, counters and timers change
     * together; the helpers below do not lock and rely on their callers.
     */
    public Object lock = new Object();

    public SmoothMediaSource smoothSource;
    /**
     * Selects the smooth-switch reporting path: reschg is forced to "4", p2ps comes from the
     * player, and the VV stage times come from smoothSource.
     */
    public boolean useSmooth;

    public PlayerReportManager(MgtvMediaPlayer player, boolean useSmooth){
        // Takes the context from the player, so a null player gives a null context and no
        // broadcast can be sent.
        this((player == null ? null : player.getContext()), player, useSmooth);
    }

    public PlayerReportManager(Context context, MgtvMediaPlayer player){
        this(context, player, false);
    }

    public PlayerReportManager(Context context, MgtvMediaPlayer player, boolean useSmooth){
        this.context = context;
        this.player = player;
        this.useSmooth = useSmooth;
    }

    public void setSmoothSource(SmoothMediaSource smoothSource) {
        this.smoothSource = smoothSource;
    }

    public void setParams(ReportParams params) {
        this.params = params;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void onPlaying() {
    }

    /**
     * The count is raised before the seek event so that event carries the new index;
     * reportSeek("0") also starts the seek timer.
     */
    public void onSeekStart() {
        synchronized (lock) {
            seekCount++;
            reportSeek("0");
        }
    }

    /**
     * Sends the seek end with the duration since the matching start, when that start time is set
     * and within the thirty-minute limit.
     */
    public void onSeekEnd() {
        synchronized (lock) {
            reportSeek("1");
        }
    }

    /**
     * Same pattern as seeking: count first, then a start event that records bufferStartTime.
     */
    public void onBufferStart(String buffer_kind) {
        synchronized (lock) {
            bufferCount++;
            reportBuffer("0", buffer_kind);
        }
    }

    public void onBufferEnd(String buffer_kind) {
        synchronized (lock) {
            reportBuffer("1", buffer_kind);
        }
    }

    /**
     * Starts a new reporting cycle; startPv does not check isReportable, so this call always
     * sends, even after an earlier end or error.
     */
    public void reportPv() {
        DebugLog.i("ReportManager", "reportPV in");
        synchronized (lock) {
            startPv();
        }
        DebugLog.i("ReportManager", "reportPV out");
    }

    /**
     * Sends the video-view event, which is dropped once the state is ERR or END.
     */
    public void reportVv() {
        DebugLog.i("ReportManager", "reportVV in");
        synchronized (lock) {
            startVv();
        }
        DebugLog.i("ReportManager", "reportVV out");
    }

    /**
     * Heartbeats go out only while reporting is open and only for VOD or LOCAL content; the
     * caller's sequence number is sent as the service idx, and position and duration are raw
     * player values, not divided to seconds.
     */
    public void reportHeartBeat(int no) {
        synchronized (lock) {
            if (!isReportable() || !isVodOrLocal()) {
                return;
            }
            HeartBeatEntity entity = new HeartBeatEntity();
            if (player != null) {
                entity.current_position = String.valueOf(player.getCurrentPosition());
                entity.duration = String.valueOf(player.getDuration());
            }
            entity.common = createCommonEntity(context);
            entity.common.service.idx = String.valueOf(no);
            dispatchReport(toParamMap(entity));
        }
    }

    /**
     * The protocol code is passed on as the extra code, which drives the error type, the time tag
     * and the exr field.
     */
    public void reportError(int error, int protocolCode, String netErrorExtra) {
        DebugLog.i("ReportManager", "reportErr in." + error + "-" + protocolCode);
        synchronized (lock) {
            dispatchError(error, protocolCode, netErrorExtra);
        }
        DebugLog.i("ReportManager", "reportErr out");
    }

    /**
     * A what of 0 is a normal finish (end code "0"); any other value is an error finish (end code
     * "9"), whose what and extra are appended to the end type.
     */
    public void reportComplete(int what, int extra) {
        DebugLog.i("ReportManager", "reportComplete in. " + what + "-" + extra);
        synchronized (lock) {
            if (what == 0){
                reportEnd("0", what, extra);
            }else{
                reportEnd("9", what, extra);
            }
        }
        DebugLog.i("ReportManager", "reportComplete out.");
    }

    /**
     * Chooses the stop reason from params: an inner retry gives "3", a definition change "2", and
     * a source change or any other target keeps the default "1". Without params the reason is
     * always "1".
     */
    public void reportStop() {
        DebugLog.i("ReportManager", "reportStop in.");
        synchronized (lock) {
            String target = "1";
            if (params != null) {
                if (params.getEnd().isInnerRetry()) {
                    target = "3";
                } else {
                    switch (params.getEnd().getTarget()) {
                        case CHANGE_SOURCE:
                            target = "1";
                            break;
                        case CHANGE_DEFINITION:
                            target = "2";
                            break;
                    }
                }
            }
            reportEnd(target, 0, 0);
        }
        DebugLog.i("ReportManager", "reportStop out.");
    }

    /**
     * Builds a per-play id from a random long, the device manufacturer and model, and the current
     * time, then hashes it. If the hash comes back null or blank, the unhashed text plus a fresh
     * timestamp is returned instead, so the method never returns null.
     */
    public static String createSessionId(Context context) {
        Random r = new Random();
        long session = r.nextLong();
        String info = DeviceInfo.getManufacturer() + DeviceInfo.getModel() + session;
        info = StringUtil.trim(info);
        String tmp = info + System.currentTimeMillis();
        String id = HashUtil.hash(tmp);
        if (id != null && !"".equals(id.trim())) {
            return id;
        } else {
            return info + System.currentTimeMillis();
        }
    }

    /**
     * Wraps the map in an intent with a fixed action and sends it either in-process through
     * LocalBroadcastManager or as a broadcast limited to this app's package. A null context sends nothing, and any exception is
     * printed and swallowed, so a failed send never reaches the player. This method locks on the
     * manager itself, not on lock.
     */
    public final synchronized void sendBroadcastReport(HashMap<String,String> entity, boolean isLocal) {
        try {
            if (context != null) {
                Intent intent = new Intent("mgtv.player.action.PLAYER_REPORT_EVENT");
                intent.putExtra("EXTRA_REPORT_PARAMS", entity);
                if (isLocal) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dispatchReport(HashMap<String,String> entity) {
        //广告及首页不进行上报
        if(params != null && (params.getVideoType() == ReportParams.VideoType.AD_PRE
                                    || params.getVideoType() == ReportParams.VideoType.AD_MID
                                    || params.getVideoType() == ReportParams.VideoType.HOME)){
            return;
        }

        // Only the BROADCAST way uses a package-limited system broadcast; every other setting, including
        // unknown values, sends a local broadcast.
        switch (Constants.REPORT_WAY) {
            case BROADCAST:
                sendBroadcastReport(entity, false);
                break;
            default:
                sendBroadcastReport(entity, true);
                break;
        }
    }

    public static boolean isSpecialError(int error, int extra) {
        return isSpecialErrorCode(error, extra);
    }

    /**
     * True when the primary code is in one fixed set or the extra code is in another; either match
     * is enough. getErrorType uses this to pick the 2xx error types instead of the 1xx ones.
     */
    public static boolean isSpecialErrorCode(int error, int extra) {
        return error == 300001
                || error == 300002
                || error == 300003
                || error == 300004
                || extra == 100911
                || extra == 100910;
    }

    public final boolean isReportable() {
        return (state != ReportState.ERR && state != ReportState.END);
    }

    /**
     * With no params the content is never treated as VOD or LOCAL, so heartbeats are skipped.
     */
    public final boolean isVodOrLocal() {
        if (params != null) {
            return (params.getVideoType() == ReportParams.VideoType.VOD || params.getVideoType() == ReportParams.VideoType.LOCAL);
        }
        return false;
    }

    public final CommonEntity createCommonEntity(Context context) {
        return createCommonEntity(context, null);
    }

    /**
     * Builds the fields shared by every event. Values from the player are written first and values
     * from params may overwrite them: vtp, s3 and reschg all end up from params when params is
     * set. The session id is created on first use if startPv has not set one. The extra argument
     * is accepted but not read here.
     */
    public final CommonEntity createCommonEntity(Context context, ReportExtra extra) {
        CommonEntity entity = new CommonEntity();
        ServiceEntity service = entity.service;
        if (sessionId == null) {
            sessionId = createSessionId(this.context);
        }

        entity.psuuid = sessionId;

        // A globally set app version wins; when it is empty the version is read from the package
        // info.
        String app_version = ReportParams.GlobalSet.getsAppVersionName();
        if (StringUtil.isEmpty(app_version)) {
            entity.aver = DeviceInfo.getAppVersion(context);
        } else {
            entity.aver = app_version;
        }

        entity.time = String.valueOf(System.currentTimeMillis());
        entity.mod = DeviceInfo.getModel();
        entity.mf = DeviceInfo.getManufacturer();
        entity.net = NetworkUtil.getNetworkType(context);
        entity.sver = DeviceInfo.getOsVersion();
        entity.psdkv = DeviceInfo.getSdkVersion();
        entity.logver = PlayerConfig.getLibFullVersion();
        entity.prst = NetPlayConfig.getPrst();

        if (player != null) {
            // Player-derived fields are filled only when a player is attached; with no player
            // these fields keep their defaults and url-based codes fall back as described in
            // getUrlFormatCode.
            entity.prottp = buildProtocolType(player.getPlayingUrl());
            entity.vtp = getVideoTypeCode(player.getVideoType());
            entity.sctp = String.valueOf(player.getDataSourceTypeOrdinal());
            // A player type of 0 is reported as "1" and every other type as "0".
            entity.ptp = player.getPlayerType() == 0 ? "1" : "0";
            // logver gets two suffixes: the last retry error code, or "n" when it is 0, and then
            // the address info from params, or "n" without params. For example, library version V,
            // retry code 0 and address info 2 give "V_n_2".
            entity.logver = entity.logver + "_" + (player.getRetryLastErrorCode() != 0 ? player.getRetryLastErrorCode() : "n");
            if (params != null) {
                entity.logver = entity.logver + "_" + params.getAddrInfoInt();
            }else{
                entity.logver = entity.logver + "_" + "n";
            }
            // Local content reports the download SDK version in dnst; otherwise the player's
            // maximum DNS type is used.
            if (params != null && params.getVideoType() == ReportParams.VideoType.LOCAL) {
                entity.dnst = params.getDownloadSDKVersion();
            }else if(player != null){
                entity.dnst = "" + player.getMaxDnsType();
            }

            if (player.getVideoType() == ReportParams.VideoType.HOME_PREVIEW || player.getVideoType() == ReportParams.VideoType.INTERACTIVE) {
                entity.s3 = player.getPlayerMode() + "";
            }
            // Positions and duration are sent in whole seconds, truncated; ct and et are both the
            // current position.
            service.ct = String.valueOf(player.getCurrentPosition() / 1000);
            service.et = String.valueOf(player.getCurrentPosition() / 1000);
            service.vts = String.valueOf(player.getDuration() / 1000);

            // fstime defaults to "n" and takes the second "/"-separated part only when there are
            // at least two parts and the first is not "21": "5/1200" gives "1200", while "21/1200"
            // or "1200" keep "n".
            entity.fstime = "n";
            String fs = player.getFstime();
            if(!StringUtil.isEmpty(fs)){
                String[] f_arr = fs.split("/");
                if(f_arr != null && f_arr.length >= 2 && !"21".equalsIgnoreCase(f_arr[0])){
                    entity.fstime = f_arr[1];
                }
            }
            entity.imp4d = player.getImp4dh()+"";
            entity.mpx = player.getMpx() + "";

            // DRM type and info come from the active session; a DRM library load error is appended
            // to drmdi after "__de_", and the key method name after "__km_".
            IDrmSession drmSession = player.getDrmSession();
            if (drmSession != null) {
                entity.drmt = drmSession.getDrmt();
                entity.drmdi = drmSession.getDrmdi();
                String err = ImgoLibLoader.getInstance().getDrmLibLoadErrorMsg();
                if(!StringUtil.isEmpty(err)){
                    entity.drmdi += "__de_" + err;
                }
            }

            String drmMethod = player.getCurrentDrmMetodName();
            if(!StringUtil.isEmpty(drmMethod)){
                entity.drmdi += "__km_" + drmMethod;
            }

            // CDN flag, scid and pbox are read as query parameters of the original, unrewritten
            // playing URL.
            entity.pcdnf = UrlUtil.getUrlParamsValue(player.getPlayingOriginUrl(), "pcdnFlag");
            entity.scid = UrlUtil.getUrlParamsValue(player.getPlayingOriginUrl(), "scid");
            entity.pbox = UrlUtil.getUrlParamsValue(player.getPlayingOriginUrl(), "pbox");
            entity.vfmt = player.getVideoFormat();
            entity.afmt = player.getAudioFormat();

            entity.waev = player.waev;
            entity.wadls = player.wadls + "";
            entity.tldls = MgtvPlayerCore.getDlopenStatus();
        }

        entity.appgn = DeviceInfo.getPackageName(context);

        // In smooth mode reschg is set to "4" and stays so, since the params value below is
        // applied only when smooth mode is off.
        if (useSmooth) {
            entity.reschg = "4";
        }

        if (params != null) {
            entity.renvtp = String.valueOf(params.getRenvtp());
            entity.suuid = params.getVideoSession();
            entity.vtp = getVideoTypeCode(params.getVideoType());
            entity.retry = String.valueOf(params.getRetryIndex());
            if (!useSmooth) {
                entity.reschg = String.valueOf(params.getCaseType());
            }
            entity.proxy = String.valueOf(params.getProxyType().ordinal());

            // For local content snum1 gains one digit about file integrity: a stored local value
            // of "0" or "1" is appended as is; otherwise "2" when there is no remote MD5, "3" when
            // there is no local MD5, and "1" or "0" for a match or a mismatch. The digit is
            // appended to the field's existing value.
            if (params.getVideoType() == ReportParams.VideoType.LOCAL) {
                if (!"0".equalsIgnoreCase(params.getLocalMd5()) && !"1".equalsIgnoreCase(params.getLocalMd5())) {
                    if (params.getRemoteMd5() != null && !"".equalsIgnoreCase(params.getRemoteMd5().trim())) {
                        if (params.getLocalMd5() != null && !"".equalsIgnoreCase(params.getLocalMd5().trim())) {
                            entity.snum1 += IoUtil.isMd5Equal(params.getRemoteMd5(), params.getLocalMd5()) ? "1" : "0";
                        } else {
                            entity.snum1 += "3";
                        }
                    } else {
                        entity.snum1 += "2";
                    }
                } else {
                    entity.snum1 += params.getLocalMd5();
                }
            }else if(params.getVideoType() == ReportParams.VideoType.VOD){
                // For VOD, snum1 is replaced by the player's maximum DNS time in milliseconds.
                if(player != null){
                    entity.snum1 = String.valueOf(player.getMaxDnsMs());
                }
            }

            entity.abt = params.getAbt();
            entity.exCommonFields = params.getExCommonFields();
            entity.vid = params.getVid();
            // The CDN address comes from params; when it is empty or "n", the host name of the
            // original playing URL is used if it can be parsed.
            entity.url = params.getCdnip();
            if(StringUtil.isEmpty(entity.url) || "n".equalsIgnoreCase(entity.url)){
                if(player != null){
                    String ip = UrlUtil.getHostName(player.getPlayingOriginUrl());
                    if(!StringUtil.isEmpty(ip)){
                        entity.url = ip;
                    }
                }
            }
            // chash is render type, enhance-quality type and, with a player, a software-render
            // flag, for example "1_0_1". Immersive content replaces all of this with "sc_" and the
            // decoder color format.
            entity.chash = params.getRenderType() + "_" + params.getEnhanceQualityType();

            //附加是否使用 sw 渲染
            if(player != null){
                entity.chash +=  ("_" + (player.isMediaCodecSWRender() ? "1" : "0"));
            }

            if(player != null && params.getVideoType() == ReportParams.VideoType.IMMERSIVE){
                entity.chash = "sc_" + player.getMediaCodecColorFormat();
            }

            if (useSmooth) {
                entity.p2ps = (player != null ? ("" + player.getSwitchP2ps()) : "00");
            } else {
                entity.p2ps = params.getP2ps() + "";
            }
            entity.rdtp = params.getRenderType() + "";
            // s2 classifies the CDN address: "0" when empty, "1" for a literal IP, and "2" for
            // anything else such as a host name.
            String cdnip = params.getCdnip();
            if (StringUtil.isEmpty(cdnip)) {
                entity.s2 = "0";
            } else {
                if (IpUtil.isIp(cdnip)) {
                    entity.s2 = "1";
                } else {
                    entity.s2 = "2";
                }
            }
            entity.s3 = params.getDef();
            entity.has_ad = params.getHasAd() + "";
            // DRM proxy types with DRM params report a version "1" detail string (license, firm,
            // error code and a duration flag); all other cases report a version "3" string built
            // from the key-info result.
            if (params != null && params.getDrm() != null && (params.getProxyType() == ReportParams.ProxyType.NOPROXY_DRM
                    || params.getProxyType() == ReportParams.ProxyType.P2P_DRM || params.getProxyType() == ReportParams.ProxyType.UNICOM_DRM)) {
                ParamBuilder result = new JoinParamBuilder();
                result.add("v", "1");
                result.add("lic", params.getDrm().lic);
                result.add("firm", params.getDrm().firm);
                result.add("ec", params.getDrm().ec);
                if(player != null){
                    // The "de" flag is "0" when the player knows a positive duration and "1"
                    // otherwise.
                    result.add("de", player.getDuration() > 0 ? "0" : "1");
                }
                entity.dsc = result.toString();
            } else {
                if (params != null) {
                    ParamBuilder result = new JoinParamBuilder();
                    result.add("v", "3");
                    result.add("kerr", params.getKeyInfo().keyInfoRet+"");
                    result.add("vid", params.getKeyInfo().keyinfoVid);
                    result.add("def", params.getKeyInfo().keyinfoDef);
                    result.add("url",UrlUtil.getHostName(params.getKeyInfo().keyinfoUrl));
                    result.add("fn", UrlUtil.getFileName(params.getKeyInfo().keyinfoUrl));
                    if(!StringUtil.isEmpty(params.getKeyInfo().reqHttpCode)){
                        result.add("hc", params.getKeyInfo().reqHttpCode);
                    }
                    if(!StringUtil.isEmpty(params.getKeyInfo().reqErrMsg)){
                        String errMsg = params.getKeyInfo().reqErrMsg;
                        // Key request error messages are cut to their first eight characters, so
                        // "connection reset" is sent as "connecti".
                        int length = errMsg.length();
                        result.add("em", errMsg.substring(0, length > 8 ? 8 : length));
                    }
                    result.add("try", params.getIstry());
                    // IP kind of the last connection: "0" with no player, "2" for IPv6, "1" for
                    // IPv4, and "0" for anything else.
                    String nip = "2";
                    if(player == null){
                        nip = "0";
                    }else if(!IpUtil.isIpv6(player.getLastIP())){
                        nip = IpUtil.isIpv4(player.getLastIP()) ? "1" : "0";
                    }
                    result.add("ip", nip);
                    if(player != null){
                        result.add("de", player.getDuration() > 0 ? "0" : "1");
                    }
                    entity.dsc = result.toString();
                }
            }
            /**
             * 0表示失败，非0表示成功
             */
            String iskidret = (params.getKeyInfo().keyInfoRet != 0) ? "0" : (params.getKeyInfo().keyInfoSetLayer + "");
            // Three characters: key info exists, key info set, and then "0" when the key result is
            // non-zero or the set layer otherwise. Exists, set, result 0 and layer 2 give "112".
            entity.iskid = (params.getKeyInfo().keyInfoExist ? "1" : "0") + (params.getKeyInfo().keyInfoSet ? "1" : "0") + iskidret;
            entity.svtp = "" + params.getSvtp();
            String svds = params.getSvds();
            // svds is sent only when it starts with "FFF", compared case-insensitively; any other
            // value leaves the field at its default.
            if(svds!=null && svds.toUpperCase().startsWith("FFF")){
                entity.svds = svds;
            }
            entity.encinfo = params.getEncinfo();
            // p2pt is 0 without P2P and 1 with it, raised to 2 for the MG flavour. When the read
            // data source type is not 2, the kind is also inferred from the playing URL; if it
            // differs, it is appended, so params without P2P and a YF proxy URL give "0_1".
            int p2pt = params.isP2p() ? 1 : 0;
            //进一步区分 mg p2p 与 yf proxy p2p
            if(1 == p2pt && P2pMgr.isMgP2p()){
                p2pt = 2;
            }
            String p2ptProxySuffix = "";
            if(player != null && player.getReadDataSourceType() != 2){
                int pt = 0;
                if(P2pMgr.isYfProxyP2p(player.getPlayingUrl())){
                    pt = 1;
                }else if(P2pMgr.isMgProxyP2p(player.getPlayingUrl())){
                    pt = 2;
                }
                if(p2pt != pt){
                    p2ptProxySuffix = ("_" + pt);
                }
            }
            entity.p2pt = "" + p2pt + p2ptProxySuffix;
            entity.flowt = params.getFlowt();
            entity.sptp = params.getSptp() + "";
            entity.fhash = params.getVideoFileHash();
            // Address type defaults to "n" and is taken from the global network config when one
            // exists.
            entity.addrty = "n";
            NetPlayConfig config = NetPlayConfig.getsGlobalNetPlayConfig();
            if(config != null){
                entity.addrty = config.getAddrinfo_type();
            }

            // The service block copies the per-play business identifiers from params one to one;
            // only pt goes through getVideoTypeCode.
            service.bsid = params.getBsid();
            service.pay = params.getPay();
            service.fpid = params.getFpid();
            service.ap = params.getAp();
            service.def = params.getDef();
            service.fpn = params.getFpn();
            service.url = params.getUrl();
            service.vid = params.getVid();
            service.cdnip = params.getCdnip();
            service.plid = params.getPlid();
            service.fpa = params.getFpa();
            service.cid = params.getCid();
            service.istry = params.getIstry();
            service.isad = params.getIsad();
            service.pt = getVideoTypeCode(params.getVideoType());
            service.cf = params.getCf();
            service.switcher = params.getSwitcher();
            service.submit = params.getSubmit();
            service.bdid = params.getBdid();
            service.cpn = params.getCpn();
            service.datano = params.getDatano();
            service.refmdid = params.getRefmdid();
            service.acp = params.getAcp();
            service.exServiceFields = params.getExServiceFields();
        }
        // The count of live player references is appended to the render type on every event, with
        // or without params.
        entity.rdtp += "_ref_"+ PlayerReferenceObserver.size();

        //start S4K
        ArrayList<MediaCodecHelp.CodecPerformance> cpfList = null;
        // The codec performance list is queried only when the cached static list is empty.
        if (MediaCodecHelp.sCodecPerformanceList.isEmpty()) {
            cpfList = MediaCodecHelp.getCodecPerformanceList(false);
        } else {
            cpfList = MediaCodecHelp.sCodecPerformanceList;
        }
        // Each codec family gets a 4K flag, set if any of its entries names the UHD or SHD
        // performance level, and a "__"-joined list of "H264_" or "H265_" plus performance and HDR
        // text.
        int s4k_h264 = 0, s4k_h265 = 0;
        String cdpf_h264 = null, cdpf_h265 = null;
        for (int i = 0; i < cpfList.size(); i++) {
            String mime = cpfList.get(i).mimeType;
            String pf = cpfList.get(i).performance;
            String hdr = cpfList.get(i).hdr;
            if (mime.equals(MediaCodecHelp.AMIME_VIDEO_AVC)) {
                if (pf.contains(MediaCodecHelp.UHD) || pf.contains(MediaCodecHelp.SHD)) {
                    s4k_h264 = 1;
                }
                if (StringUtil.isEmpty(cdpf_h264)) {
                    cdpf_h264 = "H264_" + pf + hdr;
                } else {
                    cdpf_h264 += "__H264_" + pf + hdr;
                }
            }
            if (mime.equals(MediaCodecHelp.AMIME_VIDEO_HEVC)) {
                if (pf.contains(MediaCodecHelp.UHD) || pf.contains(MediaCodecHelp.SHD)) {
                    s4k_h265 = 1;
                }
                if (StringUtil.isEmpty(cdpf_h265)) {
                    cdpf_h265 = "H265_" + pf + hdr;
                } else {
                    cdpf_h265 += "__H265_" + pf + hdr;
                }
            }
        }
        // Two digits, H.264 then H.265, so "10" means only H.264 reported a 4K level.
        entity.s4k = s4k_h264 + "" + s4k_h265;

        entity.srpf = MediaCodecHelp.getScreenPerformance(context);
        // A family with no entries leaves its string null, which string concatenation writes as
        // "null" in cdpf.
        entity.cdpf = cdpf_h264 + "__" + cdpf_h265;
        //end S4K

        entity.tappgn = ReportParams.GlobalSet.getsValidPackageNames();
        entity.emdid = ReportParams.GlobalSet.getsChannelId();

        return entity;
    }

    /**
     * Accepts 0 to 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes; longer or negative
     * spans are not reported as durations.
     */
    public final boolean isValidDuration(long duration) {
        return duration >= 0 && duration <= 30 * 60 * 1000;
    }

    /**
     * Concatenates the URL protocol, the format code from getUrlFormatCode, "_" and the player's
     * file format when not blank. If the protocol is "http", the URL ends in .mp4 and the file
     * format is blank, the result is "http2_".
     */
    public final String buildProtocolType(String playUrl) {
        String protocol = UrlUtil.getProtocol(playUrl);
        String decodeType = "";
        if (player != null && player.getFileFormat() != null && !"".equals(player.getFileFormat().trim())) {
            decodeType = player.getFileFormat();
        }
        return protocol + getUrlFormatCode() + "_" + decodeType;
    }

    /**
     * Suffix codes: "1" for .m3u8 or .m3u, "2" for .mp4, "4" for .ts, "5" for .tmp, "0" for
     * anything else, and "-1" when no player is attached. The suffixes are checked in that order.
     */
    public final String getUrlFormatCode() {
        if (player != null) {
            if (UrlUtil.isSuffixUrl(player.getPlayingUrl(), ".m3u8") || UrlUtil.isSuffixUrl(player.getPlayingUrl(), ".m3u")) {
                return "1";
            } else if (UrlUtil.isSuffixUrl(player.getPlayingUrl(), ".mp4")) {
                return "2";
            } else if (UrlUtil.isSuffixUrl(player.getPlayingUrl(), ".ts")) {
                return "4";
            } else if (UrlUtil.isSuffixUrl(player.getPlayingUrl(), ".tmp")) {
                return "5";
            } else {
                return "0";
            }
        } else {
            return "-1";
        }
    }

    /**
     * Flattens an event entity into the string map that is placed in the broadcast.
     */
    public final HashMap<String, String> toParamMap(Object entity){
        return EntityMapper.toMap(entity);
    }

    /**
     * Clears the counters and the view start time after an end or before a new view. The end
     * target is one-shot: a pending inner-retry flag is cleared, and otherwise the target goes
     * back to a source change, so the next stop reports "1" unless it is set again.
     */
    public final void resetState() {
        bufferCount = 0;
        seekCount = 0;
        vvStartTime = -1;
        if (params != null) {
            if (params.getEnd().isInnerRetry()) {
                params.getEnd().setInnerRetry(false);
            } else {
                params.getEnd().setTarget(ReportParams.End.Target.CHANGE_SOURCE);
            }
        }
    }

    /**
     * Decoder switch code: with no switch, "1" for hardware decoding and "0" for software; "2"
     * after a reset switch to software, "3" after a default switch to software, and "4" for any
     * other switch type. The player must not be null.
     */
    public final String getHwSwitchType(MgtvMediaPlayer player){
        String hwSwitchType = String.valueOf(0);
        switch (player.getHw2SwType()){
            case NONE:
            {
                if(player.isHardware()){
                    hwSwitchType = String.valueOf(1);
                }else{
                    hwSwitchType = String.valueOf(0);
                }
            }
            break;
            case HW_2_SW_RESET:
            {
                hwSwitchType = String.valueOf(2);
            }
            break;
            case HW_2_SW_DEFAULT:
            {
                hwSwitchType = String.valueOf(3);
            }
            break;
            default:
            {
                hwSwitchType = String.valueOf(4);
            }
        }
        return hwSwitchType;
    }

    /**
     * Chooses the error type from the special-code test and whether a frame was rendered: not
     * rendered gives "201" or "101"; rendered gives "203" for the 300003 code, "202" for other
     * special codes, and "102" for ordinary ones.
     */
    public final String getErrorType(MgtvMediaPlayer player, int error, int extra){
        String errorType = "";
        if(isSpecialError(error, extra)){
            if (player == null || !player.isRendered()) {
                errorType = "201";
            } else {
                if (error == 300003) {
                    errorType = "203";
                } else {
                    errorType = "202";
                }
            }
        }else{
            if (player == null || !player.isRendered()) {
                errorType = "101";
            } else {
                errorType = "102";
            }
        }
        return errorType;
    }

    /**
     * Converts the video type to its report code; a code of "1" becomes "3" when the playing URL
     * is local.
     */
    public final String getVideoTypeCode(ReportParams.VideoType videoType) {
        String ptCode = ReportParams.getVideoTypeStr(videoType);
        switch (ptCode) {
            case "1":
                if (player != null && UrlUtil.isLocal(player.getPlayingUrl())) {
                    ptCode = "3";
                }
                break;
        }
        return ptCode;
    }

    /**
     * Only for HTTP 4xx errors seen more than 540 seconds after leaving: the time is capped at
     * 7200 and bucketed per 1800 seconds. A leave time of 4000 gives 1 + 4000 / 1800 = 3, so the
     * tag is "err_3_" plus the extra code; the cap limits the bucket to 5. Otherwise it returns
     * null.
     */
    public final String buildErrorTimeTag(int error, int extra){
        String errTimeTag = null;
        long leaveTime = 0;
        if (params != null) {
            leaveTime = params.getLeaveTimeS();
            if (CodeUtil.isHttp4XX(error, extra) && leaveTime > 540) {
                if(leaveTime > 7200) leaveTime = 7200;
                int suffix = 1 + (int) leaveTime / 1800;
                errTimeTag = "err_" + suffix + "_" + extra;
            }
        }
        return errTimeTag;
    }

    /**
     * Opens a new cycle: counters reset, state PV, view timer started, and a new session id, so
     * every page view starts a new session.
     */
    public final void startPv() {
        resetState();
        state = ReportState.PV;
        vvStartTime = System.currentTimeMillis();
        sessionId = createSessionId(context);
        PVEntity entity = new PVEntity();
        entity.common = createCommonEntity(context);
        if (entity.common != null && player != null && player.getCacheTsPaths() != null) {
            int count = player.getCacheTsPaths().length;
        }

        if(entity.common != null){
            // For page views drmdi is replaced by the root flag and Widevine support, plus
            // WisePlay support on HUAWEI devices, joined by "__".
            ParamBuilder drmExInfo = new JoinParamBuilder("__");
            drmExInfo.add("root", SystemUtil.isRoot()+"");
            drmExInfo.add("wv", MgtvDrmHelper.getWidevineSupportMsg());
            //仅华为设备上报该指标
            if("HUAWEI".equalsIgnoreCase(DeviceInfo.getManufacturer())){
                drmExInfo.add("wp", MgtvDrmHelper.getWisePlaySupportMsg());
            }
            entity.common.drmdi = drmExInfo.toString();
        }

        dispatchReport(toParamMap(entity));
    }

    public final void startVv() {
        //err 或者 end 状态后不再上报
        if (!isReportable()) {
            return;
        }

        state = ReportState.VV;
        VVEntity entity = new VVEntity();
        String hwCdTp = getDecoderName();
        // cdtp combines the decoder name, the platform, and 0/1 flags for whether the create and
        // flush codec block lists have entries.
        entity.cdtp = hwCdTp + "_" + DeviceInfo.getCpuHardware()
                + "_cbl_" + (MediaCodecHelp.sCreateCodecBlackList.isEmpty() ? 0 : 1)
                + "_fbl_" + (MediaCodecHelp.sFlushCodecBlackList.isEmpty() ? 0 : 1);
        // Startup time is measured only after a startPv; values over thirty minutes or negative
        // are sent as "0".
        if (vvStartTime > 0) {
            long dlt = System.currentTimeMillis() - vvStartTime;
            if (isValidDuration(dlt)) {
                entity.ltst = String.valueOf(dlt);
            }else{
                entity.ltst = "0";
            }
            DebugLog.i("ReportManager", "reportVV render_start cost:" + dlt + " ms");
        }
        if(player != null){
            entity.dectp = player.getCurrentVideoDecoderName();
            entity.hddc = getHwSwitchType(player);
            // mp is "1" when the view starts more than ten seconds into the media.
            if(player.getCurrentPosition() > 10 * 1000)
                entity.mp = "1";
            else
                entity.mp = "0";
            entity.cip = player.getLastIP();

            if(player.getImgoMediaPlayer() != null){
                ParamBuilder netd = new JoinParamBuilder();
                NativePlayer basePlayer = player.getImgoMediaPlayer().getActivePlayer();
                if (basePlayer instanceof ImgoMediaPlayerLib) {
                    ImgoMediaPlayerLib imgoMediaPlayerLib = (ImgoMediaPlayerLib) basePlayer;
                    long vvt = imgoMediaPlayerLib.getVVTimeStatisticVVT();
                    long vvBt = imgoMediaPlayerLib.getVVTimeStatisticVVBT();
                    // In smooth mode stages 2, 3 and 5 are zero and stages 1, 4, 6 and total time
                    // come from the smooth source if one is set; otherwise all stages come from
                    // the native player.
                    if(useSmooth){
                        entity.t2 = "0";
                        entity.t3 = "0";
                        entity.t5 = "0";

                        if(smoothSource != null){
                            entity.t1 = smoothSource.getVVTimeT1()+"";
                            entity.t4 = smoothSource.getVVTimeT4()+"";
                            entity.t6 = smoothSource.getVVTimeT6()+"";
                            entity.vvt = smoothSource.getVVTimeVVT()+"";
                        }
                    }else {
                        entity.t1 = imgoMediaPlayerLib.getVVTimeStatisticT1() + "";
                        entity.t2 = imgoMediaPlayerLib.getVVTimeStatisticT2() + "";
                        entity.t3 = imgoMediaPlayerLib.getVVTimeStatisticT3() + "";
                        entity.t4 = imgoMediaPlayerLib.getVVTimeStatisticT4() + "";
                        entity.t5 = imgoMediaPlayerLib.getVVTimeStatisticT5() + "";
                        entity.t6 = imgoMediaPlayerLib.getVVTimeStatisticT6() + "";
                        entity.vvt = vvt + "";
                    }
                    entity.vvbt = vvBt + "";

                    // vvs is the startup download rate in bytes per second: 500000 bytes over a
                    // vvt of 250 ms gives 1000 * 500000 / 250 = 2000000. With vvt 0 or less, the
                    // raw byte count is sent.
                    long flw = player.getInnerFlowDataStatistic().getTotalBytes();
                    //下载速度不能除以零,否则数据异常.
                    if(vvt > 0){
                        entity.vvs = (1000 * flw / vvt) + "";
                    }else{
                        entity.vvs  = flw + "";
                    }
                    netd.add("svc", "" + player.getNetdSVCTimeMs());
                    netd.add("vvb", "" + flw);
                    netd.add("buft", "" + player.getVVbuft());
                    entity.netd = netd.toString();
                    long dlpt = imgoMediaPlayerLib.getVVTimeStatisticDLPT();
                    entity.dlpt = dlpt + "";
                }
            }
            entity.vsinfo = player.hdrInfo;
        }
        entity.common = createCommonEntity(context);

        // For VOD, s3 gets "_s" when the source size matches the decoded size, or "_n_" with both
        // sizes, for example "_n_1920x1080_1280x720".
        if (entity.common != null && player != null && params != null) {
            if (params.getVideoType() == ReportParams.VideoType.VOD) {
                MgtvMediaPlayer.DataSourceInfo dataSourceInfo = player.getDataSourceInfo();
                if (dataSourceInfo != null) {
                    if (dataSourceInfo.getVideoWidth() == player.getVideoWidth() && dataSourceInfo.getVideoHeight() == player.getVideoHeight()) {
                        entity.common.s3 += "_s";
                    } else {
                        entity.common.s3 += ("_n" +
                                "_" + dataSourceInfo.getVideoWidth() + "x" + dataSourceInfo.getVideoHeight() +
                                "_" + player.getVideoWidth() + "x" + player.getVideoHeight());
                    }
                }
            }
        }
        dispatchReport(toParamMap(entity));
    }

    /**
     * buffer_type "0" starts a buffer phase and records its time; "1" sends the elapsed
     * milliseconds as td when a start is known and the span is valid. idx is the running buffer
     * count.
     */
    public final void reportBuffer(String buffer_type, String buffer_kind) {
        if (!isReportable()) {
            return;
        }
        BufferEntity entity = new BufferEntity();
        entity.buffer_type = buffer_type;
        entity.buffer_kind = buffer_kind;
        entity.common = createCommonEntity(context);

        if (buffer_type.equals("0")) {
            bufferStartTime = System.currentTimeMillis();
        } else if (bufferStartTime > -1) {
            long cur = System.currentTimeMillis();
            long dlt = cur - bufferStartTime;
            if (isValidDuration(dlt)) {
                entity.common.service.td = String.valueOf(dlt);
            }
        }
        entity.common.service.idx = String.valueOf(bufferCount);
        dispatchReport(toParamMap(entity));
    }

    //buffer_type 0表示开始，1表示结束
    public final void reportSeek(String buffer_type) {
        if (!isReportable()) {
            return;
        }
        SeekEntity entity = new SeekEntity();
        entity.seek_type = buffer_type;
        entity.common = createCommonEntity(context);
        //开始
        if (buffer_type.equals("0")) {
            seekStartTime = System.currentTimeMillis();
        } else if (seekStartTime > -1) {
            long cur = System.currentTimeMillis();
            long dlt = cur - seekStartTime;
            if (isValidDuration(dlt)) {
                entity.common.service.td = String.valueOf(dlt);
            }
        }
        entity.common.service.idx = String.valueOf(seekCount);
        dispatchReport(toParamMap(entity));
    }

    /**
     *
     * @param endCode 0:表示正常播放结束
     *                9:表示错误结束
     */
    public final void reportEnd(String endCode, int error, int extra) {
        //err状态后不再上报
        //只有在一个视频中上报后,才不再进行上报,一个视频播放完成或异常退出后,可以切换另外一个视频.
        if (!isReportable()) {
            return;
        }
        // End clears the open buffer and seek timers and closes reporting before the event is
        // built, so later buffer or seek calls are ignored.
        bufferStartTime = seekStartTime = -1;
        state = ReportState.END;
        EndEntity entity = new EndEntity();
        //已渲染为20，未渲染为10
        String prefix = (player != null && player.isRendered() ? "20_" : "10_");
        String suffix = "";
        if (player != null && player.getDrmSession() != null) {
            if(player.getImgoMediaPlayer() != null){
                NativePlayer innerPlayer = player.getImgoMediaPlayer().getActivePlayer();
                if(innerPlayer instanceof ImgoMediaPlayerLib){
                    ImgoMediaPlayerLib imgoInnerPlayer = (ImgoMediaPlayerLib) innerPlayer;
                    suffix = "_" + imgoInnerPlayer.getDrmPreparedStatus();
                }else{
                    suffix = "_n";
                }
            }else{
                suffix = "_n";
            }
        }
        entity.endtp = prefix + endCode + suffix;

        if(player != null){
            // 跳片信息上报
            entity.cdtp = player.getLastTsSkipErrExtra() + "_" + player.getLastTsSkipErrFileName() + "_";

            MgtvPlayerCore innerPlayer = player.getImgoMediaPlayer();
            if(innerPlayer != null && innerPlayer.isDirectPlay()){
                entity.cdtp += "_sie_1_"+innerPlayer.getCurrentMediaUrl();
            }else{
                entity.cdtp += "_sie_0";
            }
            entity.dectp = player.getCurrentVideoDecoderName();
            entity.hddc = getHwSwitchType(player);

            // Play time is the ticker count once rendered; before that it is the whole seconds
            // since the page view started.
            if(player.isRendered()){
                entity.ptst = String.valueOf(player.getPlayTicker().getTickCount());
            }else if(vvStartTime > 0){
                entity.ptst = String.valueOf((System.currentTimeMillis() - vvStartTime)/1000);
            }
            entity.cip = player.getLastIP();
        }
        // Error ends append the codes to endtp and may replace the play time with the 4xx time
        // tag.
        if("9".equalsIgnoreCase(endCode)){ //error
            entity.endtp += ("_" + error + "_" + extra);
            String errTimeTag = buildErrorTimeTag(error, extra);
            if (errTimeTag != null) {
                entity.ptst = errTimeTag;
            }
        }
        entity.common = createCommonEntity(context);
        if(entity.common != null && player != null){
            // Render info gets the frame rate text and a float player property formatted to two
            // decimals; any exception while reading it writes "e" instead.
            entity.common.rdtp += "_fps_" + player.getFpsMsg();
            try {
                entity.common.rdtp += "_ats_" + decimalFormat.format(player.getPropertyFloat(10007,-2));
            }catch (Exception e){
                entity.common.rdtp += "_ats_" + "e";
            }
        }
        dispatchReport(toParamMap(entity));
        // Counters and end target are reset only after the event is sent, so the map already
        // carries the old values.
        resetState();
    }

    /**
     * Reports one error and then sets state ERR, which blocks all further events until the next
     * startPv. The dsc string collects retry, DNS, IP, codec and network details and replaces the
     * common dsc built by createCommonEntity.
     */
    public void dispatchError(int error, int extra, String netErrorExtra) {
        //错误后不在进行任何数据上报,直至播放完成或播放器释放后
        if (!isReportable()) {
            return;
        }

        state = ReportState.ERR;
        ErrorEntity entity = new ErrorEntity();
        entity.et = getErrorType(player, error, extra);
        entity.sc = String.valueOf(error);
        entity.exr = String.valueOf(extra);
        ParamBuilder dsc = new JoinParamBuilder();
        String on = "";
        if (params != null) {
            dsc.add("lc", params.getLastErrorCodeExtra() + "");
        }
        if (player != null) {
            dsc.add("sr", player.getSourceRetryCount() + "");
            dsc.add("sc", player.getSourceRetryCode() + "");
            dsc.add("dns", player.getCurrentDnsDsc());
            dsc.add("live", player.isLive()+"");

            String drmKm = player.getCurrentDrmMetodName();
            if(drmKm != null){
                dsc.add("km", drmKm);
            }
            dsc.add("imp4e", (player.isInitMp4Error() ? "1" : "0"));
            dsc.add("ipn", player.getLastIPCount() +"");
            dsc.add("ipi", player.getLastIpIndex() +"");
            dsc.add("ipt", player.getLastDnsType() + "");
            if(params != null){
                dsc.add("ln", UrlUtil.getFileName(player.getLastRequestUrl()));
            }
            if(player.getImgoMediaPlayer() != null){
                player.getImgoMediaPlayer().getMediaDataSource();
            }
            dsc.add("vcn", player.getCodecName());
            dsc.add("netc", player.isNetworkChangeWhilePlaying() ? "1" : "0");
            dsc.add("lds", player.getLastDlSize() > 0 ? "1" : "0");
            dsc.add("ipf", IpUtil.isIpv4(player.getLastIP()) ? "1" : (IpUtil.isIpv6(player.getLastIP()) ? "2" : "0"));

            // The file name of the original URL is preferred; when that URL is empty, the playing
            // URL is used.
            on = player.getPlayingOriginUrl();
            if(StringUtil.isEmpty(on)){
                on = player.getPlayingUrl();
            }
            if(player.getImgoMediaPlayer() != null){
                dsc.add("gif", player.getImgoMediaPlayer().isStopRequested() ? "1" : "0");
            }

            entity.surl = UrlUtil.urlEncode(player.getPlayingOriginUrl()); //err_info/surl
        }
        dsc.add("on", UrlUtil.getFileName(on));

        entity.cdtp = getDecoderName();
        if(player != null){
            MgtvPlayerCore innerPlayer = player.getImgoMediaPlayer();
            if(innerPlayer != null && innerPlayer.isDirectPlay()){
                entity.cdtp += "_sie_1_"+innerPlayer.getCurrentMediaUrl();
            }else{
                entity.cdtp += "_sie_0";
            }
            entity.dectp = player.getCurrentVideoDecoderName();
            entity.hddc = getHwSwitchType(player);

            if(player.isRendered()){
                entity.ptst = String.valueOf(player.getPlayTicker().getTickCount());
            }else if(vvStartTime > 0){
                entity.ptst = String.valueOf((System.currentTimeMillis() - vvStartTime)/1000);
            }
            entity.cip = player.getLastIP();
        }
        String errTimeTag = buildErrorTimeTag(error, extra);
        if (errTimeTag != null) {
            entity.ptst = errTimeTag;
        }
        entity.common = createCommonEntity(context, new ErrorReportInfo(error, extra, entity));
        DebugLog.i("ReportManager", "reportErr statics_num1:" + entity.common.snum1 + ",video_type" + entity.common.vtp);
        if(entity.common != null) {
            entity.common.dsc = dsc.toString();
        }
        dispatchReport(toParamMap(entity));
    }

    /**
     * Reports the AV1 decoder list when one is available and the H.265 decoder otherwise.
     */
    public final String getDecoderName(){
        String cbCodecDecoder = MediaCodecHelp.getALLAV1Decoder(false);
        if(cbCodecDecoder != null){
            return  cbCodecDecoder;
        }else{
            return MgtvMediaPlayer.getH265Decoder(false);
        }
    }

    /**
     * Marker for optional extra data passed to createCommonEntity.
     */
    public interface ReportExtra {

    }

    /**
     * Carries the error codes and the partly filled error entity; as a non-static inner class it
     * also holds its manager.
     */
    public class ErrorReportInfo implements ReportExtra {
        public int median;
        public int subcode;
        public ErrorEntity errorEntity;

        public ErrorReportInfo(int median, int subcode, ErrorEntity errorEntity) {
            this.median = median;
            this.subcode = subcode;
            this.errorEntity = errorEntity;
        }
    }

    /**
     * NONE before any page view, PV and VV while open, and ERR or END once closed.
     */
    public enum ReportState {
        NONE,
        PV,
        VV,
        ERR,
        END
    }
}
