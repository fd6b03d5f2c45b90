/*
 * Holds the settings, listeners and state of one playback session, and builds the NativePlayer
 * object that does the playback. initPlayer must run first. It picks a system player or the native
 * library from playerType, may wrap it, and passes it the listener fields. Later calls go to
 * player or to getActivePlayer(). Features only the native library has are reached through an
 * instanceof check, and on other players they do nothing or return a neutral value such as 0 or
 * -1.0.
 */
package com.rallerel.media.player;

import android.content.Context;
import android.media.MediaCrypto;
import android.os.Bundle;
import android.view.Surface;

import androidx.annotation.Nullable;
import com.rallerel.media.drm.IDrmSession;
import com.rallerel.media.p2p.IP2pTask;
import com.rallerel.media.player.playback.PlaybackModes;
import com.rallerel.media.player.helper.BuildHelper;
import com.rallerel.media.player.helper.MediaCodecHelp;
import com.rallerel.media.player.libnative.ImgoMediaPlayerHelp;
import com.rallerel.media.player.libnative.ImgoMediaPlayerLib;
import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.media.player.pragma.PlayerConfig;
import com.rallerel.media.player.utils.PreferencesUtil;
import com.rallerel.media.player.utils.StringUtil;
import com.rallerel.media.report.ReportParams;

import java.io.IOException;

/**
 * 	播放器核心
 * 	封装native播放或系统播放
 */
public class MgtvPlayerCore {

	//nativeplayer 在使用系统的可以为空
	public ImgoMediaPlayerLib nativePlayer = null;
	//公共播放器抽象类
	public NativePlayer player = null;
	/**
	 * Read only by canSwitchSource, so it must be assigned before that call.
	 */
	public MgtvMediaPlayer mediaPlayer;
	
	//0：系统播放器，1：ffmpeg，2：mediacodec，3：ExoPlayer
	public int	playerType = 1;
	
	/**
	 * Written by prepareSource together with backupPath.
	 */
	public String currentUrl;
	/**
	 * Returned as the tag by getPlayerTag.
	 */
	public String dataSourceUrl;

	/** 记录绑定到外部DRM处理的实例引用 */
	public IDrmSession drmSession;

	// player config
	public PlayerConfig playerConfig;
	public PreferencesUtil preferences;
	
	public boolean	autoStart	= true;
	public boolean	httpKeepAlive= false;
	public int		keyFrameInterval = 1000;
	public int		errorCount = 0;
	public Context context = null;

	public boolean		forceHwDecoder = false;
	/**
	 * A positive value lets canSwitchSource report true; that method sets it to 0 for a system
	 * player.
	 */
	public int 		amcKeyframeBackup = 1;
	public boolean 	hwDecodeEnabled = false;
	public boolean 	dropFrames	= false;
	public boolean 	fastStartEnabled= false;
	public boolean 	frameClockEnabled= false;
	public boolean 	completedSeekTo	= false;

	public boolean 	isNetStat	= false;
	public boolean 	isCapturing = false;
	/**
	 * Set by seekWithMode when a seek comes before dataSourceSet is true; the seek still goes
	 * ahead.
	 */
	public boolean	errorFlag 	= false;
	public boolean 	dataSourceSet= false;
	public volatile boolean 	isFrameReady;

	public IP2pTask p2pTask = null;
	public String backupPath = null;

	/**
	 * Rewritten by every switchSource call from the stream code.
	 */
	public int decodeType = 0;
	@Nullable
	public Bundle extras;
	public IP2pTask p2pDownloadTask = null;

    public boolean 	cacheEnabled  = false;
	public String localFilePath = null;
    public PlaybackModes.PlaybackMode playbackMode = PlaybackModes.PlaybackMode.NORMAL;
    public boolean initialized = false;

    /**
     * These listener fields are read once, at the end of initPlayer; a value assigned later is not
     * passed on by this class.
     */
    public NativePlayer.LoopSwitchListener loopSwitchListener;
    public NativePlayer.SmoothSwitchListener	smoothSwitchListener;
    public NativePlayer.FrameImageListener 	frameImageListener;
    public NativePlayer.DrmPsshListener 		drmPsshListener;
    public NativePlayer.PlayerEventListener 	playerEventListener;
    public NativePlayer.SourceFlowListener 	sourceFlowListener;
    public NativePlayer.SourceNetListener 	sourceNetListener;
    public NativePlayer.StreamInfoListener streamInfoListener;
    public NativePlayer.PlayerInfoHandler errorHandler;

