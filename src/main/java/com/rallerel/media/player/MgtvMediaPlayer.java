/*
 * The player object a user (the player widget) holds: it owns one MgtvPlayerCore of the chosen
 * player type (0 system player, 1 FFmpeg, 2 MediaCodec), passes playback calls to it and answers
 * what the playback reports read about the current play from the core's state. Each opened source
 * starts a report cycle: a page view when it is set, a video view at the first start, seek and
 * stop events as they happen.
 */
package com.rallerel.media.player;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

import com.rallerel.media.drm.IDrmSession;
import com.rallerel.media.report.PlayerReportManager;
import com.rallerel.media.player.helper.MediaCodecHelp;
import com.rallerel.media.player.utils.ExTicker;

import java.io.IOException;

/**
 * Each playback call goes first to the core and then to this object's own bookkeeping: the play
 * ticker, the once-per-source vv flag and the AV play listener. The constructor creates the core
 * and a PlayerReportManager, then gives the core both this player and that manager, so reports
 * from either side go through one manager. Most report getters read the core's public fields at
 * call time and so return whatever the core last stored; a few return fixed values. Per-source
 * state (rendered, vvReported) is reset only in setDataSource.
 */
public class MgtvMediaPlayer {
    /** How a hardware-decoded play fell back to software: not at all, by a reset, or by default. */
    public enum Hw2SwType {
        NONE,
        HW_2_SW_RESET,
        HW_2_SW_DEFAULT
    }

    /** What the user told about the source: its audio format ("aac", "wanos", ...). */
    public static class DataSourceInfo {
        private String audioFormat;
        private int videoWidth;
        private int videoHeight;

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        /**
         * The setters return this so calls chain, e.g. new DataSourceInfo().setVideoSize(1920,
         * 1080).setAudioFormat("aac").
         */
        public DataSourceInfo setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            return this;
        }

        public String getAudioFormat() {
            return audioFormat;
        }

