/*
 * Exposes audio playback to the JS bridge as a local API module: synchronous calls create,
 * configure and destroy players, and the asynchronous call plays, pauses, seeks or stops them.
 * Players live in the AudioPlayerManager singleton and are keyed by the audioId string that
 * creation returns, so every later call must carry that id. Player work is posted to
 * AudioApiTaskExecutor so it runs apart from the bridge thread. Creating an instance registers the
 * module with BackForegroundWatcher, and removing the last player unregisters it; while
 * registered, going to the background pauses playback.
 */
package com.cyvenor.diana.sdk.api.audio.inner;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.cyvenor.diana.remote.open.IDianaAudioPlayer;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.utils.BackForegroundWatcher;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class InnerAudioModule extends LocalApi implements BackForegroundWatcher.BackForegroundListener {

    /**
     * Used as the log tag for every message this module writes.
     */
    public final String moduleName = "audioModule";

    /**
     * These are compile-time constants, because each is a final String set from a literal, and
     * that is what lets invokeSync use them as switch case labels.
     */
    public final String createInstanceApiName="createInnerAudioInstance",setStateApiName="setInnerAudioState" ,destroyInstanceApiName="destroyInnerAudioInstance",operateApiName="operateInnerAudio";


    /**
     * Lists all four names, but invoke only handles operateApiName; the other three are served by
     * invokeSync.
     */
    @Override
    public String[] apis() {
        return new String[]{
                createInstanceApiName,setStateApiName,operateApiName,destroyInstanceApiName
        };
    }

    @Override
    public void onForeToBackground(Context context) {
        // Posted to the audio executor so the pause is queued behind any player work already
        // posted; any exception is swallowed inside the task.
        AudioApiTaskExecutor.post(() -> {
           try {
               AudioPlayerManager.getInstance().pause(null);
               AudioPlayerManager.getInstance().onPageVisibilityChanged("audioId",false);

           }catch (Exception ignore){

           }
        });
    }

    @Override
    public void onBackToForeground(Context context) {
        // Unlike the background path, this runs directly on the calling thread rather than being
        // posted.
        AudioPlayerManager.getInstance().onPageVisibilityChanged("audioId",true);
    }

    @Override
    public void invoke(final IBridge bridge, final String apiName, final String params, @NonNull final ICallback callback) {

        JSONObject json;
        final String audioId;

        try {
            json = new JSONObject(params);

            audioId = json.optString("audioId");
            if (TextUtils.isEmpty(audioId)) {
                callback.onApiError(new CommonApiError(-1, "audioId is null."));
                return;
            }

        } catch (Exception ignore) {
            callback.onApiError(new CommonApiError(-1, "parse params err, params: " + params));
            return;
        }

        MiniLog.d(moduleName, "operateInnerAudio: " + params);
        if (operateApiName.equals(apiName)) {
            final String operationType = json.optString("operationType");
            // optInt yields 0 when currentTime is absent, so {"operationType":"seek"} seeks to 0;
            // only negative values are rejected below.
            final int currentTime = json.optInt("currentTime");
            AudioApiTaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    Pair<Boolean, String> ret = null;
                    // optString returns "" rather than null for a missing key, so the switch
                    // cannot throw and a missing operationType falls to default.
                    switch (operationType) {
                        case "play":
                            ret = AudioPlayerManager.getInstance().play(audioId);
                            break;
                        case "pause":
                            ret = AudioPlayerManager.getInstance().pausePlayer(audioId);
                            break;
                        case "seek":
                            if (currentTime < 0) {
                                callback.onApiError(new CommonApiError(-1, "seek, currentTime is invalid: " + currentTime));
                                return;
                            }
                            ret = AudioPlayerManager.getInstance().seekPlayer(audioId, currentTime);

                            break;
                        case "stop":
                            ret = AudioPlayerManager.getInstance().stopPlayer(audioId);
                            break;
                        default:
                            callback.onApiError(new CommonApiError(-1, "not support operationType: " + operationType));
                            return;
                    }
                    // A Pair of (true, …) becomes onSuccess(null); a Pair of (false, msg) becomes
                    // an error carrying msg.
                    if(ret!=null){
                        if(ret.first){
                            callback.onSuccess(null);
                        }else{
                            callback.onApiError(new CommonApiError(-1, ret.second));
                        }
                    }

                }
            });

            return;
        }
        callback.onApiError(new CommonApiError(-1, "can't found api: " + apiName));

    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String apiName, String params) {

        if (createInstanceApiName.equals(apiName)) {
            // 创建播放器，限制最多5个
            if (AudioPlayerManager.getInstance().getPlayerCount() >= 5) {
                return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "Limit audio player to 5"));
            }
            return JsBridgeInvokeResponse.success(createAudioInstance(bridge));
        }

        // 以下逻辑audioId是必须的，提前校验
        MiniLog.d(moduleName, apiName + "-> " + params);
        final String audioId;
        JSONObject json ;
        try {
            json = new JSONObject(params);

            audioId = json.optString("audioId");
            if (TextUtils.isEmpty(audioId)) {
                return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "audioId is null"));
            }
        } catch (Exception ignore) {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "parse params err, params: " + params));
        }
        switch (apiName) {
            case setStateApiName:
                return setAudioState(bridge, json);
            case destroyInstanceApiName:
                if (!TextUtils.isEmpty(audioId)) {
                    AudioPlayerManager.getInstance().removePlayer(audioId);
                }
                // Once the last player is gone the module stops listening, so background
                // transitions no longer pause anything.
                if (AudioPlayerManager.getInstance().getPlayerCount() == 0) {
                    BackForegroundWatcher.getInstance().removeListener(this);
                }

                return JsBridgeInvokeResponse.success(null);
            default:
                break;

        }

    return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "can't found api:" + apiName));
}
    /**
     * Generates the id right away, posts addPlayer to the executor, then blocks for up to two
     * seconds so that the player normally exists before the id reaches JS; if the wait ends early,
     * the id is still returned and the player is added whenever the task runs.
     */
    public final String createAudioInstance(IBridge bridge) {

        final String playerId = AudioPlayerManager.getInstance().nextPlayerId(bridge.getDianaFacade().appId);
        
        // Only bridges that implement EventSender are recorded on the shared manager as the target
        // for player state events.
        if (bridge instanceof EventSender) {
            // 记录播放器的状态事件分发对象
            AudioPlayerManager.getInstance().setEventSender((EventSender) bridge);
        }

        final CountDownLatch latch = new CountDownLatch(1);
        AudioApiTaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                // 在创建实例时初始化播放器
                AudioPlayerManager.getInstance().addPlayer(playerId);

                Map<String, Object> map = new HashMap<>();
                map.put("audioId", playerId);
                // Counted down only after addPlayer, so a successful await means the player has
                // been added.
                latch.countDown();
            }
        });
        MiniLog.d(moduleName, "createAudio:" + playerId);

        BackForegroundWatcher.getInstance().addListener(this);
        // 等待播放器初始化，最多2秒
        try {
            // Returns after the countdown or after two seconds, whichever comes first; an
            // interrupt is swallowed and the id is still returned.
            latch.await(2, TimeUnit.SECONDS);
        } catch (Exception ignored) {

        }
        return playerId;
    }

    /**
     * Rejects the call while the app is in the background and requires an existing player. It then
     * applies only the keys present, so {"audioId":"x","loop":true} changes looping and nothing
     * else. The source is resolved to a path and prepared asynchronously, so success is returned
     * before preparation finishes.
     */
    public final JsBridgeInvokeResponse setAudioState(IBridge bridge, JSONObject json) {
        MiniLog.d(moduleName, String.format("setAudioState appId:%s, data:%s", bridge.getDianaFacade().appId, json));

        // 校验当前page状态，如果是后台状态，则直接拦截
        if (!isAppForeground(bridge.getDianaFacade())) {
            MiniLog.d(moduleName, "can't do setAudioState, app is background");
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "App is in the background"));
        }

        String audioId = json.optString("audioId","");
        if(TextUtils.isEmpty(audioId)){
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "audio is empty"));
        }

        final IDianaAudioPlayer player = AudioPlayerManager.getInstance().getPlayer(audioId);

        if(player==null){
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "player is null"));
        }

        // 是否开启播放进度事件回调
        if(json.has("enableTimeUpdate")){
            AudioPlayerManager.getInstance().setTimeUpdateEnabled(audioId, player, json.optBoolean("enableTimeUpdate", false));
        }
        if(json.has("startTime")){
            player.setStartTime(json.optInt("startTime", 0));
        }

        if(json.has("autoplay")){
            player.setAutoPlay(json.optBoolean("autoplay", false));
        }
        if(json.has("loop")){
            player.setLooping(json.optBoolean("loop", false));
        }
        if(json.has("volume")){
            // Both volume and playbackRate are read as double and narrowed to float for the
            // player.
            player.setVolume((float) json.optDouble("volume", 1.0));
        }
        if(json.has("playbackRate")){
            player.setSpeed((float) json.optDouble("playbackRate", 1.0));
        }

        if(json.has("source")){
            String src = json.optString("source");
            if(TextUtils.isEmpty(src)){
                MiniLog.e(moduleName, "src is empty");
            }else{
                String realPath="";
                // 文件目录 本地,网络(远程),包内
                if(src.startsWith("mgfile://")){
                    // 缓存文件
                    MgStoreFileObj fileObj = MgStoreFileManager.getLocalFile(
                            bridge.getDianaFacade().appUniqueId, src);

                    if (fileObj != null) {
                        realPath = fileObj.fileFullPath;
                    }
                    MiniLog.d(moduleName, String.format("mgfile: %s, realPath:%s", src, realPath));
                }else if(src.startsWith("http")){
                    // 网络

                    realPath = src;
                    MiniLog.d(moduleName, String.format("http src:%s", src));
                }else{
                    // 包内资源
                    MiniLog.i(moduleName, String.format("pkg inner src:%s", src));
                    Context context = ProcessUtils.getContext();

                    String miniapp = StorageUtil.getSourcePath(bridge.getDianaFacade().miniAppInfo, context);
                    // With miniapp "/a/pkg", src "audio/x.mp3" and "/" as the separator, realPath
                    // becomes "/a/pkg/view/audio/x.mp3".
                    realPath = String.format("%s%s%s%s%s", miniapp,File.separator,"view",File.separator,src);
                    String viewDir = String.format("%s%s%s", miniapp, File.separator, "view");
                    // A src of "../cfg.json" canonicalizes to "/a/pkg/cfg.json", which lies
                    // outside "/a/pkg/view", so it fails here before any preparation is posted.
                    if (!isInsideDir(viewDir, realPath)) {
                        MiniLog.e(moduleName, String.format("pkg inner src out of view dir:%s", src));
                        return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "invalid source: " + src));
                    }
                }

                if(!TextUtils.isEmpty(src)){
                    final String realPath1=realPath;
                        // Preparation runs on the executor and its exceptions are swallowed, so a
                        // failure there does not change the success already returned.
                        AudioApiTaskExecutor.post(() -> {
                            try {
                                AudioPlayerManager.getInstance().prepareSource(audioId,player,realPath1);
                            }catch (Exception ignore){

                            }
                        });
                }
            }
        }



        return JsBridgeInvokeResponse.success(null);
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. The trailing
     * separator stops "/a/view2" from matching base "/a/view", and any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }



}
