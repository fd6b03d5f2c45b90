/*
 * Stand-in for the mini-app container's voice token services, which can't be had: Qiniu's room
 * token (rtc-service.example/api/app/roomToken, RTCHelper) and the Agora channel token
 * (api.sdk.example/hall/voice/token, SWHelper). Reached through ApiServer's default branch. A
 * Qiniu token is read by the RTC stand-in as the room's name; the Agora one carries the uid the
 * engine joins with.
 */
package stubs.server;

import static stubs.server.ApiServer.fail;
import static stubs.server.ApiServer.ok;

import com.google.gson.JsonObject;

import java.util.Map;

public final class DianaRtcApi {
    static JsonObject answer(String path, Map<String, String> q) {
        String room = "/api/app/roomToken".equals(path) ? q.get("roomName") : "/hall/voice/token".equals(path) ? q.get("channelName") : null;
        if (room == null) return null;
        if (room.isEmpty() || q.getOrDefault("uuid", "").isEmpty()) return fail(400, "no room or user");
        JsonObject d = new JsonObject();
        d.addProperty("token", room);
        d.addProperty("uid", Math.abs(q.get("uuid").hashCode() % 100000) + 1);
        return ok(d);
    }
}
