/*
 * Stand-in for the IM screens' part of the app's HTTP API (fevo.api.cyvenor.com: the chat screens'
 * IMApiService and FlashApiService), which can't be had. Reached through ApiServer's default branch.
 * Answers are computed from the requests and the state kept here: players' brief info, who follows
 * whom, greets sent, flash-chat pairs (with the end of their period), and who is online (the IM
 * server stand-in's connections); and the group chats' side (GroupApiService): groups by code, their
 * members in join order, joining and quitting (which make the player a member of the IM server's group
 * or not), each member's no-disturb switch, and the world channel (WORLD_CODE, a group every player is in); the contacts
 * screen's lists (friends, follows, fans), its counts and each player's blacklist; the 1:1 chat's
 * relation detail also carries each pair's intimacy and the players' tags. A gift sent from the
 * chat (hall/gift/hall/send) reaches the pair as the sender's IM gift message.
 */
package stubs.server;

import static stubs.server.ApiServer.fail;
import static stubs.server.ApiServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImChatApi {
    /** Brief info by player id: playerId, nickName, avatar. */
    private static final Map<String, JsonObject> players = new HashMap<>();
    private static final Map<String, String> nickNames = new java.util.concurrent.ConcurrentHashMap<>();
    /** "a>b": a follows b. Both ways make friends. */
    private static final Set<String> follows = new HashSet<>();
    /** "a>b": greets a has sent b. */
    private static final Map<String, Integer> greets = new HashMap<>();
    /** "a|b" (ids sorted): the pair's flash-chat state (1 chatting, 2 over). */
    private static final Map<String, Integer> flash = new HashMap<>();
    /** Group code -> GroupInfo fields; group code -> member id -> join time; "code>member" with no-disturb on. */
    private static final Map<Integer, JsonObject> groups = new HashMap<>();
    private static final Map<Integer, Map<String, Long>> groupMembers = new HashMap<>();
    private static final Set<String> noDisturb = new HashSet<>();
    /** "a>b": a has blacklisted b. */
    private static final Set<String> blacks = new HashSet<>();
    /** "a|b" (ids sorted): the pair's intimacy level, value and the top of that level. */
    private static final Map<String, int[]> intimacy = new HashMap<>();

    /** The world channel's group code and IM group id (chatGroup/world/info). */
    public static final int WORLD_CODE = 1;
    public static final String WORLD_IM_GROUP_ID = "world";

    public static synchronized void reset() {
        players.clear();
        nickNames.clear();
        follows.clear();
        greets.clear();
        flash.clear();
        groups.clear();
        groupMembers.clear();
        noDisturb.clear();
        blacks.clear();
        intimacy.clear();
    }

    /** Whether [from] has put [to] on the blacklist. */
    public static synchronized boolean blacklisted(String from, String to) {
        return blacks.contains(from + ">" + to);
    }

    public static synchronized void player(String playerId, String nickName, String avatar) {
        JsonObject p = new JsonObject();
        p.addProperty("playerId", playerId);
        p.addProperty("nickName", nickName);
        p.addProperty("avatar", avatar);
        players.put(playerId, p);
        nickNames.put(playerId, nickName);
    }

    /** The nickname of [playerId], "" for a player not known here; read without this class's lock (ImServer asks while it holds its own). */
    public static String nickName(String playerId) {
        return nickNames.getOrDefault(playerId, "");
    }

    /** The tags [playerId] shows others. */
    public static synchronized void tags(String playerId, String... tags) {
        JsonArray a = new JsonArray();
        for (String t : tags) a.add(t);
        players.get(playerId).add("tags", a);
    }

    /** The intimacy of players [a] and [b]: its level, value and the top of that level. */
    public static synchronized void intimacy(String a, String b, int level, int value, int max) {
        intimacy.put(pair(a, b), new int[]{level, value, max});
    }

    public static synchronized void follow(String from, String to) {
        follows.add(from + ">" + to);
    }

    /** Two players matched for a flash chat (state 1), or its end (2). */
    public static synchronized void flash(String a, String b, int state) {
        flash.put(pair(a, b), state);
    }

    /** A group chat with its IM group id; [members] joined in this order. */
    public static synchronized void group(int code, String imGroupId, String name, String notification, String ownerId, String... members) {
        JsonObject g = new JsonObject();
        g.addProperty("groupCode", code);
        g.addProperty("imGroupId", imGroupId);
        g.addProperty("groupName", name);
        g.addProperty("faceUrl", "");
        g.addProperty("introduction", "");
        g.addProperty("notification", notification);
        g.addProperty("ownerId", ownerId);
        g.addProperty("muteState", 0);
        g.add("tags", new JsonArray());
        groups.put(code, g);
        Map<String, Long> in = new java.util.LinkedHashMap<>();
        for (int i = 0; i < members.length; i++) in.put(members[i], 1_700_000_000_000L + i);
        groupMembers.put(code, in);
    }

    /** The IM server's record of the group (or world channel) [imGroupId]: gid, owner, name, avatar, extra {"gcode"}; null for none. */
    static ImServer.Fields imGroup(String imGroupId) {
        JsonObject g = WORLD_IM_GROUP_ID.equals(imGroupId) ? world() : null;
        for (JsonObject o : groups.values()) if (o.get("imGroupId").getAsString().equals(imGroupId)) g = o;
        if (g == null) return null;
        return new ImServer.Fields().put(1, imGroupId).put(3, g.get("ownerId").getAsString()).put(4, g.get("groupName").getAsString())
                .put(5, g.get("faceUrl").getAsString()).put(10, "{\"gcode\":" + g.get("groupCode").getAsInt() + "}");
    }

    /** The ids in group [code], in join order. */
    public static synchronized Set<String> members(int code) {
        return new java.util.LinkedHashSet<>(groupMembers.getOrDefault(code, new HashMap<>()).keySet());
    }

    /** The answer for [path], or null when it is no IM-screen path. */
    static synchronized JsonObject answer(String path, Map<String, String> q, String playerId) {
        String me = playerId != null ? playerId : q.getOrDefault("playerId", "");
        String target = q.getOrDefault("targetPlayerId", "");
        switch (path) {
            case "/ums/user/playerBriefInfo": {
                JsonObject p = players.get(target);
                if (p == null) return fail(404, "no such player");
                JsonObject o = p.deepCopy();
                o.addProperty("isFollow", follows.contains(me + ">" + target) ? 1 : 0);
                o.addProperty("isFan", follows.contains(target + ">" + me) ? 1 : 0);
                return ok(o);
            }
            case "/im/interact/relation/detail": {
                JsonObject d = new JsonObject();
                d.add("playerOne", relationPlayer(me));
                d.add("playerTwo", relationPlayer(target));
                d.addProperty("isFollow", follows.contains(me + ">" + target) ? 1 : 0);
                d.addProperty("isFan", follows.contains(target + ">" + me) ? 1 : 0);
                d.addProperty("greetNum", greets.getOrDefault(me + ">" + target, 0));
                Integer state = flash.get(pair(me, target));
                if (state != null) d.addProperty("flashState", state);
                // A flash chat lasts ten minutes from this answer.
                if (state != null) d.addProperty("periodTimeout", System.currentTimeMillis() / 1000 + 600);
                int[] in = intimacy.getOrDefault(pair(me, target), new int[3]);
                d.addProperty("intimacyLevel", in[0]);
                d.addProperty("intimacyValue", in[1]);
                d.addProperty("levelRangeMax", in[2]);
                d.addProperty("relationId", "");
                d.addProperty("relationType", 0);
                return ok(d);
            }
            case "/im/interact/greet": {
                greets.merge(me + ">" + target, 1, Integer::sum);
                JsonObject d = new JsonObject();
                d.addProperty("isPaiVip", false);
                d.addProperty("reduceSuc", true);
                d.addProperty("remainNum", 0);
                return ok(d);
            }
            case "/im/friend/follow/add":
                follows.add(me + ">" + target);
                return ok(null);
            case "/im/friend/follow/cancel":
                follows.remove(me + ">" + target);
                return ok(null);
            case "/im/friend/black/add": {
                String black = q.getOrDefault("blackPlayerId", "");
                if (!players.containsKey(black)) return fail(404, "no such player");
                blacks.add(me + ">" + black);
                return ok(null);
            }
            case "/im/friend/black/remove":
                blacks.remove(me + ">" + q.getOrDefault("blackPlayerId", ""));
                return ok(null);
            case "/im/friend/pull": {
                // queryType 1: friends (both follow), 2: whom [me] follows, 3: who follows [me]; one page.
                String type = q.getOrDefault("queryType", "1");
                JsonArray list = new JsonArray();
                for (String id : players.keySet()) {
                    boolean follow = follows.contains(me + ">" + id), fan = follows.contains(id + ">" + me);
                    if ("1".equals(type) ? follow && fan : "2".equals(type) ? follow : fan) {
                        JsonObject o = players.get(id).deepCopy();
                        o.addProperty("isFollow", follow ? 1 : 0);
                        o.addProperty("isFan", fan ? 1 : 0);
                        o.addProperty("black", blacks.contains(me + ">" + id) ? 1 : 0);
                        list.add(o);
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("page", Integer.parseInt(q.getOrDefault("page", "1")));
                d.addProperty("pageSize", list.size());
                d.addProperty("hasNext", false);
                d.addProperty("lastId", "");
                d.add("list", list);
                return ok(d);
            }
            case "/im/friend/summary": {
                int friends = 0, followNum = 0, fans = 0;
                for (String id : players.keySet()) {
                    boolean follow = follows.contains(me + ">" + id), fan = follows.contains(id + ">" + me);
                    if (follow && fan) friends++;
                    if (follow) followNum++;
                    if (fan) fans++;
                }
                JsonObject d = new JsonObject();
                d.addProperty("friendNum", friends);
                d.addProperty("followNum", followNum);
                d.addProperty("fansNum", fans);
                d.addProperty("isFollow", follows.contains(me + ">" + target));
                return ok(d);
            }
            case "/im/friend/listOnlineState": {
                JsonObject d = new JsonObject();
                JsonElement ids = JsonParser.parseString(q.getOrDefault("playerIds", "[]"));
                for (JsonElement id : ids.getAsJsonArray()) {
                    d.addProperty(id.getAsString(), ImServer.start().online.containsKey(id.getAsString()) ? 1 : 0);
                }
                return ok(d);
            }
            case "/hall/partner/quick/tips": {
                JsonArray tips = new JsonArray();
                tips.add("你好呀");
                tips.add("一起玩吗");
                return ok(tips);
            }
            case "/hall/gift/hall/send": {
                // The gift is told to the pair as [me]'s custom IM message (content type 12, stp 1: pid, sn).
                JsonArray receivers = JsonParser.parseString(q.getOrDefault("receiverList", "[]")).getAsJsonArray();
                if (receivers.size() == 0) return fail(3002, "请选择赠送对象");
                for (JsonElement r : receivers) {
                    JsonObject gift = new JsonObject();
                    gift.addProperty("pid", q.get("propId"));
                    gift.addProperty("sn", q.getOrDefault("sendNum", "1"));
                    JsonObject stp = new JsonObject();
                    stp.addProperty("stp", 1);
                    stp.add("data", gift);
                    ImServer.start().sendAs(new ImServer.Fields().put(5, me).put(10, stp.toString()).put(12, r.getAsString())
                            .put(13, 1).put(15, 12).put(16, ""));
                }
                return ok(null);
            }
            case "/ums/mail/getNewestMailInfo":
                return ok(null);
            case "/im/chatGroup/info":
            case "/im/chatGroup/join":
            case "/im/chatGroup/quit":
            case "/im/chatGroup/settings/set": {
                int code = (int) Double.parseDouble(q.getOrDefault("groupCode", "0"));
                JsonObject g = groups.get(code);
                if (g == null && code == WORLD_CODE && path.endsWith("info")) return ok(world());
                if (g == null) return fail(400300001, "群聊不存在");
                Map<String, Long> in = groupMembers.get(code);
                if (path.endsWith("join")) in.putIfAbsent(me, System.currentTimeMillis());
                if (path.endsWith("quit")) in.remove(me);
                if (path.endsWith("join")) ImServer.start().join(g.get("imGroupId").getAsString(), me, "");
                if (path.endsWith("quit")) ImServer.start().quit(g.get("imGroupId").getAsString(), me);
                if (path.endsWith("set") && "1".equals(q.get("type"))) {
                    if (Boolean.parseBoolean(q.get("enable"))) noDisturb.add(code + ">" + me); else noDisturb.remove(code + ">" + me);
                }
                JsonObject o = g.deepCopy();
                o.addProperty("hasJoin", in.containsKey(me));
                o.addProperty("memberCount", in.size());
                o.addProperty("memberChanged", in.values().stream().mapToLong(Long::longValue).max().orElse(0));
                o.addProperty("openNoDisturb", noDisturb.contains(code + ">" + me));
                return ok(path.endsWith("info") || path.endsWith("join") ? o : null);
            }
            case "/im/chatGroup/world/info":
                return ok(world());
            case "/im/chatGroup/members/pull": {
                Map<String, Long> in = groupMembers.get((int) Double.parseDouble(q.getOrDefault("groupCode", "0")));
                if (in == null) return fail(400300001, "群聊不存在");
                JsonObject d = new JsonObject();
                JsonArray list = new JsonArray();
                long changed = 0;
                for (Map.Entry<String, Long> e : in.entrySet()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("playerId", e.getKey());
                    m.addProperty("joinAt", e.getValue());
                    list.add(m);
                    changed = Math.max(changed, e.getValue());
                }
                d.addProperty("memberChanged", changed);
                d.add("members", list);
                return ok(d);
            }
            case "/ums/user/listUserBaseInfo": {
                JsonObject d = new JsonObject();
                for (String id : q.getOrDefault("playerIds", "").split(",")) {
                    JsonObject p = players.get(id);
                    if (p != null) d.add(id, p.deepCopy());
                }
                return ok(d);
            }
            default:
                return null;
        }
    }

    /** The world channel's group info (chatGroup/world/info, and chatGroup/info for its code). */
    private static JsonObject world() {
        JsonObject w = new JsonObject();
        w.addProperty("groupCode", WORLD_CODE);
        w.addProperty("imGroupId", WORLD_IM_GROUP_ID);
        w.addProperty("groupName", "世界频道");
        w.addProperty("faceUrl", "");
        w.addProperty("introduction", "");
        w.addProperty("notification", "");
        w.addProperty("ownerId", "");
        w.addProperty("muteState", 0);
        w.add("tags", new JsonArray());
        w.addProperty("hasJoin", true);
        w.addProperty("memberCount", ImServer.start().online.size());
        return w;
    }

    private static JsonObject relationPlayer(String id) {
        JsonObject o = new JsonObject();
        JsonObject p = players.get(id);
        o.addProperty("playerId", id);
        o.addProperty("nickname", p == null ? "" : p.get("nickName").getAsString());
        o.addProperty("avatar", p == null ? "" : p.get("avatar").getAsString());
        o.addProperty("peerage", "0");
        if (p != null && p.has("tags")) o.add("tags", p.get("tags"));
        return o;
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }
}
