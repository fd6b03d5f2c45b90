/*
 * Manages the process-wide Qiniu RTC engine for voice chat. It lazily initializes the engine,
 * creates clients, fetches room tokens and mixes background music and sound effects into a
 * microphone track. Audio is downloaded once into a cache path built from the URL's MD5 and
 * extension, then reused. Mixer creation and playback run as tasks on the shared executors.
 * effectMap maps effect keys to created effects. release shuts everything down and clears the
 * singleton, so the next getInstance returns a fresh helper that must be initialized again.
 */
package com.cyvenor.diana.sdk.api.rtc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;

import androidx.annotation.WorkerThread;

import com.cyvenor.diana.sdk.main.DianaConfig;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.main.RTCVoipService;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.Md5Utils;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.OkHttpDownloadHelper;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.TaskSingleQueue;
import com.qiniu.droid.rtc.QNAudioEffect;
import com.qiniu.droid.rtc.QNAudioEffectMixer;
import com.qiniu.droid.rtc.QNAudioEffectMixerListener;
import com.qiniu.droid.rtc.QNAudioMusicMixer;
import com.qiniu.droid.rtc.QNAudioMusicMixerListener;
import com.qiniu.droid.rtc.QNAudioMusicMixerState;
import com.qiniu.droid.rtc.QNAudioScene;
import com.qiniu.droid.rtc.QNClientEventListener;
import com.qiniu.droid.rtc.QNMicrophoneAudioTrack;
import com.qiniu.droid.rtc.QNRTC;
import com.qiniu.droid.rtc.QNRTCClient;
import com.qiniu.droid.rtc.QNRTCEventListener;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.model.QNAudioDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RTCHelper {
    public static final Map<Integer, String> errorMessages = new ArrayMap<>();

    static {
        errorMessages.put(1000, "语音功能未初始化");
        errorMessages.put(1001, "当前房间状态为disconnected状态，退出无效");
        errorMessages.put(1002, "当前房间状态为非disconnected状态，join无效");
        errorMessages.put(1003, "获取token失败");
        errorMessages.put(1004, "加入房间失败，房间人数已满");
    }

    /**
     * release sets this to null, so a later getInstance builds a new helper with empty state.
     */
    public static RTCHelper instance;

    /**
     * Uses double-checked lazy creation under the class lock.
     */
    public static RTCHelper getInstance() {
        if (null == instance) {
            synchronized (RTCHelper.class) {
                if (null == instance)
                    instance = new RTCHelper();
            }
        }
        return instance;
    }

    public JSONArray audioArray;
    public TaskSingleQueue taskQueue;

    /**
     * initRtc sets this before engine setup, so repeat calls skip setup; release resets it to
     * false.
     */
    public volatile boolean initialized = false;
    public QNAudioMusicMixer musicMixer;
    public QNAudioEffectMixer effectMixer;

    /**
     * startMusic starts a new mixer only when this is true; setMusicEnabled(true) also starts an
     * existing mixer.
     */
    public volatile boolean musicEnabled = false;

    /**
     * Keys are the MD5 of the effect URL. The map size plus one gives the next effect ID, so IDs
     * start at 1. The map is concurrent because executor tasks read and write it.
     */
    public Map<String, QNAudioEffect> effectMap = new ConcurrentHashMap<>();

    /**
     * Stops the notification service, drops mixer references, clears effects and shuts down the
     * task queue. It then deinitializes the engine and resets the singleton fields. Exceptions in
     * the first part are logged, so the deinit and reset always run.
     */
    public void release() {
        try {
            ProcessUtils.getContext().stopService(new Intent(ProcessUtils.getContext(),
                    RTCVoipService.class));
            if (null != musicMixer) {
                musicMixer = null;
            }

            if (null != effectMixer) {
                effectMixer = null;
            }
            effectMap.clear();
        } catch (Exception e) {
            MiniLog.e(e);
        } finally {
            if (taskQueue != null) {
                taskQueue.shutdown();
            }
        }
        QNRTC.deinit();
        instance = null;
        initialized = false;
        audioArray = null;
    }

    /**
     * Runs playEffect on the IO executor because it may check the disk and start a download. The
     * effect key is the MD5 of the URL. Errors are only logged.
     */
    public void playEffectAsync(final QNMicrophoneAudioTrack track, final float volume, final String filePath) {
        MiniAppProcess.getInstance().getExecutors().executeIo(new Runnable() {
            @Override
            public void run() {
                try {
                    playEffect(filePath, Md5Utils.stringMd5(filePath), track, volume);
                } catch (Exception e) {
                    MiniLog.e("rtcHelper", e + "");
                }
            }
        });
    }

    /**
     * There are three paths. If the file is cached and the key is known, the effect is started. If
     * the file is cached but the key is new, the effect mixer is created and attached if absent,
     * then the effect is created and started. If the file is not cached, it is downloaded, and the
     * effect is created and started from the download callback.
     */
    public final void playEffect(final String filePath, final String effectId, final QNMicrophoneAudioTrack track,
                            final float volume) {
        String tPath = buildAudioPath(filePath, effectId);
        if (FileUtil.fileExists(tPath)) {
            if (effectMap.containsKey(effectId)) {
                QNAudioEffect audioEffect = effectMap.get(effectId);
                startEffect(track, volume, effectId);
            } else {
                MiniLog.d("rtcHelper", "haven't this effect, then put");
                MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null == effectMixer) {
                            effectMixer = QNRTC.createAudioEffectMixer(new QNAudioEffectMixerListener() {
                                @Override
                                public void onError(int i, String s) {
                                    MiniLog.e("rtcHelper", "mixEffect:" + s + ", i:" + i);
                                }

                                @Override
                                public void onEffectError(int i, int i1, String s) {

                                }

                                @Override
                                public void onEffectFinished(int i) {

                                }
                            });
                            track.addAudioFilter(effectMixer);
                        }
                        try {
                            // The ID is the current map size plus one: with two stored effects,
                            // the new one gets ID 3.
                            QNAudioEffect audioEffect = effectMixer.createAudioEffect(effectMap.size() + 1, tPath);
                            effectMap.put(effectId, audioEffect);
                            startEffect(track, volume, effectId);
                        } catch (Exception e) {
                            MiniLog.e("rtcHelper", "create local effect: " + e);
                        }

                    } // end run
                });

            }
        } else {
            // Downloads to tPath; the success callback receives that path and uses it for the
            // effect.
            OkHttpDownloadHelper.getInstance().download(filePath, tPath, new OkHttpDownloadHelper.DownloadCallbackAdapter() {
                @Override
                public void onSuccess(String path, String url, String md5, int hashCode) {
                    super.onSuccess(path, url, md5, hashCode);
                    try {
                        // Another call may have registered this key while the download ran; if so,
                        // the effect is just started.
                        if (effectMap.containsKey(effectId)) {
                            startEffect(track, volume, effectId);
                            return;
                        }
                        MiniLog.d("rtcHelper", "down success, create local effect: " + path);
                        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // This branch never creates the mixer. Without one, the now
                                    // cached file is handed back to playEffect, whose cached-file
                                    // path creates the mixer.
                                    if (null == effectMixer) {
                                        playEffect(filePath, effectId, track, volume);
                                        return;
                                    }
                                    QNAudioEffect audioEffect = effectMixer.createAudioEffect(effectMap.size() + 1, path);
                                    effectMap.put(effectId, audioEffect);
                                    startEffect(track, volume, effectId);
                                } catch (Exception e) {
                                }
                            } // end run
                        });

                    } catch (Exception e) {
                        MiniLog.e("rtcHelper", "down audio effect" + e);
                    }
                }

                @Override
                public void onError(String tag, String url, String msg) {
                    super.onError(tag, url, msg);
                    MiniLog.d("rtcHelper", "down failed:" + msg);
                }
            });
        }
    }

    /**
     * Builds <cache>/audio/<md5>.<ext>, where ext is the text after the URL's last dot, reduced to
     * its URI path. Example: a URL ending "clip.mp3?x=1" gives "mp3?x=1", whose path is "mp3", so
     * the file ends ".mp3". With no dot, ext is "unknown".
     */
    public final String buildAudioPath(final String url, String md5) {
        String ext = "unknown";
        int extIndex = url.lastIndexOf(".");
        if (extIndex > -1) {
            ext = url.substring(extIndex + 1);
        }
        try {
            Uri uri = Uri.parse(ext);
            ext = uri.getPath();
            if (ext.length() > 15) {
                ext = ext.substring(0, 15);
            }
        } catch (Exception e) {
        }
        return StorageUtil.getCachePathPrefix() + "audio/" + md5 + "." + ext;
    }

    @WorkerThread
    public String fetchRoomToken(String srcAppId, String uuid, String srcRoomName) {
        String jsString = "";
        String server = "https://rtc-service.example/api/app/roomToken";
        HttpUrl url = HttpUrl.parse(server);
        if (null == url) return jsString;
        DianaConfig config = null;
        try {
            // If config is unavailable, the host name and version fall back to empty strings.
            config = MiniAppProcess.getInstance().config;
        } catch (Exception e) {
        }
        HttpUrl requestUrl = url.newBuilder()
                .addQueryParameter("sdkVer", "1.6.6.2-app")
                .addQueryParameter("host", null != config ? config.getHostName() : "")
                .addQueryParameter("hostVer", null != config ? config.getHostVersion() : "")
                .addQueryParameter("platform", "android")
                .addQueryParameter("uuid", uuid)
                .addQueryParameter("appid", srcAppId)
                .addQueryParameter("roomName", srcRoomName).build();
        Request request = new Request.Builder().url(requestUrl).get().build();
        Response res = null;
        try {
            res = MiniAppNetworkManager.getInstance().execute(request);
            if (null != res && res.isSuccessful()) {
                String json = res.body().string();
                JSONObject jsonObject = new JSONObject(json);
                jsString = jsonObject.optJSONObject("data").optString("token", "");
            }
        } catch (Exception e) {
        } finally {
            if (null != res) res.close();
        }
        return jsString;
    }

    /**
     * Initializes the engine with the given context on first use, then creates a client bound to
     * eventListener.
     */
    public QNRTCClient createClient(final Context context, QNClientEventListener eventListener) {
        if (!initialized) {
            initRtc(context);
        }
        return QNRTC.createClient(eventListener);
    }

    /**
     * The flag is set first so a reentrant call skips setup. Any previous engine state is
     * deinitialized first. The engine is then initialized with hardware codecs off, UDP-preferred
     * transport and the SOUND_EQUALIZE scene, and SDK log files are turned off.
     */
    public void initRtc(Context activity) {
        if (!initialized) {
            initialized = true;
            QNRTC.deinit();
            // 获取默认配置
            QNRTCSetting setting = new QNRTCSetting();
            // 设置自定义参数
            setting.setHWCodecEnabled(false)
                    .setMaintainResolution(false)
                    .setTransportPolicy(QNRTCSetting.TransportPolicy.PREFER_UDP)
                    .setAudioScene(QNAudioScene.SOUND_EQUALIZE);
            // 初始化七牛 SDK
            QNRTC.init(activity, setting, new QNRTCEventListener() {
                @Override
                public void onAudioRouteChanged(QNAudioDevice qnAudioDevice) {

                }
            });
            // 关闭 SDK 日志文件
            QNRTC.setLogFileEnabled(false);
        }
    }

    /**
     * On the IO executor, plays the cached copy of filePath, downloading it first if absent.
     * startMusic runs at once or from the download's success callback. A failed download is only
     * logged.
     */
    public void mixMusic(final QNMicrophoneAudioTrack track, final float volume, final String filePath) {
        MiniAppProcess.getInstance().getExecutors().executeIo(new Runnable() {
            @Override
            public void run() {
                try {
                    String md5 = Md5Utils.stringMd5(filePath);
                    final String cachePath = buildAudioPath(filePath, md5);
                    if (!FileUtil.fileExists(cachePath)) {
                        OkHttpDownloadHelper.getInstance().download(filePath, cachePath,
                                new OkHttpDownloadHelper.DownloadCallbackAdapter() {
                                    @Override
                                    public void onSuccess(String path, String url, String md5, int hashCode) {
                                        super.onSuccess(path, url, md5, hashCode);
                                        startMusic(track, cachePath, volume);
                                        MiniLog.d("rtcHelper", "music down success");
                                    }

                                    @Override
                                    public void onError(String tag, String url, String msg) {
                                        super.onError(tag, url, msg);
                                        MiniLog.e("rtcHelper", "music down failed");
                                    }
                                });
                    } else {
                        startMusic(track, cachePath, volume);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MiniLog.e("rtcHelper", "mixMusic: " + e);
                }
            }
        });

    }

    /**
     * Stops all effects, drops the mixer and forgets every effect, so the next effect builds a new
     * mixer and IDs restart at 1.
     */
    public void stopEffects() {
        try {
            if (null != effectMixer)
                effectMixer.stopAll();
            effectMixer = null;
            effectMap.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Stops playback and drops the mixer, so the next startMusic creates a fresh one.
     */
    public void stopMusic() {
        try {
            if (null != musicMixer) musicMixer.stop();
            musicMixer = null;
        } catch (Exception e) {
        }
    }

    /**
     * Stores the flag at once so later startMusic calls honor it. When enabling, it also starts
     * any existing music mixer on an executor. Disabling does not stop a mixer that is already
     * playing.
     */
    public void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        try {
            MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    if (null != musicMixer && enabled) {
                        musicMixer.start(-1);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Replaces any current music: stops the old mixer, creates one for the cached file, attaches
     * it to the track, turns publishing off and sets the volume. It starts playback only if
     * musicEnabled is true. Any exception silently aborts the task.
     */
    public final void startMusic(final QNMicrophoneAudioTrack track, final String cachePath, final float volume) {
        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != musicMixer) {
                        musicMixer.stop();
                        track.removeAudioFilter(musicMixer);
                    }
                    musicMixer = QNRTC.createAudioMusicMixer(cachePath, new QNAudioMusicMixerListener() {
                        @Override
                        public void onMixing(long mills) {

                        }

                        @Override
                        public void onStateChanged(QNAudioMusicMixerState qnAudioMusicMixerState) {

                        }

                        @Override
                        public void onError(int i, String s) {
                            MiniLog.d("rtcHelper", "onMix err:" + s);
                        }
                    });
                    track.addAudioFilter(musicMixer);
                    musicMixer.setPublishEnabled(false);
                    musicMixer.setMusicVolume(volume);
                    if (musicEnabled)
                        musicMixer.start(-1);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Creates and attaches the effect mixer if none exists, then looks up the effect by key. For
     * that effect's ID it stops playback, turns publishing off, sets the volume and starts again,
     * so a replay restarts the effect. Any exception silently aborts the task.
     */
    public final void startEffect(final QNMicrophoneAudioTrack track, final float volume, final String effectId) {
        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == effectMixer) {
                        effectMixer = QNRTC.createAudioEffectMixer(new QNAudioEffectMixerListener() {
                            @Override
                            public void onError(int i, String s) {
                                MiniLog.e("rtcHelper", "mixEffect:" + s + ", i:" + i);
                            }

                            @Override
                            public void onEffectError(int i, int i1, String s) {

                            }

                            @Override
                            public void onEffectFinished(int i) {

                            }
                        });
                        track.addAudioFilter(effectMixer);
                    }
                    QNAudioEffect audioEffect = null;
                    if (effectMap.containsKey(effectId)) {
                        audioEffect = effectMap.get(effectId);
                    } else {
                        MiniLog.e("rtcHelper", "not contain");
                    }

                    MiniLog.d("rtcHelper", audioEffect.getID() + ":" + audioEffect.getFilePath());
                    int effectId = audioEffect.getID();

                    effectMixer.stop(effectId);
                    effectMixer.setPublishEnabled(effectId, false);
                    effectMixer.setVolume(effectId, volume);
                    effectMixer.start(effectId);
                } catch (Exception e) {
                }
            }
        });
    }
}