    public ReportParams	reportParams;
    
    public MgtvPlayerListener.OnVideoSizeChangedListener videoSizeChangedListener;
	public MgtvPlayerListener.OnInfoStringListener infoStringListener;
	public MgtvPlayerListener.OnInfoListener infoListener;

	/*######################################  Internal  #####################################################*/

	public final void initPlayer(Context context, boolean wrapPlayer)
			throws UnsatisfiedLinkError, SecurityException, NullPointerException {
		loadLogTagFromBundle();

		// Config and preferences are rebuilt on every call, before the early return below, so a
		// repeat call still replaces them.
		playerConfig = new PlayerConfig();
		preferences = new PreferencesUtil(context);
		// The first character is "1" or "0" from the package-name check, followed by a fixed
		// suffix.
		String playerInfo =
				(isInExcludedList(context.getPackageName()) ? "1" : "0") + "12345678test";
		ImgoMediaPlayerHelp.ImgoLogValueSet(playerInfo);

		// An existing player is kept, and no second instance is created.
		if (player != null)
			return;

		if (playerType == 0) {
			DebugLog.e(buildLogPrefix(), "------devtag----prepare to new Imgomediaplayer system player");
			player = new SystemPlayerCore(extras);
		} else if (playerType == 1 || playerType == 2) {
			DebugLog.e(buildLogPrefix(), "------devtag----prepare to new Imgomediaplayer ffmpeg(1) or mediacodec(2) type=" + playerType);
			// MTK 芯片在 API 18 以下的硬解改用系统播放器
			if (PlayerConfig.mMTK_Chip_use_systemplayer
					&& playerType == 2
					&& BuildHelper.isApi16_JellyBeanOrLater()
					&& MediaCodecHelp.isMTKMediaCodec()
					&& BuildHelper.isApiLess18_JellyBeanMR2()) {
				// Fallback taken only when the config flag is set, type 2 was asked for, the API
				// level is at least 16 and below 18, and the codec check passes.
				DebugLog.e(buildLogPrefix(), "------devtag--HW->SYS--prepare to new Imgomediaplayer system player");
				player = new SystemPlayerCore(extras);
				// Resetting playerType to 0 makes the wrap test below treat this fallback as a
				// system player.
				playerType = 0;
			} else if (nativePlayer == null) {
				ImgoMediaPlayerLib lib = new ImgoMediaPlayerLib(this.context, extras);
				// Both fields point at one object, so instanceof checks through getActivePlayer
				// can reach the library features.
				nativePlayer = lib;
				player = lib;
				lib.setLogReport(PlayerConfig.use_report_level, PlayerConfig.use_log_level);
				// The report level, log level and crash path come from static PlayerConfig fields
				// shared by all instances.
				nativePlayer.setCrashRecordPath(PlayerConfig.Crash_Path);
			}
		} else if (playerType == 3) {
			// ExoPlayer 暂不创建实例
			DebugLog.e(buildLogPrefix(), "------devtag----prepare to new Imgomediaplayer ExoPlayer");
		} else {
			DebugLog.e(buildLogPrefix(), "------devtag----default prepare to new Imgomediaplayer system player");
			// Unlike the type-0 branch, this system player is built without extras.
			player = new SystemPlayerCore();
		}

		// Type 1 is never wrapped. For example, type 2 with wrapPlayer true gives PlayerWrapper2
		// around the library, while nativePlayer still holds the unwrapped library.
		if (wrapPlayer && playerType != 1) {
			player = new PlayerWrapper2(player);
		}
		
		player.setOnSourceNetHandledListener(sourceNetListener);
		player.setOnSourceFlowHandledListener(sourceFlowListener);
		player.setOnStreamInfoListener(streamInfoListener);
		player.setOnLoopSwitchSourceListener(loopSwitchListener);
		player.setOnSmoothSwitchSourceListener(smoothSwitchListener);
		player.setOnGetFrameImageListener(frameImageListener);
		player.setOnDrmListener(drmPsshListener);
		player.setOnPlayerEventListener(playerEventListener);
	}

	public IP2pTask getP2pTask() {
		return p2pTask;
	}

	/**
	 * Needs a player created by initPlayer; local state is reset before the player is released.
	 */
	public void releasePlayer() {
		resetState();
		player.release();
	}

	public boolean isReady() {
		return forceHwDecoder;
	}
	
