/*
 * Stand-in for the party-room part of the app's HTTP API (im/partyRoom/*, PaiApiService), which can't
 * be had: ApiServer hands it every path it doesn't answer itself. Rooms live in memory: each has an id,
 * an RTC channel (a started party's is the live id it was started with) and an IM chat room id, an owner, an open state (a party started or not), its members
 * and eight mic seats, the owner on seat 0. The caller is the player of the request's token (ApiServer's
 * accounts), else the "uuid"/"playerId" the request names. Answers use PartyRoomMsg's field names, from
 * the caller's view (role 1 for the owner, 10 otherwise); the RTC token is made from the channel and uuid.
 * The owner locks and unlocks empty seats (mic/lock, mic/unlock); a seated player moves to an empty
 * seat (mic/change); the owner kicks a player off a seat (mic/kick) or out of the room (kick), told as
 * op 1005 with reason 11 (and to the player kicked out alone as op 1013, informCommand). In a room with micMode set, mic/apply queues the player instead (mic/apply/list,
 * /cancel; the owner's /accept seats one, /clear empties the queue). player/list pages the room's members (one page). The owner's
 * notice (manage/updateAnnouncement) passes review at once and is told to the room (op 1008, st 2). One gift
 * is on sale (mall/goods/gift/list), priced in diamonds; sending it (hall/gift/partyRoom/send) costs diamonds (diamonds, none
 * unless a test gives them), is told to the room (op 1016) and counts for the sender in the room's star
 * ranking (starRank/top, starRank/list; its new top three told as op 1026). A seat holder mutes and unmutes
 * their own mic, the owner or a manager forbids and allows another seat's (mic/forbid, /cancel: ops 1011 and
 * 1012, micState 20 and 21), and the owner makes players managers or not (manager/update,
 * op 1024). Followers (follow/add, follow/cancel) are kept per room, and so are the
 * owner's base-info changes (manage/updateBaseInfo: mode, visibility, door plate, name; a new name passes review
 * at once and is told as op 1019; mall/goods/doorplate/list offers one door plate, owned; a background one of the
 * player's uploaded pictures: background/add, listBackground), the background-music playlist
 * (song/getPlaylist; tests fill it, song/add adds a song) and the song the owner plays (music/playPause). A seat taken or left (mic/apply, mic/leave) is told to the room as the room server does: a room
 * command (VoiceRoomCmd JSON, ope 1001-1028) in a chat-room message of content type 12, pushed through
 * ImServer to everyone in the room's IM chat room (pushCommand; tests push other commands with it).
 * Players are named by the nicknames the stand-ins hold (ApiServer's accounts, ImChatApi's players), and shown
 * with the avatars they hold, else the default images.example/avatar/<id>.png.
 * In-room games: quick/game/list offers one SUD game and one mini-app game (icons on images.example), quick/login gives the SUD login code, and the
 * owner's quick/game/action create/change/end/close sets the room's game, told to the room as op 1021.
 */
package stubs.server;

