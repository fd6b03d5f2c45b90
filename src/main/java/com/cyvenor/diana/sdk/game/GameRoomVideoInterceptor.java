/*
 * Records fullscreen-change payloads from the host video player as a tag on the matching
 * DianaView. It always returns false, whatever the event type.
 */
package com.cyvenor.diana.sdk.game;

import com.cyvenor.diana.IDianaEventInterceptor;
import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.event.DianaEventDefine;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.MiniAppProcess;

public final class GameRoomVideoInterceptor implements IDianaEventInterceptor {

    @Override
    public boolean intercept(String miniId, String type, String data) {
        if (DianaEventDefine.Mgtv2SDKEvent.ON_PLAY_VIDEO_FULLSCREEN_CHANGED.equals(type)) {
            try {
                // A failed lookup or missing view is swallowed, leaving the tag unset.
                DianaView mDianaViewBackup = MiniAppProcess.getInstance().getDianaView(miniId);
                mDianaViewBackup.setTag(R.id.diana_game_video_status, data);
            } catch (Exception e) {
            }
        }
        return false;
    }
}
