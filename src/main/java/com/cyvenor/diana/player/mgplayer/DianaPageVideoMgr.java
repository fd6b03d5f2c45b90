/*
 * Tracks the video players of one page, keyed by native id, and ties them to that page's
 * lifecycle. Each attached player gets the shared DianaPageVideoApi, so its events are routed back
 * through this manager's players map. When the page stops, every player is switched out of play.
 * When it is destroyed, the players are released, the map is cleared and this manager is removed
 * from JsApiVideoPlayer by pageId.
 */
package com.cyvenor.diana.player.mgplayer;

import com.cyvenor.diana.sdk.page.DianaLifeCycleListener;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.page.PageLifeCycleHelper;

import java.util.HashMap;
import java.util.Map;

final class DianaPageVideoMgr {

    public final Map<Integer, DianaVideoPlayer> players = new HashMap<>();

    public final String dataKey = "data";

    public final String nativeIdKey = "nativeId";

    public final int pageId;

    /**
     * One instance is handed to every player attached here.
     */
    public IDianaVideoApi videoApi = new DianaPageVideoApi(this);

    public final JsApiVideoPlayer jsApiVideoPlayer;

    public DianaPageVideoMgr(JsApiVideoPlayer jsApiVideoPlayer, int pageId) {
        this.jsApiVideoPlayer = jsApiVideoPlayer;
        this.pageId = pageId;
    }

    public void attachPlayer(DianaVideoPlayer videoPlayer, int nativeId) {
        // A second player under the same nativeId replaces the first in the map without releasing
        // it.
        players.put(nativeId, videoPlayer);
        videoPlayer.dianaVideoApi = videoApi;
    }

    public void removePlayer(int nativeId) {

        if (players.get(nativeId) != null) {
            players.remove(nativeId);
        }
    }

    public DianaLifeCycleListener lifeCycleListener = new DianaLifeCycleListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onPageAttached(Page page) {
            PageLifeCycleHelper.dispatchAttached(this, page);
        }

        @Override
        public void onPageDetached(Page page) {
            PageLifeCycleHelper.dispatchDetached(this, page);
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
            for (DianaVideoPlayer player : players.values()) {
                player.release();
            }
            // Clearing only after the loop avoids changing the map while its values are being
            // iterated.
            players.clear();
            jsApiVideoPlayer.removePageMgr(pageId);
        }

        @Override
        public void onStop() {
            for (DianaVideoPlayer player : players.values()) {
                // onResume is empty, so players switched off here are not switched back on by this
                // listener.
                player.switchPlayState(false);
            }
        }

        @Override
        public boolean isBackHandled() {
            return false;
        }
    };
}