import static stubs.server.ApiServer.fail;
import static stubs.server.ApiServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class VoiceRoomServer {
    private static final int MIC_COUNT = 8;

    /** One party room. */
    public static final class Room {
        public final String roomId;
        public String rtcRoomId;
        public final String imRoomId;
        public final String ownerId;
        public String roomName;
        public String liveId = "";
        public String announcement = "";
        public int openStatus;
        public int roomMode = 1;
        /** The background-music playlist (songCode, songName, songAuthor each) and the song playing ("" when none). */
        public final java.util.List<String[]> songs = new java.util.ArrayList<>();
        public String playingSong = "";
        public int visibilityStatus = 1;
        /** The door plate picked (its prop id; "0" the default one). */
        public String coverId = "0";
        /** The background set: its id ("" for none) and picture URL. */
        public String backgroundId = "";
        public String background = "";
        public final Set<String> members = new LinkedHashSet<>();
        public final Set<String> followers = new LinkedHashSet<>();
        public final String[] mics = new String[MIC_COUNT];
        public final boolean[] locked = new boolean[MIC_COUNT];
        /** Seats whose mic the owner forbade (micState 21). */
        public final boolean[] forbidden = new boolean[MIC_COUNT];
        /** Seats whose holder muted their own mic (micState 20). */
        public final boolean[] muted = new boolean[MIC_COUNT];
        /** The players the owner made managers. */
        public final Set<String> managers = new LinkedHashSet<>();
        /** Star ranking: sender -> diamonds spent on gifts in this room. */
        public final Map<String, Long> rank = new LinkedHashMap<>();
        /** 0: anyone takes a free seat; else mic/apply queues the player (player -> seat asked, 0 for any) for the owner to approve. */
        public int micMode;
        /** The game the owner picked (quick/game/action create/change; "" when none). */
        public String gameId = "";
        public final Map<String, Integer> applies = new LinkedHashMap<>();

        Room(String roomId, String ownerId) {
            this.roomId = roomId;
            this.rtcRoomId = "rtc" + roomId;
            this.imRoomId = "im" + roomId;
            this.ownerId = ownerId;
            this.roomName = "派对房" + roomId;
            mics[0] = ownerId;
        }
    }

    private static final Map<String, Room> rooms = new LinkedHashMap<>();
    /** Backgrounds the players uploaded (background/add), each with its owner. */
    private static final java.util.List<JsonObject> backgrounds = new java.util.ArrayList<>();
    /** Diamonds per player; a gift costs its price times the count, and fails when they don't cover it. */
    public static final Map<String, Integer> diamonds = new LinkedHashMap<>();
    /** Gifts sent in rooms, one JSON a send (the request's fields plus the sender). */
    public static final java.util.List<JsonObject> giftsSent = new java.util.ArrayList<>();
    public static final String GIFT_PROP_ID = "7000001";
    /** The one door plate of mall/goods/doorplate/list, owned by every player. */
    public static final String DOOR_PLATE_ID = "3030102";
    /** The one SUD game of quick/game/list. */
    public static final String GAME_ID = "1468180338417074177";
    /** The one mini-app game of quick/game/list (source 1): its mini app's id, which names it in game actions. */
    public static final String MINI_APP_ID = "mpparty01";
    /** Game actions posted (quick/game/action), one JSON a post (the request's fields plus the sender). */
    public static final java.util.List<JsonObject> gameActions = new java.util.ArrayList<>();
    private static final int GIFT_PRICE = 10;
    private static int nextRoomId = 100001;

    private VoiceRoomServer() {
    }

    /** Makes a room owned by [ownerId] (tests use it to have a room to enter). */
    public static synchronized Room createRoom(String ownerId) {
        Room room = new Room(String.valueOf(nextRoomId++), ownerId);
        rooms.put(room.roomId, room);
        return room;
    }

    public static synchronized Room room(String roomId) {
        return rooms.get(roomId);
    }

    public static synchronized void reset() {
        rooms.clear();
        diamonds.clear();
        giftsSent.clear();
        gameActions.clear();
        backgrounds.clear();
    }

    /** The answer for [path], or null when it is no party-room path. */
    static synchronized JsonObject answer(String path, Map<String, String> q, String playerId) {
        String me = playerId != null ? playerId : q.getOrDefault("uuid", q.getOrDefault("playerId", ""));
        String roomId = q.getOrDefault("roomId", "");
        Room room = rooms.get(roomId);
        switch (path) {
            case "/im/partyRoom/listBackground":
                return ok(backgrounds.stream().filter(bg -> bg.get("owner").getAsString().equals(me))
                        .collect(JsonArray::new, JsonArray::add, JsonArray::addAll));
            case "/im/partyRoom/background/add": {
                // A picture the player uploaded (its file id) becomes one of the player's backgrounds.
                JsonObject bg = new JsonObject();
                bg.addProperty("id", "bg" + (backgrounds.size() + 1));
                bg.addProperty("name", "自定义" + (backgrounds.size() + 1));
                bg.addProperty("url", "https://cdn.upload.example/" + q.getOrDefault("fileId", ""));
                bg.addProperty("isOfficial", false);
                bg.addProperty("auditStatus", 2);
                bg.addProperty("owner", me);
                backgrounds.add(bg);
                return ok(bg);
            }
            case "/mall/goods/doorplate/list": {
                // One door plate, which the player owns for a month.
                JsonObject goods = new JsonObject();
                goods.addProperty("id", 2);
                goods.addProperty("goodsTag", 0);
                JsonObject prop = new JsonObject();
                prop.addProperty("propID", DOOR_PLATE_ID);
                prop.addProperty("propName", "金色门牌");
                prop.addProperty("resourceUrl", "https://images.example/props/" + DOOR_PLATE_ID + ".png");
                JsonObject owned = new JsonObject();
                owned.addProperty("propID", DOOR_PLATE_ID);
                owned.addProperty("expireTime", System.currentTimeMillis() / 1000 + 30 * 86400);
                JsonObject plate = new JsonObject();
                plate.add("goods", goods);
                plate.add("prop", prop);
                plate.add("playerProp", owned);
                return ok(onePage(plate));
            }
            case "/im/partyRoom/song/add": {
                if (room == null) return fail(2000, "房间不存在");
                String code = q.getOrDefault("songCode", "");
                if (room.songs.stream().noneMatch(song -> song[0].equals(code))) {
                    room.songs.add(new String[]{code, q.get("songName"), q.get("songAuthor")});
                }
                return ok(null);
            }
            case "/im/partyRoom/mic/apply/list": {
                if (room == null) return fail(2000, "房间不存在");
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Integer> e : room.applies.entrySet()) {
                    JsonObject u = new JsonObject();
                    u.addProperty("playerId", e.getKey());
                    u.addProperty("nickName", nickName(e.getKey()));
                    u.addProperty("avatar", avatar(e.getKey()));
                    u.addProperty("applyTimes", 1);
                    u.addProperty("micIndex", e.getValue());
                    u.addProperty("autoGame", 0);
                    list.add(u);
                }
                JsonObject d = new JsonObject();
                d.addProperty("total", list.size());
                d.add("list", list);
                return ok(d);
            }
            case "/im/partyRoom/mic/apply/cancel":
                if (room != null) room.applies.remove(me);
                return ok(null);
            case "/im/partyRoom/mic/apply/clear":
            case "/im/partyRoom/mic/apply/accept": {
                if (room == null) return fail(2000, "房间不存在");
                if (!room.ownerId.equals(me)) return fail(2103, "不是房主");
                if (path.endsWith("clear")) { room.applies.clear(); return ok(null); }
                String who = q.getOrDefault("targetPlayerId", "");
                if (room.applies.remove(who) == null) return fail(2205, "申请已失效");
                int idx = Integer.parseInt(q.getOrDefault("micIndex", "0"));
                for (int i = 1; idx <= 0 && i < MIC_COUNT; i++) if (room.mics[i] == null && !room.locked[i]) idx = i;
                if (idx <= 0 || idx >= MIC_COUNT || room.mics[idx] != null) return fail(2201, "麦位已有用户");
                room.mics[idx] = who;
                JsonObject cmd = new JsonObject();
                cmd.addProperty("ope", 1004);
                cmd.addProperty("midx", idx);
                cmd.addProperty("uid", who);
                cmd.addProperty("nn", nickName(who));
                cmd.addProperty("ava", avatar(who));
                cmd.addProperty("ms", 10);
                pushCommand(room, cmd);
                return ok(null);
            }
            case "/im/partyRoom/mic/kick":
            case "/im/partyRoom/kick": {
                if (room == null) return fail(2000, "房间不存在");
                if (!room.ownerId.equals(me)) return fail(2103, "不是房主");
                String who = path.endsWith("mic/kick") ? null : q.getOrDefault("targetPlayerId", "");
                if (who != null) room.members.remove(who);
                for (int i = 1; i < MIC_COUNT; i++) {
                    if (room.mics[i] == null || (who == null ? i != Integer.parseInt(q.getOrDefault("micIndex", "-1")) : !who.equals(room.mics[i]))) continue;
                    JsonObject cmd = new JsonObject();
                    cmd.addProperty("ope", 1005);
                    cmd.addProperty("midx", i);
                    cmd.addProperty("tpid", room.mics[i]);
                    cmd.addProperty("lr", 11);
                    room.mics[i] = null;
                    pushCommand(room, cmd);
                }
                if (who != null) {
                    JsonObject kicked = new JsonObject();
                    kicked.addProperty("ope", 1013);
                    informCommand(room, who, kicked);
                }
                return ok(null);
            }
            case "/im/partyRoom/voice/token": {
                String channel = q.getOrDefault("channelName", "");
                if (channel.isEmpty()) return fail(400, "no channel");
                JsonObject d = new JsonObject();
                d.addProperty("token", "rtc-token-" + channel + "-" + q.getOrDefault("uuid", me));
                return ok(d);
            }
            case "/im/partyRoom/join/preCheck":
                return room == null ? fail(2000, "房间不存在") : ok(null);
            case "/im/partyRoom/detail":
                return room == null ? fail(2000, "房间不存在") : ok(roomMsg(room, me));
            case "/im/partyRoom/join": {
                if (room == null) return fail(2000, "房间不存在");
                room.members.add(me);
                return ok(roomMsg(room, me));
            }
            case "/im/partyRoom/randJoin": {
                Room pick = null;
                for (Room r : rooms.values()) {
                    if (r.ownerId.equals(me)) { pick = r; break; }
                    if (pick == null && r.openStatus == 1) pick = r;
                }
                if (pick == null) pick = createRoom(me);
                pick.members.add(me);
                return ok(roomMsg(pick, me));
            }
            case "/im/partyRoom/getLiveId": {
                if (room == null) return fail(2000, "房间不存在");
                if (!room.ownerId.equals(me)) return fail(2103, "不是房主");
                room.liveId = "live" + room.roomId + "-" + System.nanoTime();
                return ok(new JsonPrimitive(room.liveId));
            }
            case "/im/partyRoom/start": {
                if (room == null) return fail(2000, "房间不存在");
                if (!room.ownerId.equals(me)) return fail(2103, "不是房主");
                room.openStatus = 1;
                // The party runs on the live id's channel (the client joined it before starting).
                if (!q.getOrDefault("rtcRoomId", "").isEmpty()) room.rtcRoomId = q.get("rtcRoomId");
                room.members.add(me);
                return ok(roomMsg(room, me));
            }
            case "/im/partyRoom/over": {
                if (room == null) return fail(2000, "房间不存在");
                if (!room.ownerId.equals(me)) return fail(2103, "不是房主");
                room.openStatus = 0;
                return ok(null);
            }
            case "/im/partyRoom/leave": {
                if (room == null) return fail(2000, "房间不存在");
                room.members.remove(me);
                for (int i = 1; i < MIC_COUNT; i++) if (me.equals(room.mics[i])) room.mics[i] = null;
                return ok(null);
            }
            case "/im/partyRoom/follow/add":
            case "/im/partyRoom/follow/cancel": {
                if (room == null) return fail(2000, "房间不存在");
                if (path.endsWith("add")) room.followers.add(me); else room.followers.remove(me);
                return ok(null);
            }
            case "/im/partyRoom/getRoomSettings": {
                if (room == null) return fail(2000, "房间不存在");
                JsonObject s = new JsonObject();
                s.addProperty("roomId", room.roomId);
                s.addProperty("roomName", room.roomName);
                s.addProperty("nameAuditStatus", 2);
                s.addProperty("annAuditStatus", 2);
                s.addProperty("coverId", room.coverId);
                s.addProperty("backgroundId", room.backgroundId);
                s.addProperty("visibilityStatus", room.visibilityStatus);
                s.addProperty("micMode", room.micMode);
                return ok(s);
            }
            case "/im/partyRoom/manage/updateAnnouncement": {
                if (room == null) return fail(2000, "房间不存在");
                if (!room.ownerId.equals(me)) return fail(2103, "不是房主");
                room.announcement = q.getOrDefault("announcement", q.getOrDefault("notice", ""));
                JsonObject cmd = new JsonObject();
                cmd.addProperty("ope", 1008);
                cmd.addProperty("st", 2);
                pushCommand(room, cmd);
                return ok(null);
            }
            case "/im/partyRoom/getAnnouncement": {
                JsonObject a = new JsonObject();
                a.addProperty("roomId", roomId);
                a.addProperty("announcement", room == null ? "" : room.announcement);
                a.addProperty("auditStatus", 2);
                return ok(a);
            }
            case "/im/partyRoom/words/check":
                return ok(new JsonPrimitive(q.getOrDefault("words", "")));
            case "/im/partyRoom/mic/apply": {
                if (room == null) return fail(2000, "房间不存在");
                int idx = Integer.parseInt(q.getOrDefault("micIndex", "-1"));
                if (room.micMode != 0) { room.applies.put(me, Math.max(idx, 0)); return ok(null); }
                if (idx <= 0 || idx >= MIC_COUNT || room.mics[idx] != null || room.locked[idx]) return fail(2201, "麦位已有用户");
                for (int i = 1; i < MIC_COUNT; i++) if (me.equals(room.mics[i])) return fail(2202, "已在麦上");
                room.mics[idx] = me;
                JsonObject cmd = new JsonObject();
                cmd.addProperty("ope", 1004);
                cmd.addProperty("midx", idx);
                cmd.addProperty("uid", me);
                cmd.addProperty("nn", nickName(me));
                cmd.addProperty("ava", avatar(me));
                cmd.addProperty("rl", 10);
                cmd.addProperty("ms", 10);
                pushCommand(room, cmd);
                return ok(null);
            }
            case "/im/partyRoom/mic/leave": {
                if (room == null) return fail(2000, "房间不存在");
                int idx = Integer.parseInt(q.getOrDefault("micIndex", "-1"));
                if (idx <= 0 || idx >= MIC_COUNT || !me.equals(room.mics[idx])) return fail(2203, "不在该麦位上");
                room.mics[idx] = null;
                JsonObject cmd = new JsonObject();
                cmd.addProperty("ope", 1005);
                cmd.addProperty("midx", idx);
                cmd.addProperty("tpid", me);
                cmd.addProperty("nn", nickName(me));
                cmd.addProperty("lr", 10);
                pushCommand(room, cmd);
                return ok(null);
            }
            case "/im/partyRoom/mic/lock":
            case "/im/partyRoom/mic/unlock": {
                if (room == null) return fail(2000, "房间不存在");
                if (!room.ownerId.equals(me)) return fail(2103, "不是房主");
                int idx = Integer.parseInt(q.getOrDefault("micIndex", "-1"));
                if (idx <= 0 || idx >= MIC_COUNT || room.mics[idx] != null) return fail(2204, "麦位不可操作");
                room.locked[idx] = path.endsWith("/lock");
                JsonObject cmd = new JsonObject();
                cmd.addProperty("ope", room.locked[idx] ? 1002 : 1003);
                cmd.addProperty("midx", idx);
                pushCommand(room, cmd);
                return ok(null);
            }
            case "/im/partyRoom/mic/change": {
                if (room == null) return fail(2000, "房间不存在");
                int from = Integer.parseInt(q.getOrDefault("oldMicIndex", "-1"));
                int to = Integer.parseInt(q.getOrDefault("newMicIndex", "-1"));
                if (from <= 0 || from >= MIC_COUNT || !me.equals(room.mics[from])) return fail(2203, "不在该麦位上");
                if (to <= 0 || to >= MIC_COUNT || room.mics[to] != null || room.locked[to]) return fail(2201, "麦位已有用户");
                room.mics[to] = me;
                room.mics[from] = null;
                JsonObject cmd = new JsonObject();
                cmd.addProperty("ope", 1006);
                JsonObject omic = new JsonObject();
                omic.addProperty("midx", from);
                omic.addProperty("ms", 10);
                JsonObject nmic = new JsonObject();
                nmic.addProperty("midx", to);
                nmic.addProperty("pid", me);
                nmic.addProperty("ms", 10);
                cmd.add("omic", omic);
                cmd.add("nmic", nmic);
                pushCommand(room, cmd);
                return ok(roomMsg(room, me));
            }
            case "/im/partyRoom/player/list": {
                if (room == null) return fail(2000, "房间不存在");
                JsonArray list = new JsonArray();
                for (String pid : room.members) {
                    JsonObject p = new JsonObject();
                    p.addProperty("playerId", pid);
                    p.addProperty("nickName", nickName(pid));
                    p.addProperty("avatar", avatar(pid));
                    p.addProperty("openid", pid);
                    p.addProperty("peerage", 0);
                    p.addProperty("role", room.ownerId.equals(pid) ? 1 : 10);
                    list.add(p);
                }
                JsonObject page = new JsonObject();
                page.addProperty("hasNext", false);
                page.addProperty("page", Integer.parseInt(q.getOrDefault("page", "1")));
                page.addProperty("pageSize", list.size());
                page.add("list", list);
                return ok(page);
            }
            case "/mall/goods/gift/list": {
                JsonObject sku = new JsonObject();
                sku.addProperty("id", 11);
                sku.addProperty("skuName", "玫瑰");
                sku.addProperty("currencyType", 2);
                sku.addProperty("discountPrice", GIFT_PRICE);
                sku.addProperty("salePrice", GIFT_PRICE);
                sku.addProperty("limitType", 0);
                sku.addProperty("limitNum", 0);
                sku.addProperty("propId", GIFT_PROP_ID);
                JsonObject goods = new JsonObject();
                goods.addProperty("id", 1);
                goods.addProperty("goodsCode", "g1");
                goods.addProperty("goodsName", "玫瑰");
                goods.addProperty("goodsType", 4);
                goods.addProperty("subGoodsType", 401);
                goods.addProperty("goodsLevel", 1);
                goods.addProperty("goodsTag", 0);
                goods.addProperty("propId", GIFT_PROP_ID);
                goods.addProperty("poster", "");
                goods.addProperty("currencyType", 2);
                goods.addProperty("minDiscountPrice", GIFT_PRICE);
                goods.addProperty("minSalePrice", GIFT_PRICE);
                goods.addProperty("goodsDesc", "");
                goods.addProperty("disableAt", 0);
                goods.addProperty("jumpUrl", "");
                goods.add("sku", sku);
                JsonObject prop = new JsonObject();
                prop.addProperty("propID", GIFT_PROP_ID);
                prop.addProperty("propName", "玫瑰");
                prop.addProperty("icon", "https://images.example/props/" + GIFT_PROP_ID + ".png");
                prop.addProperty("resourceUrl", "https://images.example/props/" + GIFT_PROP_ID + ".png");
                prop.addProperty("propDesc", "");
                prop.addProperty("propLevel", "1");
                prop.addProperty("propType", 4);
                prop.addProperty("subPropType", 401);
                prop.addProperty("isLocked", false);
                JsonObject gift = new JsonObject();
                gift.add("goods", goods);
                gift.add("prop", prop);
                return ok(onePage(gift));
            }
            case "/ums/props/getWealth": {
                JsonObject w = new JsonObject();
                w.addProperty("playerId", me);
                w.addProperty("goldNum", 0);
                w.addProperty("diamondNum", diamonds.getOrDefault(me, 0));
                return ok(w);
            }
            case "/hall/gift/partyRoom/send": {
                if (room == null) return fail(2000, "房间不存在");
                if (!GIFT_PROP_ID.equals(q.get("propId"))) return fail(3001, "礼物不存在");
                int num = Integer.parseInt(q.getOrDefault("sendNum", "1"));
                JsonArray receivers = com.google.gson.JsonParser.parseString(q.getOrDefault("receiverList", "[]")).getAsJsonArray();
                int cost = GIFT_PRICE * num * receivers.size();
                int have = diamonds.getOrDefault(me, 0);
                if (receivers.size() == 0) return fail(3002, "请选择赠送对象");
                if (have < cost) return fail(3003, "钻石不足");
                diamonds.put(me, have - cost);
                JsonObject sent = new JsonObject();
                for (Map.Entry<String, String> e : q.entrySet()) sent.addProperty(e.getKey(), e.getValue());
                sent.addProperty("sender", me);
                giftsSent.add(sent);
                room.rank.merge(me, (long) cost, Long::sum);
                for (JsonElement r : receivers) {
                    JsonObject cmd = new JsonObject();
                    cmd.addProperty("ope", 1016);
                    cmd.addProperty("suid", me);
                    cmd.addProperty("snn", nickName(me));
                    cmd.addProperty("sav", avatar(me));
                    cmd.addProperty("ruid", r.getAsString());
                    cmd.addProperty("rnn", nickName(r.getAsString()));
                    cmd.addProperty("pid", GIFT_PROP_ID);
                    cmd.addProperty("sn", num);
                    pushCommand(room, cmd);
                }
                // The room's star ranking changed: its top three, told as op 1026.
                JsonArray top = new JsonArray();
                for (JsonElement e : ranking(room)) {
                    if (top.size() == 3) break;
                    JsonObject t = new JsonObject();
                    t.addProperty("pid", e.getAsJsonObject().get("playerId").getAsString());
                    t.addProperty("av", "");
                    t.addProperty("afm", "");
                    t.addProperty("rv", e.getAsJsonObject().get("rankValue").getAsLong());
                    top.add(t);
                }
                JsonObject ranked = new JsonObject();
                ranked.addProperty("ope", 1026);
                ranked.add("data", top);
                pushCommand(room, ranked);
                return ok(null);
            }
            case "/im/partyRoom/starRank/top": {
                if (room == null) return fail(2000, "房间不存在");
                JsonArray top = new JsonArray();
                for (JsonElement e : ranking(room)) if (top.size() < 3) top.add(e);
                return ok(top);
            }
            case "/im/partyRoom/starRank/list": {
                if (room == null) return fail(2000, "房间不存在");
                JsonArray all = ranking(room);
                int page = Integer.parseInt(q.getOrDefault("page", "1"));
                int size = Integer.parseInt(q.getOrDefault("pageSize", "50"));
                JsonArray list = new JsonArray();
                JsonElement mine = null;
                for (int i = 0; i < all.size(); i++) {
                    if (i >= (page - 1) * size && i < page * size) list.add(all.get(i));
                    if (all.get(i).getAsJsonObject().get("playerId").getAsString().equals(me)) mine = all.get(i);
                }
                JsonObject d = new JsonObject();
                d.addProperty("rankType", 1);
                d.addProperty("hasNext", page * size < all.size());
                d.add("rankData", list);
                d.add("playerRank", mine);
                return ok(d);
            }
            case "/im/partyRoom/mic/forbid":
            case "/im/partyRoom/mic/forbid/cancel": {
                // The seat holder mutes and unmutes their own seat (20); the owner or a manager forbids another's (21).
                if (room == null) return fail(2000, "房间不存在");
                int idx = (int) Double.parseDouble(q.getOrDefault("micIndex", "-1"));
                if (idx < 0 || idx >= MIC_COUNT || room.mics[idx] == null) return fail(2204, "麦位不可操作");
                boolean forbid = path.endsWith("forbid");
                if (me.equals(room.mics[idx])) room.muted[idx] = forbid;
                else if (room.ownerId.equals(me) || room.managers.contains(me)) room.forbidden[idx] = forbid;
                else return fail(2103, "不是房主");
                JsonObject cmd = new JsonObject();
                cmd.addProperty("ope", forbid ? 1011 : 1012);
                cmd.addProperty("midx", idx);
                cmd.addProperty("tpid", room.mics[idx]);
                cmd.addProperty("ms", micState(room, idx));
                pushCommand(room, cmd);
                return ok(null);
            }
            case "/im/partyRoom/manager/update": {
                // exeType 0 makes the player a manager, 1 takes it back; told to the room as op 1024.
                if (room == null) return fail(2000, "房间不存在");
                if (!room.ownerId.equals(me)) return fail(2103, "不是房主");
                String who = q.getOrDefault("targetPlayerId", "");
                int exeType = (int) Double.parseDouble(q.getOrDefault("exeType", "0"));
                if (exeType == 0) room.managers.add(who); else room.managers.remove(who);
                JsonObject changed = new JsonObject();
                changed.addProperty("pid", who);
                changed.addProperty("et", exeType);
                JsonObject cmd = new JsonObject();
                cmd.addProperty("ope", 1024);
                cmd.add("data", changed);
                pushCommand(room, cmd);
                return ok(null);
            }
            case "/quick/game/list": {
                JsonArray games = new JsonArray();
                JsonObject game = new JsonObject();
                game.addProperty("gameId", GAME_ID);
                game.addProperty("gameName", "你画我猜");
                game.addProperty("gameIcon", "https://images.example/game/" + GAME_ID + ".png");
                game.addProperty("source", 0);
                games.add(game);
                JsonObject mini = new JsonObject();
                mini.addProperty("gameId", "0");
                mini.addProperty("gameName", "谁是卧底");
                mini.addProperty("gameIcon", "https://images.example/game/" + MINI_APP_ID + ".png");
                mini.addProperty("source", 1);
                mini.addProperty("miniAppid", MINI_APP_ID);
                games.add(mini);
                return ok(games);
            }
            case "/quick/login": {
                JsonObject code = new JsonObject();
                code.addProperty("code", "sud-" + me);
                return ok(code);
            }
            case "/quick/game/action": {
                if (room == null) return fail(2000, "房间不存在");
                String action = q.getOrDefault("action", "");
                boolean pick = action.equals("create") || action.equals("change");
                if ((pick || action.equals("end") || action.equals("close")) && !room.ownerId.equals(me)) return fail(402000002, "仅房主可操作");
                JsonObject data = com.google.gson.JsonParser.parseString(q.getOrDefault("data", "{}")).getAsJsonObject();
                String picked = data.has("gameId") ? data.get("gameId").getAsString() : "";
                if (pick && !GAME_ID.equals(picked) && !MINI_APP_ID.equals(picked)) return fail(402000001, "游戏不存在");
                JsonObject posted = new JsonObject();
                for (Map.Entry<String, String> e : q.entrySet()) posted.addProperty(e.getKey(), e.getValue());
                posted.addProperty("sender", me);
                gameActions.add(posted);
                if (pick || action.equals("end") || action.equals("close")) {
                    // The room's game changed: told to the room as op 1021 (an empty gid: no game).
                    room.gameId = pick ? picked : "";
                    JsonObject changed = new JsonObject();
                    changed.addProperty("gid", room.gameId);
                    changed.addProperty("gn", !pick ? "" : GAME_ID.equals(picked) ? "你画我猜" : "谁是卧底");
                    changed.addProperty("source", MINI_APP_ID.equals(picked) ? 1 : 0);
                    JsonObject cmd = new JsonObject();
                    cmd.addProperty("ope", 1021);
                    cmd.add("data", changed);
                    pushCommand(room, cmd);
                }
                return ok(null);
            }
            case "/im/partyRoom/quick/tips": {
                JsonArray tips = new JsonArray();
                tips.add("大家好");
                tips.add("欢迎欢迎");
                return ok(tips);
            }
            case "/hall/listBanner":
                return ok(new JsonArray());
            case "/hall/specialBanner":
                return ok(null);
            case "/im/partyRoom/song/getPlaylist": {
                if (room == null) return fail(2000, "房间不存在");
                JsonArray list = new JsonArray();
                for (String[] song : room.songs) {
                    JsonObject o = new JsonObject();
                    o.addProperty("songCode", song[0]);
                    o.addProperty("songName", song[1]);
                    o.addProperty("songAuthor", song[2]);
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.addProperty("total", list.size());
                d.add("list", list);
                return ok(d);
            }
            case "/im/partyRoom/music/playPause": {
                if (room == null) return fail(2000, "房间不存在");
                // songState 10 plays the song, 20 pauses it.
                room.playingSong = "10".equals(q.get("songState").replace(".0", "")) ? q.getOrDefault("songCode", "") : "";
                return ok(null);
            }
            case "/im/partyRoom/manage/updateBaseInfo": {
                if (room == null) return fail(2000, "房间不存在");
                if (!room.ownerId.equals(me)) return fail(2103, "不是房主");
                // Only the fields the update carries (the others come as null or not at all).
                q.values().removeIf("null"::equals);
                if (q.containsKey("roomMode")) room.roomMode = (int) Double.parseDouble(q.get("roomMode"));
                if (q.containsKey("visibilityStatus")) room.visibilityStatus = (int) Double.parseDouble(q.get("visibilityStatus"));
                if (q.containsKey("coverId")) room.coverId = q.get("coverId");
                JsonObject updated = new JsonObject();
                for (JsonObject bg : backgrounds) {
                    if (!bg.get("id").getAsString().equals(q.get("backgroundId"))) continue;
                    room.backgroundId = q.get("backgroundId");
                    room.background = bg.get("url").getAsString();
                    updated.addProperty("url", room.background);
                }
                if (q.containsKey("roomName")) {
                    // The new name passes review at once and is told to the room (op 1019).
                    room.roomName = q.get("roomName");
                    JsonObject renamed = new JsonObject();
                    renamed.addProperty("rn", room.roomName);
                    renamed.addProperty("st", 2);
                    JsonObject cmd = new JsonObject();
                    cmd.addProperty("ope", 1019);
                    cmd.add("data", renamed);
                    pushCommand(room, cmd);
                }
                return ok(updated);
            }
            default:
                return null;
        }
    }

    /**
     * Pushes room command [cmd] (its rid set to the room) to everyone in the room's IM chat room, as
     * the room server does: a chat-room message (op 0, receiver type 2) of content type 12.
     */
    public static synchronized void pushCommand(Room room, JsonObject cmd) {
        cmd.addProperty("rid", room.roomId);
        cmd.addProperty("t", System.currentTimeMillis());
        ImServer im = ImServer.start();
        ImServer.Fields msg = new ImServer.Fields().put(1, 0).put(4, nextCmdId++).put(5, "system")
                .put(12, room.imRoomId).put(13, 2).put(15, 12).put(16, cmd.toString()).put(17, System.currentTimeMillis());
        byte[] frame = new ImServer.Fields().put(1, 1).put(3, ImServer.MSG_GROUP)
                .put(6, new ImServer.Fields().put(1, msg.toBytes()).toBytes()).toBytes();
        for (String uid : new java.util.ArrayList<>(im.rooms.getOrDefault(room.imRoomId, java.util.Collections.<String, byte[]>emptyMap()).keySet())) {
            MqttBroker.Client c = im.online.get(uid);
            if (c != null && c.isConnected()) c.send(ImServer.TOPIC, frame);
        }
    }

    /**
     * Tells player [uid] alone room command [cmd] (its rid set to the room), as the room server does
     * with a player's own commands (1013: kicked out of the room): an IM system notification of type 20
     * whose "extra" is the command.
     */
    public static synchronized void informCommand(Room room, String uid, JsonObject cmd) {
        cmd.addProperty("rid", room.roomId);
        cmd.addProperty("t", System.currentTimeMillis());
        JsonObject content = new JsonObject();
        content.addProperty("type", 20);
        content.add("extra", cmd);
        ImServer.start().inform(uid, new ImServer.Fields().put(1, 0).put(4, nextCmdId++).put(5, "system")
                .put(12, uid).put(13, 1).put(15, 1).put(16, content.toString()).put(17, System.currentTimeMillis()).toBytes());
    }

    private static long nextCmdId = 900000;

    private static JsonObject roomMsg(Room room, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("roomId", room.roomId);
        o.addProperty("rtcRoomId", room.rtcRoomId);
        o.addProperty("imRoomId", room.imRoomId);
        o.addProperty("roomName", room.roomName);
        o.addProperty("roomMode", room.roomMode);
        o.addProperty("visibilityStatus", room.visibilityStatus);
        o.addProperty("background", room.background);
        o.addProperty("coverId", room.coverId);
        o.addProperty("ownerAvatar", avatar(room.ownerId));
        o.addProperty("role", room.ownerId.equals(me) ? 1 : 10);
        o.addProperty("openStatus", room.openStatus);
        o.addProperty("isFollow", room.followers.contains(me) ? 1 : 0);
        o.addProperty("announcement", room.announcement);
        o.addProperty("totalPlayerNum", room.members.size());
        o.addProperty("ownerId", room.ownerId);
        o.addProperty("micMode", room.micMode);
        JsonArray mics = new JsonArray();
        for (int i = 0; i < MIC_COUNT; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("micIndex", i);
            if (room.mics[i] != null) {
                m.addProperty("playerId", room.mics[i]);
                m.addProperty("nickName", nickName(room.mics[i]));
                m.addProperty("avatar", avatar(room.mics[i]));
            }
            m.addProperty("role", i == 0 ? 1 : 10);
            m.addProperty("micState", micState(room, i));
            m.addProperty("micSlotState", room.locked[i] ? 20 : 10);
            mics.add(m);
        }
        o.add("micList", mics);
        JsonObject managers = new JsonObject();
        managers.addProperty(room.ownerId, 1);
        for (String m : room.managers) managers.addProperty(m, 2);
        o.add("managers", managers);
        return o;
    }

    /** Seat [i]'s mic: 21 forbidden by the owner, 20 muted by its holder, else 10. */
    private static int micState(Room room, int i) {
        return room.forbidden[i] ? 21 : room.muted[i] ? 20 : 10;
    }

    /** The nickname of player [id]: a logged-in account's, else the one ImChatApi keeps, else the id. */
    private static String nickName(String id) {
        for (ApiServer.Account a : ApiServer.start().accounts.values()) if (a.playerId.equals(id)) return a.nickName;
        JsonObject brief = ImChatApi.answer("/ums/user/playerBriefInfo", java.util.Collections.singletonMap("targetPlayerId", id), id);
        return brief.has("data") ? brief.getAsJsonObject("data").get("nickName").getAsString() : id;
    }

    /** The avatar of player [id]: a logged-in account's, else the one ImChatApi keeps, else the default images.example/avatar/<id>.png. */
    private static String avatar(String id) {
        for (ApiServer.Account a : ApiServer.start().accounts.values()) if (a.playerId.equals(id) && a.avatar != null && !a.avatar.isEmpty()) return a.avatar;
        JsonObject brief = ImChatApi.answer("/ums/user/playerBriefInfo", java.util.Collections.singletonMap("targetPlayerId", id), id);
        String known = brief.has("data") ? brief.getAsJsonObject("data").get("avatar").getAsString() : "";
        return known.isEmpty() ? "https://images.example/avatar/" + id + ".png" : known;
    }

    /** The room's star ranking, most diamonds first: RankData rows (rank from 1). */
    private static JsonArray ranking(Room room) {
        JsonArray list = new JsonArray();
        room.rank.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
            JsonObject r = new JsonObject();
            r.addProperty("playerId", e.getKey());
            r.addProperty("nickname", nickName(e.getKey()));
            r.addProperty("avatar", avatar(e.getKey()));
            r.addProperty("afm", "");
            r.addProperty("rank", list.size() + 1);
            r.addProperty("rankValue", e.getValue());
            list.add(r);
        });
        return list;
    }

    /** A page of the mall's goods that holds [item] alone. */
    private static JsonObject onePage(JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject page = new JsonObject();
        page.addProperty("hasNext", false);
        page.addProperty("page", 1);
        page.addProperty("pageSize", 1);
        page.add("list", list);
        return page;
    }
}
