/*
 * Exposes a video player to page script through four named APIs, creating for each inserted view a
 * DianaVideoPlayer wrapped in a CVContainer. Insert and update both pass the JSON attributes to
 * bindVideoPlayer, which maps them into a VideoSetInfo. On insert only, it also attaches the
 * player to a DianaPageVideoMgr kept per page view id. Removal releases the player and takes it
 * out of its manager, while custom actions such as play, pause, seek and mute act directly on the
 * player. Each createView call overwrites the page field.
 */
package com.cyvenor.diana.player.mgplayer;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.cyvenor.diana.player.BaseVideoPlayer;
import com.cyvenor.diana.player.VideoSetInfo;
import com.cyvenor.diana.sdk.api.base.BaseViewJsApi;
import com.cyvenor.diana.sdk.api.cv.CVContainer;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.page.DianaLifeCycleListener;
import com.cyvenor.diana.sdk.page.Page;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsApiVideoPlayer extends BaseViewJsApi {
    public Page page;

    /**
     * Holds one manager per id, created lazily by getOrCreatePageMgr; entries leave the map only
     * through removePageMgr.
     */
    public Map<Integer, DianaPageVideoMgr> pageVideoMgrs = new HashMap<>();

    public void removePageMgr(int id) {
        if (pageVideoMgrs.get(id) != null) {
            pageVideoMgrs.remove(id);
        }
    }


    /**
     * Returns the stored manager for id, or creates and stores one, so repeated calls with the
     * same id share a single manager.
     */
    public final DianaPageVideoMgr getOrCreatePageMgr(int id) {
        if (pageVideoMgrs.get(id) == null) {
            DianaPageVideoMgr dianaPageVideoMgr = new DianaPageVideoMgr(JsApiVideoPlayer.this, id);
            pageVideoMgrs.put(id, dianaPageVideoMgr);
            return dianaPageVideoMgr;
        } else {
            return pageVideoMgrs.get(id);
        }
    }


    /**
     * Returns null for a null view or a view that is not a CVContainer; otherwise returns the
     * container's convertTo result.
     */
    public final DianaVideoPlayer toDianaPlayer(View dianaContainer) {
        DianaVideoPlayer dianaVideoPlayer = null;
        if (dianaContainer != null && (dianaContainer instanceof CVContainer)) {
            dianaVideoPlayer = ((CVContainer) dianaContainer).convertTo(DianaVideoPlayer.class);
        }
        return dianaVideoPlayer;
    }


    public final VideoSetInfo bindVideoPlayer(Page page, int videoViewId, View dianaContainerView, JSONObject data, boolean isUpdata) {
        final DianaVideoPlayer dianaVideoPlayer = toDianaPlayer(dianaContainerView);
        if (dianaVideoPlayer == null) {
            return null;
        }
        int pageViewId = page.getViewId();
        // Every attribute falls back to a default when absent. An empty object therefore gives an
        // unmuted, non-looping player with controls, objectFit contain and no source.
        int __inner_boxType = data.optInt("__inner_boxType", 0);
        String objectFit = data.optString("objectFit", "contain");
        boolean muted = data.optBoolean("muted", false);
        boolean autoplay = data.optBoolean("autoplay", false);
        boolean controls = data.optBoolean("controls", true);
        boolean loop = data.optBoolean("loop", false);
        boolean showFullScreenBtn = data.optBoolean("showFullScreenBtn", true);
        boolean showMuteBtn = data.optBoolean("showMuteBtn", true);
        String poster = data.optString("poster", "");
        String title = data.optString("title", "");
        String src = data.optString("src", "");
        // initialTime is multiplied by 1000, so 5 becomes 5000; optInt truncates a fractional
        // value first, so 5.5 also becomes 5000.
        int initialTime = data.optInt("initialTime", 0) * 1000;//转为 毫秒
        dianaVideoPlayer.videoData = data.optString("data");


        VideoSetInfo videoSetInfo = new VideoSetInfo();
        videoSetInfo.coverUrl = poster;
        videoSetInfo.title = title;
        videoSetInfo.isMuted = muted;
        videoSetInfo.isAutoPlay = autoplay;
        videoSetInfo.isShowBaseCtrl = controls;
        videoSetInfo.isLoop = loop;
        videoSetInfo.isShowFullBtn = showFullScreenBtn;
        videoSetInfo.isShowMuteBtn = showMuteBtn;
        videoSetInfo.src = src;
        videoSetInfo.initTimeMills = initialTime;

        // Box type 1 forces mute and hides the full-screen button, overriding the muted and
        // showFullScreenBtn values read above.
        if (__inner_boxType == 1) {
            videoSetInfo.isMuted = true;
            videoSetInfo.isShowFullBtn = false;
        }

        // fill maps to 1 and cover maps to 2; contain and any unrecognised value map to 0.
        switch (objectFit) {
            case "fill":
                videoSetInfo.aspectRatio = 1;
                break;
            case "cover":
                videoSetInfo.aspectRatio = 2;
                break;
            default:
                videoSetInfo.aspectRatio = 0;
                break;
        }

        try {
            // Only an insert assigns videoViewId and attaches the player; an update keeps the
            // existing attachment.
            if (!isUpdata) {
                DianaPageVideoMgr pageVideoMgr = getOrCreatePageMgr(pageViewId);
                dianaVideoPlayer.videoViewId = videoViewId;
                pageVideoMgr.attachPlayer(dianaVideoPlayer, videoViewId);
            }
            // With an empty src, the info is still returned but the player is not set up.
            if (!TextUtils.isEmpty(videoSetInfo.src)) {
                dianaVideoPlayer.setupPlayer(videoSetInfo);
            }
            return videoSetInfo;
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception, the player is removed from its page manager and null is returned,
            // which callers treat as a failed bind.
            DianaPageVideoMgr pageVideoMgr = pageVideoMgrs.get(pageViewId);
            if (pageVideoMgr != null) {
                pageVideoMgr.removePlayer(videoViewId);
            }

        }
        return null;
    }

    @Override
    public String[] apis() {
        return new String[]{
                "insertVideoPlayer",
                "updateVideoPlayer",
                "removeVideoPlayer",
                "operateVideoPlayer"
        };
    }


    @Override
    public View createView(Page page, JSONObject data) {
        this.page = page;
        DianaVideoPlayer player = new DianaVideoPlayer(page.getContext());
        CVContainer cvContainer = new CVContainer(page.getContext(), player);
        return cvContainer;
    }

    @Override
    public DianaLifeCycleListener createLifeCycleListener(Page page, JSONObject data) {
        // Looks up the manager by the data's __hashCode value, using 0 when the key is absent.
        // getOrCreatePageMgr never returns null, so the null branch is never taken.
        DianaPageVideoMgr pageVideoMgr = getOrCreatePageMgr(data.optInt("__hashCode"));
        return pageVideoMgr != null ? pageVideoMgr.lifeCycleListener : null;
    }

    @Override
    public void handleCustomAction(Page page, String actionName, JSONObject params, View actionView, @NonNull ICallback callback) {
        super.handleCustomAction(page, actionName, params, actionView, callback);
        // A view that is not a container and a container that fails conversion both report the
        // same error.
        if (!(actionView instanceof CVContainer)) {
            callback.onApiError(new CommonApiError(-1, "coverView is not a playView"));
            return;
        }
        BaseVideoPlayer videoPlayer = toDianaPlayer(actionView);
        if (videoPlayer == null) {
            callback.onApiError(new CommonApiError(-1, "coverView is not a playView"));
            return;
        }
        String type = params.optString("type");
        JSONObject data = params.optJSONObject("data");
        int pageId = page.getViewId();
        int __inner_boxType = params.optInt("__inner_boxType", 0);
        // An empty type or a page view id of 0 fails here with the type error.
        if (TextUtils.isEmpty(type) || pageId == 0) {
            callback.onApiError(new CommonApiError(-1, "type is null"));
            return;
        }
        if (pageId == 0) {
            callback.onApiError(new CommonApiError(-1, "miniapp not running."));
            return;
        }

        // fullScreen and any unrecognised type do nothing, and the callback is not invoked.
        switch (type) {
            case "muted":
                boolean muted = data != null ? data.optBoolean("muted", false) : false;
                videoPlayer.switchMuted(muted);
                break;
            case "fullScreen":
                //全屏操作暂不处理
                break;
            case "seek":
                // The position is truncated to an int before seeking, so 12.7 seeks to 12; missing
                // data seeks to 0.
                double position = data != null ? data.optDouble("position", 0) : 0;
                videoPlayer.seekTo((int) (position));
                break;
            case "play":
                videoPlayer.switchPlayState(true);
                break;
            case "pause":
                videoPlayer.switchPlayState(false);
                break;
            case "stop":
                videoPlayer.stop();
                break;
        }
    }


    @Override
    public void onViewInserted(Page page, int viewId, View childView, JSONObject data) {
        super.onViewInserted(page, viewId, childView, data);
        // Binds as an insert, which assigns videoViewId and attaches the player to its page
        // manager.
        bindVideoPlayer(page, viewId, childView, data, false);
    }

    @Override
    public boolean canRemoveView(Page page, int viewId, View childView, JSONObject data) {
        // Releases the player and removes it from its page manager before the base class decides
        // on removal.
        BaseVideoPlayer videoPlayer = toDianaPlayer(childView);
        int pageViewId = page.getViewId();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        DianaPageVideoMgr pageVideoMgr = pageVideoMgrs.get(pageViewId);
        if (pageVideoMgr != null) {
            pageVideoMgr.removePlayer(viewId);
        }
        return super.canRemoveView(page, viewId, childView, data);
    }

    @Override
    public boolean canUpdateView(Page page, int viewId, View childView, JSONObject data) {
        // Rebinds as an update; a null result, from a failed conversion or an exception, refuses
        // the update.
        VideoSetInfo videoSetInfo = bindVideoPlayer(page, viewId, childView, data, true);
        if (videoSetInfo == null) {
            return false;
        }
        final DianaVideoPlayer videoPlayer = toDianaPlayer(childView);
        if (videoPlayer == null) {
            return false;
        }
        // setupPlayer runs again here even though the bind already called it when src was
        // non-empty, so an update with an empty src still reaches setupPlayer.
        videoPlayer.setupPlayer(videoSetInfo);
        return super.canUpdateView(page, viewId, childView, data);
    }
}
