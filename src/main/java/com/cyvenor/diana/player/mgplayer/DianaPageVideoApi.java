/*
 * Turns native player events into named page events for script code. Each report method looks up
 * the player by nativeId in the manager's players map. It then builds a JSON string holding
 * event-specific fields plus nativeId and the player's videoData, and passes it to sendEvent.
 * Exceptions from JSON building, or from a nativeId with no player in the map (player.videoData on
 * null), are caught and printed, so nothing is sent for such a report.
 */
package com.cyvenor.diana.player.mgplayer;

import com.cyvenor.diana.sdk.utils.MiniLog;

import org.json.JSONException;
import org.json.JSONObject;

class DianaPageVideoApi implements IDianaVideoApi {

    private final DianaPageVideoMgr pageVideoMgr;

    public DianaPageVideoApi(DianaPageVideoMgr videoMgr) {
        pageVideoMgr = videoMgr;
    }

    @Override
    public void reportProgress(int nativeId, long currentTime, long duration) {
        DianaVideoPlayer player = pageVideoMgr.players.get(nativeId);
        // Progress is sent only while the player is playing, so ticks while paused or for an
        // unknown id are dropped without an exception.
        if (player != null && player.isPlaying()) {
            JSONObject object = new JSONObject();
            try {
                object.put("currentTime", currentTime);
                object.put("duration", duration);
                sendEvent("onVideoTimeUpdate", buildEventData(object, nativeId, player.videoData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reportCompletion(int nativeId) {
        DianaVideoPlayer player = pageVideoMgr.players.get(nativeId);
        try {
            JSONObject object = null;
            // Passing null makes buildEventData create a fresh object, so the event carries only
            // the nativeId and data keys.
            String evtData = buildEventData(object, nativeId, player.videoData);
            sendEvent("onVideoEnded", evtData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportStartBuffer(int nativeId) {
        JSONObject obj = new JSONObject();
        try {
            DianaVideoPlayer player = pageVideoMgr.players.get(nativeId);
            String evtData = buildEventData(obj, nativeId, player.videoData);
            //Diana Video 等待事件
            sendEvent("onVideoWaiting", evtData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportEndBuffer(int nativeId) {

    }

    @Override
    public void reportSeekComplete(int nativeId) {
        JSONObject obj = new JSONObject();
        try {
            DianaVideoPlayer player = pageVideoMgr.players.get(nativeId);
            String evtData = buildEventData(obj, nativeId, player.videoData);
            sendEvent("onVideoSeeked", evtData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportMetaData(int nativeId, int videoWidth, int videoHeight, int duration) {
        JSONObject object = new JSONObject();
        try {
            object.put("width", videoWidth);
            object.put("height", videoHeight);
            object.put("duration", duration);
            DianaVideoPlayer player = pageVideoMgr.players.get(nativeId);
            sendEvent("onVideoLoadedMetaData", buildEventData(object, nativeId, player.videoData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportPlay(int nativeId) {
        DianaVideoPlayer player = pageVideoMgr.players.get(nativeId);
        try {
            JSONObject obj = null;
            String evtData = buildEventData(obj, nativeId, player.videoData);
            sendEvent("onVideoPlay", evtData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportPause(int nativeId) {
        DianaVideoPlayer player = pageVideoMgr.players.get(nativeId);
        try {
            JSONObject obj = null;
            sendEvent("onVideoPause", buildEventData(obj, nativeId, player.videoData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportFullScreenChanged(int nativeId, boolean fullScreen, String direction) {
        JSONObject object = new JSONObject();
        try {
            object.put("fullScreen", fullScreen);
            object.put("direction", direction);
            DianaVideoPlayer player = pageVideoMgr.players.get(nativeId);
            // 延迟一下
            if (!fullScreen) {
                player.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (player != null && pageVideoMgr.jsApiVideoPlayer != null) {
                                sendEvent("onVideoFullScreenChange", buildEventData(object, nativeId, player.videoData));
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 400L);
            } else {
                sendEvent("onVideoFullScreenChange", buildEventData(object, nativeId, player.videoData));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportError(int nativeId, int what, int extra) {
        JSONObject object = new JSONObject();
        try {
            // errMsg holds the numeric what code, and extra is not included in the event.
            object.put("errMsg", what);
            DianaVideoPlayer player = pageVideoMgr.players.get(nativeId);
            sendEvent("onVideoError", buildEventData(object, nativeId, player.videoData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the nativeId and data keys to the given object, or to a new one when it is null, and
     * returns its string form. These keys overwrite any same-named field already set. For example,
     * reportMetaData for id 3 with 640x360 yields width 640, height 360, the duration, nativeId 3
     * and data set to the player's videoData.
     */
    public final String buildEventData(JSONObject data, int nativeId, String videoData) throws JSONException {
        if (data == null) {
            data = new JSONObject();
        }
        data.put(pageVideoMgr.nativeIdKey, nativeId);
        data.put(pageVideoMgr.dataKey, videoData);

        return data.toString();
    }


    /**
     * With a page present, the event is logged and passed to the page's subscribeHandler.
     * Otherwise it goes to JsApiVideoPlayer.notifySubscribeHandler without logging.
     */
    public final void sendEvent(String evtType, String evtData) {
        if (pageVideoMgr.jsApiVideoPlayer.page != null) {
            MiniLog.d("pageVideo", String.format("evtType:%s, evtData:%s", evtType, evtData));
            pageVideoMgr.jsApiVideoPlayer.page.subscribeHandler(evtType, evtData);
        } else {
            pageVideoMgr.jsApiVideoPlayer.notifySubscribeHandler(evtType, evtData);
        }
    }


}
