/*
 * Stands in for the native engine ImgoMediaPlayerLib (its native library is not loaded here): it
 * plays through the system player it extends. Options and properties set on it are kept and read
 * back; what only the native decoder measures or does (frame capture, recording, A/V stats, smooth
 * switches, DRM licences) answers the neutral value a missing feature gives (0, -1, false). A source
 * that fails to load is opened again as often as the core's source-net answer allows.
 */
package com.rallerel.media.player.libnative;

import android.content.Context;
import android.media.MediaCrypto;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.rallerel.media.player.MediaInfo;
import com.rallerel.media.player.SystemPlayerCore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImgoMediaPlayerLib extends SystemPlayerCore {
    private final Context context;
    private final Map<String, Object> options = new HashMap<>();
    private final Map<Integer, Long> properties = new HashMap<>();
    private IMGTVMediaDataSource mediaDataSource;
    private String recordPath;
    private SourceNetListener sourceNetListener;
    private String url;
    private boolean netBroken;
    private int retryCounter;

    public ImgoMediaPlayerLib(Context context, Bundle extras) {
        super(extras);
        this.context = context;
    }

    /** The native library never loads here; "" means no dlopen error was recorded. */
    public static String getDlopenStatus() {
        return "";
    }

    public static int getTinkerNumber() {
        return 0;
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, int value) {
        options.put(category + ":" + name, (long) value);
    }

    public Object getOption(int category, String name) {
        return options.get(category + ":" + name);
    }

    public void setLogReport(int reportLevel, int logLevel) {
    }

    public void setCrashRecordPath(String path) {
    }

    @Override
    public void setDataSource(IMGTVMediaDataSource source) throws IOException {
        setDataSource(source, 0);
    }

    public void setDataSource(IMGTVMediaDataSource source, int type) throws IOException {
        // A custom data source is read by the native demuxer only; the system player keeps it.
        mediaDataSource = source;
    }

    public void seekTo(int msec, int mode) {
        seekTo(msec);
    }

    public void pauseLoadData(boolean pause) {
    }

    public void setNETIsBroken(boolean broken) {
        netBroken = broken;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        url = path;
        retryCounter = 0;
        super.setDataSource(path);
    }

    @Override
    public void setOnSourceNetHandledListener(SourceNetListener listener) {
        sourceNetListener = listener;
    }

    /**
     * A source that fails to load (the system player's I/O error) is opened again when the core's
     * answer to "will http open" (131075) allows it: error 300005 while the network is down, 300001
     * otherwise, with the count of tries so far.
     */
    @Override
    protected boolean reopened(int extra) {
        if (sourceNetListener == null || url == null || extra != MediaPlayer.MEDIA_ERROR_IO) {
            return false;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("error_code", netBroken || network == null || !network.isConnected() ? 300005 : 300001);
        bundle.putInt("retry_counter", ++retryCounter);
        bundle.putInt("io_type", 0);
        if (!sourceNetListener.onSourceNetCtrl(this, 131075, bundle)) {
            return false;
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            return false;
        }
        mediaPlayer.prepareAsync();
        return true;
    }

    public void setPropertyLong(int id, long value) {
        properties.put(id, value);
    }

    public long getPropertyLong(int id, long defaultValue) {
        Long value = properties.get(id);
        return value == null ? defaultValue : value;
    }

    public float getPropertyFloat(int id, float defaultValue) {
        return defaultValue;
    }

    public MediaInfo getMediaInfo() {
        return null;
    }

    public long getBitRate() {
        return 0L;
    }

    public long getAVCachedBytes() {
        return 0L;
    }

    public long getAVCachedTimeMs() {
        return 0L;
    }

    public float getAVDiff() {
        return 0.0F;
    }

    public float getFileStartTime() {
        return 0.0F;
    }

    public long getTcpDownloadSpeed() {
        return 0L;
    }

    public float getVideoDecodeFramesPerSecond() {
        return -1.0F;
    }

    public float getVideoOutputFramesPerSecond() {
        return -1.0F;
    }

    public int getPicture32(int width, int height, int[] pixels) {
        return -1;
    }

    public boolean isSupportedSnapshot() {
        return false;
    }

    public void setFrameImageAtTime(String url, long startMs, long endMs, int width, int height, int pixelSize) {
    }

    public int setKeyFrameInfoFileBuf(byte[] buffer) {
        return 0;
    }

    public void setLoopABPlay(boolean enable, long startTime, long endTime) {
    }

    public void setLoopSeekPlay(boolean enable, int replayCount) {
    }

    public void setPlaybackStep(int step) {
    }

    public void setVideoFrameTimeClockNotify(long startTime, long cycleTime) {
    }

    public void setVideoFrameTimeMsClockNotify(int ms) {
    }

    public int setWanosAudioEffectConfig(byte[] config) {
        return 0;
    }

    public void setWanosAudioEffectChoice(int choice) {
    }

    public int getWanosAudioEffectChoice() {
        return 0;
    }

    public void enableFramePTSNotify(boolean enable) {
    }

    public void enableOppoFunc(int type, boolean enable) {
    }

    public void enableP2PSmoothFailMode(boolean enable) {
    }

    public void enableSmoothAccSeek(boolean enable) {
    }

    public void maybeUpdateAudioTimestamp() {
    }

    public void nativeCrashTest(int type) {
    }

    public void setDrmLicensePrepared() {
    }

    public void setDrmLicensePrepared(MediaCrypto crypto) {
    }

    public void startRecordVideo(String path) {
        recordPath = path;
    }

    public void stopRecordVideo() {
        recordPath = null;
    }

    public boolean isVideoRecording() {
        return false;
    }

    public long getVVTimeStatisticT1() {
        return 0L;
    }

    public long getVVTimeStatisticT2() {
        return 0L;
    }

    public long getVVTimeStatisticT3() {
        return 0L;
    }

    public long getVVTimeStatisticT4() {
        return 0L;
    }

    public long getVVTimeStatisticT5() {
        return 0L;
    }

    public long getVVTimeStatisticT6() {
        return 0L;
    }

    public long getVVTimeStatisticDLPT() {
        return 0L;
    }

    public long getVVTimeStatisticVVBT() {
        return 0L;
    }

    public long getVVTimeStatisticVVT() {
        return 0L;
    }

    /** 0: no DRM licence was prepared for the play. */
    public int getDrmPreparedStatus() {
        return 0;
    }
}
