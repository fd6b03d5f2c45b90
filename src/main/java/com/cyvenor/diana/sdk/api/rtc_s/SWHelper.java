/*
 * Supports the Agora voice engine with token fetching, sound effects and background music.
 * fetchToken asks the server for a channel token and uid and blocks the calling thread while it
 * waits. Effects and music are cached on disk under a path that buildEffectPath builds from the
 * MD5 of the url and the url's extension. playEffect and mixMusic run on MiniAppProcess executors
 * and download missing files through OkHttpDownloadHelper. Effect ids live in effectIds, which
 * preloadEffect fills and release clears, while music waits in pendingMusicPath until
 * setMixingEnabled allows mixing.
 */
package com.cyvenor.diana.sdk.api.rtc_s;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.cyvenor.diana.sdk.main.DianaConfig;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.Md5Utils;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.OkHttpDownloadHelper;
import com.cyvenor.diana.sdk.utils.StorageUtil;

import io.agora.rtc2.RtcEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public final class SWHelper {
    public static SWHelper instance;

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static SWHelper getInstance() {
        if (instance == null) {
            instance = new SWHelper();
        }
        return instance;
    }

    /**
     * Local cache path for an audio file, named by the given name and the url's extension.
     */
    public final String buildEffectPath(String url, String name) {
        String format = "unknown";
        // The extension is everything after the last dot, query included: for song.mp3?v=2 it is
        // mp3?v=2, which Uri.parse then trims to the path mp3, giving <cache>audio/<name>.mp3. A
        // url without a dot keeps unknown.
        int start = url.lastIndexOf(".");
        if (start > -1) {
            format = url.substring(start + 1);
        }
        try {
            format = Uri.parse(format).getPath();
            // A path longer than 15 characters is cut to its first 15.
            if (format.length() > 15) {
                format = format.substring(0, 15);
            }
        } catch (Exception ignore) {

        }
        return StorageUtil.getCachePathPrefix() + "audio/" + name + "." + format;
    }

    /**
     * Volatile because setMixingEnabled writes it and the executor task in mixMusic reads it.
     */
    public volatile boolean mixingEnabled = false;
    /**
     * Empty while nothing waits; mixMusic stores a file here while mixing is disabled, and
     * setMixingEnabled starts it and clears the field.
     */
    public String pendingMusicPath = "";
    /**
     * Connection state codes mapped to their text; a code without an entry has no message.
     */
    public Map<Integer, String> statusMessages = new HashMap<>();

    public SWHelper() {
        statusMessages.put(0, "network connecting");
        statusMessages.put(1, "join success");
        statusMessages.put(2, "network err");
        statusMessages.put(3, "network err by serve");
        statusMessages.put(4, "join failed");
        statusMessages.put(9, "token expired");
        statusMessages.put(14, "reconnecting");
        statusMessages.put(15, "rejoin success");
        statusMessages.put(16, "the server is disconnected");
        statusMessages.put(19, "user joined to other devices");
        statusMessages.put(20, "current channel is full");
    }

    /**
     * Percent from the last mixMusic call, so 0.5 becomes 50; it is applied only when mixMusic
     * itself starts the mixing.
     */
    public int mixingVolume = 100;

    /**
     * Requests a channel token and uid from the server; returns ("", 0) on failure.
     */
    @WorkerThread
    public Pair<String, Integer> fetchToken(String appId, String uid, String roomId) {
        String token = "";
        int engineUid = 0;
        // Beta mode needs a config bundle whose flavor string equals betaPreivew exactly; a
        // missing bundle counts as not beta.
        boolean isBeta = MiniAppProcess.getInstance().config.bundle != null
                && MiniAppProcess.getInstance().config.bundle.getString("flavor", "").equals("betaPreivew");
        HttpUrl url = HttpUrl.parse((isBeta ? "https://beta.api.sdk.example" : "https://api.sdk.example") + "/hall/voice/token");
        // An unusable url returns the empty token and uid 0 without sending a request.
        if (url == null) {
            return new Pair<>(token, engineUid);
        }
        // Host name and host version fall back to empty strings when the config cannot be read.
        DianaConfig config = null;
        try {
            config = MiniAppProcess.getInstance().config;
        } catch (Exception e) {

        }
        // The request passes the uid, app id and room id, the host details and fixed sdk and
        // platform values.
        HttpUrl city = url.newBuilder()
                .addQueryParameter("sdkVer", "1.6.6.2-app")
                .addQueryParameter("host", config != null ? config.getHostName() : "")
                .addQueryParameter("hostVer", config != null ? config.getHostVersion() : "")
                .addQueryParameter("platform", "android")
                .addQueryParameter("uuid", "" + uid)
                .addQueryParameter("appid", appId)
                .addQueryParameter("channelName", roomId)
                .build();

        Request.Builder builder = new Request.Builder()
                .url(city)
                .get();
        Response response;
        try {
            // The request runs synchronously, which is why the method is marked for a worker
            // thread.
            response = MiniAppNetworkManager.getInstance().execute(builder.build());
            // When this condition fails, the defaults are returned with no log report; only an
            // exception is reported.
            if (response != null && response.isSuccessful()) {
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                // A body without a data object makes optJSONObject return null; the call on that
                // null throws and leads into the report branch below.
                token = jsonObject.optJSONObject("data").optString("token", "");
                engineUid = jsonObject.optJSONObject("data").optInt("uid");
            } else if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            try {
                // The failure report carries the room, the uid, engine sw and a JSON message with
                // cmd getToken and the exception text, tagged jsApiRTC; errors raised while
                // reporting are swallowed.
                Map<String, String> map = new HashMap<>();
                map.put("roomId", roomId);
                map.put("uuid", uid);
                map.put("engine", "sw");
                JSONObject object = new JSONObject();
                object.put("cmd", "getToken");
                object.put("msg", "failed, " + "exp: " + e.getMessage());
                map.put("message", object.toString());
                map.put("tag", "jsApiRTC");
                MiniAppNetworkManager.getInstance().reportLog(map);
            } catch (Exception ignored) {

            }
        }
        return new Pair<>(token, engineUid);
    }

    /**
     * Maps a cached file path to the sound id passed to the engine; the map is concurrent because
     * download callbacks and executor tasks both use it.
     */
    public Map<String, Integer> effectIds = new ConcurrentHashMap<>();
    /**
     * The volume is scaled by 100, so 0.8 plays at 80; the work runs on an executor thread and
     * reports errors only to the log.
     */
    public void playEffect(final RtcEngine rouseRTCEngine, final float volume, final String effectPath) {
        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String destFilePath = buildEffectPath(effectPath, Md5Utils.stringMd5(effectPath));
                    // When the file is not cached yet, preloadEffect only starts the download, so
                    // the id is usually absent on this first call and the effect plays on a later
                    // call once the download has finished.
                    preloadEffect(effectPath, destFilePath, true);
                    if (effectIds.containsKey(destFilePath)) {
                        float effectVolume = volume * 100;
                        MiniLog.debug("rtc_sw", "effectVolume: " + effectVolume);
                        // Loop count 0 plays the effect once, pitch 1.0 and pan 0.0 leave it
                        // unchanged and centered, and publish false keeps it local.
                        rouseRTCEngine.playEffect(effectIds.get(destFilePath), destFilePath, 0, 1.0, 0.0, effectVolume, false);
                    } else {
                        MiniLog.error("rtc_sw", "not contain");
                    }
                } catch (Exception e) {
                    MiniLog.error("rtc_sw", "" + e);
                }
            }
        });
    }

    /**
     * Static accessor for the same map, used by the download callback.
     */
    public static Map getEffectIds(SWHelper swHelper) {
        return swHelper.effectIds;
    }

    /**
     * Registers an effect id for a cached file, or downloads it and registers it once done.
     */
    public final void preloadEffect(final String url, final String path, boolean play) {
        // For a cached file the next id is the map size plus one, so the first effect gets 1 and
        // the second gets 2; a path already present keeps its id.
        if (FileUtil.fileExists(path)) {
            synchronized (effectIds) {
                if (!effectIds.containsKey(path)) {
                    MiniLog.debug("rtc_sw", "haven't this effect, then put");
                    effectIds.put(path, effectIds.size() + 1);
                } else {
                    return;
                }
            }
        } else {
            // The download runs asynchronously and the id is added only in onSuccess; a failed
            // download leaves no id for the path.
            OkHttpDownloadHelper.getInstance().download(url, path, new OkHttpDownloadHelper.DownloadCallbackAdapter() {
                @Override
                public void onSuccess(String url, String dest, String destMd5, int fromCache) {
                    super.onSuccess(url, dest, destMd5, fromCache);
                    try {
                        synchronized (effectIds) {
                            if (!getEffectIds(SWHelper.this).containsKey(path)) {
                                MiniLog.debug("rtc_sw", "down success, create local effect: " + url);
                                effectIds.put(path, effectIds.size() + 1);
                            } else {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        MiniLog.error("rtc_sw", "down audio effect" + e);
                    }
                }

                @Override
                public void onError(String url, String dest, String errMsg) {
                    super.onError(url, dest, errMsg);
                    MiniLog.debug("rtc_sw", "down failed:" + errMsg);
                }
            });
        }
    }

    public void mixMusic(final RtcEngine rouseRTCEngine, float volume, final String url) {
        // Stored in the field so the value outlives the task, for example 0.5 becomes 50.
        mixingVolume = (int) (volume * 100);
        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = Md5Utils.stringMd5(url);
                    final String destFilePath = buildEffectPath(url, name);
                    // The download only starts here; mixing is started or queued once it
                    // succeeds.
                    if (!FileUtil.fileExists(destFilePath)) {
                        OkHttpDownloadHelper.getInstance().download(url, destFilePath, new OkHttpDownloadHelper.DownloadCallbackAdapter() {
                            @Override
                            public void onSuccess(String url, String dest, String destMd5, int fromCache) {
                                super.onSuccess(url, dest, destMd5, fromCache);
                                MiniLog.debug("rtc_sw", "music down success");
                                startOrQueueMixing(rouseRTCEngine, destFilePath);
                            }

                            @Override
                            public void onError(String url, String dest, String errMsg) {
                                super.onError(url, dest, errMsg);
                                MiniLog.error("rtc_sw", "music down failed");
                            }
                        });
                        return;
                    }
                    startOrQueueMixing(rouseRTCEngine, destFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    MiniLog.error("rtc_sw", "mixMusic: " + e);
                }
            }
        });
    }

    private void startOrQueueMixing(RtcEngine engine, String path) {
        try {
            if (mixingEnabled) {
                // Loopback true plays the music only locally, and cycle -1 repeats it
                // indefinitely.
                engine.startAudioMixing(path, true, -1);
                engine.adjustAudioMixingPlayoutVolume(mixingVolume);
            } else {
                // mixing not allowed yet: remember the file and start it in setMixingEnabled
                pendingMusicPath = path;
            }
        } catch (Exception e) {
            MiniLog.error("rtc_sw", "mixMusic: " + e);
        }
    }

    public void release() {
        // Ids are cleared at once, while the engine is destroyed on an executor thread so the
        // caller does not wait for it.
        effectIds.clear();
        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                RtcEngine.destroy();
            }
        });
    }

    public void stopEffects(final RtcEngine rouseRTCEngine) {
        if (rouseRTCEngine != null) {
            try {
                // Stops the playing effects and then unloads them; an exception is logged and not
                // rethrown.
                rouseRTCEngine.stopAllEffects();
                rouseRTCEngine.unloadAllEffects();
            } catch (Exception e) {
                MiniLog.error(e);
            }
        }
    }

    public void stopMixing(final RtcEngine rouseRTCEngine) {
        if (rouseRTCEngine != null) {
            try {
                rouseRTCEngine.stopAudioMixing();
            } catch (Exception e) {
                MiniLog.error(e);
            }
        }
    }

    public void setMixingEnabled(RtcEngine engine, boolean enabled) {
        // Disabling only clears the flag; a pending file stays queued until mixing is enabled
        // again.
        this.mixingEnabled = enabled;
        if (enabled) {
            try {
                if (!TextUtils.isEmpty(pendingMusicPath)) {
                    // The path is cleared only after the start call returns, so a start that
                    // throws keeps the file queued.
                    engine.startAudioMixing(pendingMusicPath, true, -1);
                    pendingMusicPath = "";
                }
            } catch (Exception e) {

            }
        }
    }
}