        public DataSourceInfo setAudioFormat(String audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }
    }

    /** Bytes the player read for the current play. */
    public static class FlowDataStatistic {
        private long totalBytes;

        public long getTotalBytes() {
            return totalBytes;
        }
    }

    private final Context context;
    private final int playerType;
    private final MgtvPlayerCore core;
    /**
     * Started in start and stopped in pause, stop and release, so it runs only from a start until
     * the next of those calls. The 1000 is passed to ExTicker unchanged.
     */
    private final ExTicker playTicker = new ExTicker(1000);
    private final FlowDataStatistic flowDataStatistic = new FlowDataStatistic();
    private final PlayerReportManager reportManager;
    /**
     * Cleared in setDataSource and set at the first start after it, so reportVv fires once per
     * source; a pause followed by another start does not report again.
     */
    private boolean vvReported;
    private DataSourceInfo dataSourceInfo;
    private MgtvPlayerListener.OnFrameListener innerFrameListener;
    private MgtvPlayerListener.OnAVPlayListener onAVPlayListener;
    private int videoFrameClockNotifyType;
    private int videoFrameClockNotifyMs;
    private long videoFrameClockNotifyTimeStart;
    private long videoFrameClockNotifyTimeEnd;
    /**
     * Set from outside through setRendered and cleared whenever a new source is set.
     */
    private boolean rendered;
    private int readDataSourceType;
    public String waev;
    public int wadls;
    public String hdrInfo;

    public MgtvMediaPlayer(Context context, int playerType) {
        // Same as the three-argument constructor, with null extras for the core.
        this(context, playerType, null);
    }

    public MgtvMediaPlayer(Context context, int playerType, Bundle extras) {
        this.context = context;
        this.playerType = playerType;
        // The core is built before the report manager, and the manager exists before
        // setReportConfig hands it to the core. Both the core and the manager receive this player
        // while the constructor is still running.
        this.core = new MgtvPlayerCore(playerType, context, extras);
        core.setMediaPlayer(this);
        reportManager = new PlayerReportManager(context, this);
        core.setReportConfig(reportManager);
    }

    public PlayerReportManager getReportManager() {
        return reportManager;
    }

    public MgtvPlayerCore getImgoMediaPlayer() {
        return core;
    }

    public Context getContext() {
        return context;
    }

    public void setDataSource(String path) throws IOException {
        // The per-source flags are cleared before the path is opened. If core.setDataSource throws
        // IOException, the flags stay cleared, but no params are copied and no page view is
        // reported. reportParams is read only after the core has taken the path, so reportPv uses
        // this source's params.
        rendered = false;
        vvReported = false;
        core.setDataSource(path);
        reportManager.setParams(core.reportParams);
        reportManager.reportPv();
    }

    public void setSurface(Surface surface) {
        core.setVideoSurface(surface);
    }

    public void prepareAsync() {
        core.prepareAsyncPlayback();
    }

    public void start() {
        // The order is: the core starts, the ticker runs, the vv report goes out once per source,
        // and then the listener hears true. The listener is told on every start, not only the
        // first.
        core.startPlayback();
        playTicker.start();
        if (!vvReported) {
            vvReported = true;
            reportManager.reportVv();
        }
        if (onAVPlayListener != null) {
            onAVPlayListener.onAVPauseOrPlay(true);
        }
    }

    public void pause() {
        // Mirrors start but sends no report: the ticker stops and the listener hears false.
        core.pause();
        playTicker.stop();
        if (onAVPlayListener != null) {
            onAVPlayListener.onAVPauseOrPlay(false);
        }
    }

    public void setVolume(float left, float right) {
        core.setVolume(left, right);
    }

    public void seekTo(int msec) {
        // The report manager learns of the seek before the core is asked to seek.
        reportManager.onSeekStart();
        core.seekTo(msec);
    }

    public void stop() {
        // The ticker stops before the core does, and reportStop runs after the core has stopped.
        playTicker.stop();
        core.stopPlayback();
        reportManager.reportStop();
    }

    public void release() {
        // Unlike stop, release sends no stop report.
        playTicker.stop();
        core.releasePlayer();
    }

    public boolean isPlaying() {
        return core.isPlaying();
    }

    public long getCurrentPosition() {
        return core.getCurrentPositionMs();
    }

    /** The engine's duration of the source; the core's own duration field is set only by native info. */
    public long getDuration() {
        // Reads the duration through MgtvPlayerCore.playerOf rather than from the core object
        // itself.
        return MgtvPlayerCore.playerOf(core).getDuration();
    }

    public int getVideoWidth() {
        return core.getVideoWidth();
    }

    public int getVideoHeight() {
        return core.getVideoHeight();
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isRendered() {
        return rendered;
    }

    public int getPlayerType() {
        return playerType;
    }

    public boolean isSystemPlayer() {
        // Only type 0 counts as the system player and only type 2 as hardware, so type 1 is
        // neither.
        return playerType == 0;
    }

    public boolean isHardware() {
        return playerType == 2;
    }

    public int getPlayerMode() {
        return core.playerMode;
    }

    public boolean isLive() {
        return core.isHlsRetry;
    }

    public boolean isMediaCodecSWRender() {
        return core.isMediaCodecSWRender();
    }

    public String getPlayingUrl() {
        // These three getters return three URLs of one play, read live from the core: currentUrl
        // for what is playing, mediaUrl for the origin, and sourceUrl for the last request.
        return core.currentUrl;
    }

    public String getPlayingOriginUrl() {
        return core.mediaUrl;
    }

    public String getLastRequestUrl() {
        return core.sourceUrl;
    }

    public String getLastIP() {
        return core.cdnIp;
    }

    public int getLastIPCount() {
        // At most one IP is tracked: the count is 1 when the core has a cdnIp and 0 otherwise.
        return core.cdnIp == null ? 0 : 1;
    }

    public int getLastIpIndex() {
        return 0;
    }

    public int getLastDnsType() {
        return core.dnsType;
    }

    public int getMaxDnsType() {
        return core.dnsType;
    }

    public int getMaxDnsMs() {
        return core.dnsTime;
    }

    public String getCurrentDnsDsc() {
        // Joins the DNS type and time with an underscore; for example, type 2 and time 35 give
        // "2_35".
        return core.dnsType + "_" + core.dnsTime;
    }

    public long getNetdSVCTimeMs() {
        return core.httpResponseTime;
    }

    public long getVVbuft() {
        return core.firstBufferTime;
    }

    public String getFstime() {
        return String.valueOf(core.findStreamInfoTime);
    }

    public String getCurrentVideoDecoderName() {
        return core.videoDecoderName;
    }

    public String getCodecName() {
        return core.videoDecoderName;
    }

    public String getCurrentDrmMetodName() {
        return core.drmMethodName;
    }

    public IDrmSession getDrmSession() {
        return core.drmSession;
    }

    public String getLastTsSkipErrFileName() {
        return core.lastSegInfoErrFileName;
    }

    public int getLastTsSkipErrExtra() {
        // Maps the core's segInfoError flag to 1 or 0.
        return core.segInfoError ? 1 : 0;
    }

    public int getRetryLastErrorCode() {
        return core.seekRetryCount;
    }

    public int getSourceRetryCount() {
        return core.retryCount;
    }

    public int getSourceRetryCode() {
        return core.errorCode;
    }

    public int getSwitchP2ps() {
        return core.switchP2pType;
    }

    public int getReadDataSourceType() {
        return readDataSourceType;
    }

    public void setReadDataSourceType(int type) {
        readDataSourceType = type;
    }

    public int getDataSourceTypeOrdinal() {
        return core.netMode;
    }

    public com.rallerel.media.report.ReportParams.VideoType getVideoType() {
        // Returns null while the core's reportParams is null.
        return core.reportParams == null ? null : core.reportParams.getVideoType();
    }

    public String getFileFormat() {
        return null;
    }

    public String getVideoFormat() {
        return null;
    }

    public String getAudioFormat() {
        // Null until setDataSourceInfo supplies an info object; otherwise the format is whatever
        // the caller set there.
        return dataSourceInfo == null ? null : dataSourceInfo.getAudioFormat();
    }

    public int getImp4dh() {
        return 0;
    }

    public int getMpx() {
        return 0;
    }

    public int getMediaCodecColorFormat() {
        return 0;
    }

    public long getLastDlSize() {
        return core.bufferedBytes;
    }

    public String[] getCacheTsPaths() {
        return null;
    }

    public boolean isInitMp4Error() {
        return false;
    }

    public boolean isNetworkChangeWhilePlaying() {
        return core.isNetworkError;
    }

    public Hw2SwType getHw2SwType() {
        return Hw2SwType.NONE;
    }

    public String getFpsMsg() {
        // Joins the core's decode and output frame rates, in that order, with an underscore.
        return core.getDecodeFps() + "_" + core.getOutputFps();
    }

    public float getPropertyFloat(int property, int defaultValue) {
        return core.getPropertyFloat(property, defaultValue);
    }

    public ExTicker getPlayTicker() {
        return playTicker;
    }

    public FlowDataStatistic getInnerFlowDataStatistic() {
        return flowDataStatistic;
    }

    public DataSourceInfo getDataSourceInfo() {
        return dataSourceInfo;
    }

    public void setDataSourceInfo(DataSourceInfo info) {
        dataSourceInfo = info;
    }

    public MgtvPlayerListener.OnFrameListener getInnerFrameListener() {
        return innerFrameListener;
    }

    public void setInnerFrameListener(MgtvPlayerListener.OnFrameListener listener) {
        innerFrameListener = listener;
    }

    public MgtvPlayerListener.OnAVPlayListener getOnAVPlayListener() {
        return onAVPlayListener;
    }

    public void setOnAVPlayListener(MgtvPlayerListener.OnAVPlayListener listener) {
        onAVPlayListener = listener;
    }

    public int getVideoFrameClockNotifyType() {
        return videoFrameClockNotifyType;
    }

    public int getVideoFrameClockNotifyMs() {
        return videoFrameClockNotifyMs;
    }

    public long getmVideoFrameClockNotifyTimeStart() {
        return videoFrameClockNotifyTimeStart;
    }

    public long getmVideoFrameClockNotifyTimeEnd() {
        return videoFrameClockNotifyTimeEnd;
    }

    /** Type 1 notifies every ms milliseconds; type 2 between a start and an end time. */
    public void setVideoFrameClockNotify(int type, int ms, long start, long end) {
        // The four values are stored as given, with no check of type or range, and are read back
        // through the four getters above.
        videoFrameClockNotifyType = type;
        videoFrameClockNotifyMs = ms;
        videoFrameClockNotifyTimeStart = start;
        videoFrameClockNotifyTimeEnd = end;
    }

    public static String getH265Decoder(boolean secure) {
        // Static, so it needs no player instance; it only passes the secure flag on to
        // MediaCodecHelp.
        return MediaCodecHelp.getH265Decoder(secure);
    }
}
