/*
 * Relays game-room messages into a page's web view and keeps a persisted game volume.
 * handleRoomEvent records the raw message on the DianaView, then, for a room-enter message,
 * forwards it to the web view and sets the navigation bar's volume button and volume ratio from
 * the room status. sendWebViewEvent is the shared path that wraps a type and payload into one
 * ON_WEB_VIEW_EVENT message. The half-screen branch reads back the volume stored by setGameVolume.
 */
package com.cyvenor.diana.sdk.game;

import android.content.Context;

import java.util.Locale;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.webview.ApisWebView;
import com.cyvenor.diana.sdk.event.DianaEventDefine;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppNavigationBar;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.SharePreferencesUtil;

import org.json.JSONObject;

public final class GameMsgHelper {
    public static void handleRoomEvent(DianaView dianaView, JSONObject param) {
        if (dianaView == null) {
            return;
        }
        // Stored before the type checks, so even a quitting message replaces the last recorded
        // one.
        dianaView.setTag(R.id.diana_specified_data, param);
        String eventType = param.optString("type");
        if (DianaEventDefine.SDK2ToGameEvent.HY_ROOM_QUITING.equals(eventType)) {
            return;
        }
        if (DianaEventDefine.SDK2ToGameEvent.HY_ROOM_ENTER.equals(eventType)) {
            try {
                // data arrives as a string and is reparsed; if it is absent or not JSON the parse
                // throws and the whole branch is skipped silently.
                JSONObject msgData = new JSONObject(param.optString("data"));
                String roomStatus = msgData.optString("roomStatus");
                ApisWebView wvAddress = dianaView.dianaRuntime.getTopWebView();
                if (null != wvAddress && null != wvAddress.eventSender) {
                    sendWebViewEvent(wvAddress, DianaEventDefine.SDK2ToGameEvent.HY_ROOM_ENTER
                            , msgData);
                }
                JSONObject tempJ = new JSONObject();
                MiniAppNavigationBar navBar = dianaView.getPageMgr().getCurrentPage().navigationBar;
                // Any status other than fullScreen or halfScreen sends no ratio and leaves the
                // volume button unchanged.
                if ("fullScreen".equals(roomStatus)) {
                    navBar.toggleGameVolumeBtnVisible(false);
                    tempJ.put("ratio", "1");
                    sendWebViewEvent(wvAddress, "VOLUME_RATIO", tempJ);
                } else if ("halfScreen".equals(roomStatus)) {
                    navBar.toggleGameVolumeBtnVisible(true);
                    // The stored volume is read as a percentage: 45 gives 0.45, and the default 0
                    // gives 0.00.
                    tempJ.put("ratio", String.format(Locale.US, "%.2f", getGameVolume(ProcessUtils.getContext()) * 1.0f / 100));
                    sendWebViewEvent(wvAddress, "VOLUME_RATIO", tempJ);
                }
            } catch (Exception ignored) {
            }
        }
    }


    public static void sendWebViewEvent(ApisWebView wvAddress, String eventType, JSONObject param) {
        if (null != wvAddress && null != wvAddress.eventSender) {
            try {
                JSONObject msg = new JSONObject();
                msg.put("type", eventType);
                msg.put("data", param);
                wvAddress.eventSender.send(DianaEventDefine.ON_WEB_VIEW_EVENT, msg.toString());
            } catch (Exception e) {
            }
        }
    }

    public static void setGameVolume(Context context, int volume) {
        SharePreferencesUtil.putInt(context, "game_vol", volume);
    }

    public static int getGameVolume(Context context) {
        return SharePreferencesUtil.getInt(context, "game_vol", 0);
    }
}
