/*
 * Stand-in endpoints of the app's API for the shell's overlays, chained from ApiServer's default
 * case: a flash-chat invite accepted from the recommendation pop-up
 * (/im/interact/flashchat/match/accept). Answers come from the requests and the state kept here.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShellApi {
    /** "playerId:sessionId" of each accepted flash-chat invite, in order. */
    public static final List<String> accepted = new CopyOnWriteArrayList<>();

    private ShellApi() {}

    /** The answer for [path], or null when it is none of these paths. */
    static JsonObject answer(String path, Map<String, String> q) {
        if (!path.equals("/im/interact/flashchat/match/accept")) return null;
        String session = q.get("sessionId");
        if (session == null || session.isEmpty()) return ApiServer.fail(1001, "no session");
        accepted.add(q.get("playerId") + ":" + session);
        return ApiServer.ok(null);
    }
}