	/*##################################### Set Function  ######################################################*/

	public void setAudioStreamType(int streamType) {
		player.setAudioStreamType(streamType);
	}

	public void setVideoSurface(Surface surface) {
		player.setSurface(surface);
	}

	public void setDrmLicensePrepared(MediaCrypto crypto) {
		// Only the native library receives the MediaCrypto; other players ignore the call.
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			((ImgoMediaPlayerLib) curPlayer).setDrmLicensePrepared(crypto);
		}
	}

	public boolean isFrameReady() {
		return isFrameReady;
	}
	/*################################### Media Function ##################################################*/

	public void switchSource(int streamCode, String finalUrl, IP2pTask task, String backUp, int keyInterval, int defaultSource, int keepAlive) throws IOException, IllegalArgumentException, IllegalStateException {
		resetSwitchState();
		updateAudioTimestamp();
		// The native library with stream code 2 overrides the mapped decodeType with 3.
		decodeType = toStreamTypeCode(streamCode);
		this.p2pDownloadTask = task;

		if(getActivePlayer() instanceof ImgoMediaPlayerLib && streamCode == 2){
			decodeType = 3;
		}
		// Stream code 1 with a non-empty backUp plays the backup path. For example, backUp "b"
		// switches to "b", while an empty backUp falls through to finalUrl.
		if (1 == streamCode && !StringUtil.isEmpty(backUp)) {
			player.switchVideoSource(backUp, keyInterval, defaultSource, keepAlive);
			return;
		}
		player.switchVideoSource(finalUrl, keyInterval, defaultSource, keepAlive);
	}

	public void prepareSource(int streamCode, String url, String backUp) {
		// Only records the URLs and sets the P2P mode; no data source is opened here.
		this.currentUrl = url;
		this.backupPath = backUp;
	
		setP2pMode(streamCode);
	}

	public void seekWithMode(int msec, boolean byKeyFrame) throws IllegalStateException {
		if(!dataSourceSet) {
			errorFlag = true;
		}
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			ImgoMediaPlayerLib nativePlayer = (ImgoMediaPlayerLib) curPlayer;
			// The key-frame choice is passed as mode 1 or 0; other players use plain seekTo and
			// ignore byKeyFrame.
			nativePlayer.seekTo(msec, byKeyFrame ? 1 : 0);
			return;
		}
		curPlayer.seekTo(msec);
	}

	public long getBitRate() {
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			return ((ImgoMediaPlayerLib) curPlayer).getBitRate();
		}
		// 0 is returned when the active player is not the native library.
		return 0L;
	}

	public long getCachedBytes() {
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			return ((ImgoMediaPlayerLib) curPlayer).getAVCachedBytes();
		}
		return 0L;
	}

	public float getDecodeFps() {
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			return ((ImgoMediaPlayerLib) curPlayer).getVideoDecodeFramesPerSecond();
		}
		// -1.0 is returned when the active player is not the native library, and getOutputFps does
		// the same.
		return -1.0F;
	}

	public float getOutputFps() {
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			return ((ImgoMediaPlayerLib) curPlayer).getVideoOutputFramesPerSecond();
		}
		return -1.0F;
	}

	public int getCurrentPositionMs() {
		// The long position is narrowed to int, so values above Integer.MAX_VALUE milliseconds
		// wrap.
		return (int) player.getCurrentPosition();
	}

	public int getDurationMs() {
		return (int) player.getDuration();
	}

	public String getPlayerTag() {
		return dataSourceUrl;
	}

	public void setFrameClock(long starttime,long cycletime) {
		NativePlayer curPlayer = getActivePlayer();
		if(curPlayer instanceof ImgoMediaPlayerLib) {
			ImgoMediaPlayerLib nativePlayer = (ImgoMediaPlayerLib) curPlayer;
			// Only the native library gets the frame-clock notice; other players leave this call
			// as a no-op.
			nativePlayer.setVideoFrameTimeClockNotify(starttime, cycletime);
		}
	}

	/**
	 * 系统播放器不支持切换，其余取决于 amcKeyframeBackup
	 */
	public boolean canSwitchSource() {
		
		// Setting the field to 0 lasts beyond this call. With amcKeyframeBackup 1, a native player
		// gives true, but a system player gives false and leaves 0 behind for every later call.
		if (mediaPlayer.isSystemPlayer()) {
			amcKeyframeBackup = 0;
		}

		return amcKeyframeBackup > 0;
	}
}
