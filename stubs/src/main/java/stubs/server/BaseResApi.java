/*
 * Stand-in for the shell's resource and shop part of the app's HTTP API (fevo.api.cyvenor.com:
 * GrootBaseNetApi's resourceDownload and emoji pack calls, IGoodsApiService's diamond list and
 * orders) and for the CDN (cdn.example) that serves the resource files those calls name. Reached
 * through ApiServer's default branch; files are served from ApiServer.handle. The files are the
 * shapes GrootBaseCacheData reads: the emoji pack list (packs with their emojis), the "gift" props
 * map (prop id -> ResInfo), the peerage level array, and gift effect files. Orders are kept here and
 * are never paid: billing answers unpaid. The pictures the stand-ins name on images.example (avatars,
 * emojis, props, diamond icons, banners) are drawn on request: a plain placeholder, one filled circle in a
 * colour of the picture's path.
 */
package stubs.server;

import static stubs.server.ApiServer.fail;
import static stubs.server.ApiServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class BaseResApi {
    public static final String CDN = "https://cdn.example";
    /** Files of cdn.example by path. */
    public static final Map<String, byte[]> files = new HashMap<>();
    /** Orders submitted, by orderDtId. */
    public static final Map<Integer, JsonObject> orders = new HashMap<>();
    /** Expiry (ms) of each pack the player owns; -1 for none. */
    public static final Map<String, Long> playerPacks = new HashMap<>();

    static {
        reset();
    }

    public static synchronized void reset() {
        files.clear();
        orders.clear();
        playerPacks.clear();
        playerPacks.put("pk_basic", -1L);
        playerPacks.put("pk_vip", 1893456000000L);
        put("/res/emoji/emoji_v1.json", "[" + pack("pk_basic", "基础", 1, "免费", "e_smile:微笑", "e_cry:哭泣")
                + "," + pack("pk_vip", "贵族", 2, "限时", "e_crown:王冠") + "]");
        // Every gift the stand-ins sell has its entry (VoiceRoomServer's rose plays the SVGA effect).
        put("/res/props/gift_v1.json", "{\"g_svga\":" + gift("g_svga", "玫瑰", CDN + "/res/effect/g_svga.svga")
                + ",\"g_vap\":" + gift("g_vap", "火箭", CDN + "/res/effect/g_vap.mp4")
                + ",\"" + VoiceRoomServer.GIFT_PROP_ID + "\":" + gift(VoiceRoomServer.GIFT_PROP_ID, "玫瑰", CDN + "/res/effect/g_svga.svga") + "}");
        put("/res/level/lv_1.json", "[{\"id\":1,\"star\":1,\"award\":\"头像框\"},{\"id\":2,\"star\":3,\"award\":{\"propId\":\"1001\"}}]");
        put("/res/effect/g_svga.svga", "SVGA");
        files.put("/res/effect/g_vap.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
    }

    public static void put(String path, String text) {
        files.put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    private static String pack(String code, String name, int sort, String tags, String... emojis) {
        JsonObject p = new JsonObject();
        p.addProperty("packCode", code);
        p.addProperty("packName", name);
        p.addProperty("sort", sort);
        p.addProperty("packUrl", CDN + "/res/emoji/" + code + ".zip");
        p.addProperty("tags", tags);
        p.addProperty("scene", 1);
        JsonArray list = new JsonArray();
        int i = 0;
        for (String e : emojis) {
            String[] kv = e.split(":");
            JsonObject o = new JsonObject();
            o.addProperty("emojiCode", kv[0]);
            o.addProperty("emojiName", kv[1]);
            o.addProperty("sort", ++i);
            o.addProperty("emojiUrl", "https://images.example/emoji/" + kv[0] + ".png");
            o.addProperty("emojiCoverUrl", "https://images.example/emoji/" + kv[0] + "_c.png");
            o.addProperty("packCode", code);
            list.add(o);
        }
        p.add("emojiList", list);
        return p.toString();
    }

    private static String gift(String id, String name, String effectUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("propID", id);
        o.addProperty("propName", name);
        o.addProperty("icon", "https://images.example/props/" + id + ".png");
        o.addProperty("resourceURL", "https://images.example/props/" + id + ".png");
        o.addProperty("effectUrl", effectUrl);
        return o.toString();
    }

    /** Serves a cdn.example file or an images.example picture; false when the request is not for one. */
    static boolean file(HttpExchange ex, String host, String path) throws IOException {
        byte[] bytes;
        if (host.equals("images.example")) {
            bytes = placeholder(path);
        } else if (host.equals("cdn.example")) {
            synchronized (BaseResApi.class) {
                bytes = files.get(path);
            }
        } else {
            return false;
        }
        if (bytes == null) return false;
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    /** A PNG of one filled circle whose hue follows the picture's path, so that pictures tell apart. */
    public static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(((path.hashCode() * 0x9E3779B9) >>> 16) / 65536f, 0.6f, 0.9f));
        g.fillOval(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static synchronized JsonObject answer(String path, Map<String, String> q) {
        switch (path) {
            case "/ums/emoji/resourceDownload":
                return ok(new JsonPrimitive(CDN + "/res/emoji/emoji_v1.json"));
            case "/ums/emoji/listPlayerEmojiPack": {
                JsonArray a = new JsonArray();
                for (Map.Entry<String, Long> e : playerPacks.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("packCode", e.getKey());
                    if (e.getValue() >= 0) o.addProperty("expireAt", e.getValue());
                    a.add(o);
                }
                return ok(a);
            }
            case "/ums/props/resourceDownload": {
                JsonObject o = new JsonObject();
                o.addProperty("gift", CDN + "/res/props/gift_v1.json");
                return ok(o);
            }
            case "/ums/level/resourceDownload":
                return "peerage_level".equals(q.get("queryType")) ? ok(new JsonPrimitive(CDN + "/res/level/lv_1.json")) : ok(null);
            case "/mall/diamond/info":
                return ok(JsonParser.parseString("["
                        + diamond(1, "60钻石", "", 600) + "," + diamond(2, "300钻石", "热卖", 3000) + "]"));
            case "/ums/order/submit": {
                int id = 9000 + orders.size() + 1;
                JsonObject o = new JsonObject();
                o.addProperty("orderDtId", id);
                o.addProperty("uuid", "order-" + id);
                o.addProperty("subject", "钻石");
                o.addProperty("totalAmount", "2".equals(q.get("sku_id")) ? 3000 : 600);
                o.addProperty("payMode", 1);
                o.addProperty("paid", false);
                orders.put(id, o);
                return ok(o);
            }
            case "/ums/order/status": {
                JsonObject o = orders.get(parseInt(q.get("order_dt_id")));
                return o == null ? fail(404, "no such order") : ok(o);
            }
            default:
                return null;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String diamond(int sku, String name, String tag, int price) {
        JsonObject o = new JsonObject();
        o.addProperty("sku_id", sku);
        o.addProperty("goods_id", 100);
        o.addProperty("sku_name_comb", name);
        o.addProperty("sku_spec_info", name);
        o.addProperty("sku_desc", name);
        o.addProperty("sku_icon", "https://images.example/diamond/" + sku + ".png");
        o.addProperty("btn_tag", tag);
        o.addProperty("original_price", price);
        o.addProperty("sale_price", price);
        o.addProperty("ios_charge_point", "");
        return o.toString();
    }
}
