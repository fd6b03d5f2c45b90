/*
 * Stand-in for the ad platform's server ({sdkUrl} endpoints of the teltenix ad SDK), on loopback.
 * It keeps a config (switches) and answers each path from its own stored JSON data in the
 * {code, msg, data} envelope that the SDK's network layer reads; every request is recorded. The
 * pictures its ads name are plain placeholders, drawn as the IM stand-in draws images.example's.
 */
package standin.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    /** One request as received: path, query and form body. */
    public static class Hit {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Hit(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    public static final String REWARD_VAST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<VAST version=\"3.0\"><Ad id=\"9001\" type=\"reward\" Token=\"tk-9001\" retain=\"1\">"
            + "<InLine><AdTitle>9001</AdTitle><Title>Stand-in reward</Title>"
            + "<Impression><![CDATA[http://127.0.0.1/imp?ad=9001]]></Impression>"
            + "<Creatives><Creative><Linear><Duration>00:00:15</Duration>"
            + "<VideoClicks><ClickThrough external=\"1\"><![CDATA[http://127.0.0.1/land]]></ClickThrough></VideoClicks>"
            + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"720\" height=\"1280\">"
            + "<![CDATA[http://127.0.0.1/creative/9001.mp4]]></MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    private final HttpServer server;
    private final Map<String, String> dataByPath = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, byte[]> rawByPath = Collections.synchronizedMap(new HashMap<>());
    private final List<Hit> hits = Collections.synchronizedList(new ArrayList<>());

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        dataByPath.put("/sdk/config", "{\"toutiao\":1,\"ylh\":1,\"is_new_feature\":1,\"retry_status\":1,"
                + "\"is_use_ipdx\":0,\"lm_mid_bl\":0,\"lm_pid_bl\":[\"blocked_pid\"],"
                + "\"toutiao_bd\":{\"boot\":{\"aid\":\"tt-boot-1\",\"ad_type\":\"1\"}},"
                + "\"ylh_bd\":{\"boot\":{\"aid\":\"ylh-boot-1\",\"ad_type\":\"1\"}}}");
        // One stored creative: a rewarded video, answered as VAST text in the data element, its
        // impression tracked on this server.
        String reward = REWARD_VAST.replace("http://127.0.0.1/imp?ad=9001", getUrl() + "/track/imp?ad=9001");
        dataByPath.put("/app/reward", quote(reward));
        server.createContext("/", this::handle);
        server.start();
        // One stored H5 creative package, listed by /creative/list and served as a zip.
        rawByPath.put("/res/h5ad_9001.zip", zip("index.html", "<html><body>stand-in h5 ad</body></html>"));
        dataByPath.put("/creative/list", "[{\"type\":\"h5_zip\",\"addr\":\"" + getUrl() + "/res/h5ad_9001.zip\"}]");
        // One stored boot (splash) creative: a 3 s picture whose tap opens its page and reports to
        // the click tracker; /track/ records impressions and clicks.
        picture("/creative/boot_9002.png");
        rawByPath.put("/res/app_9002.apk", "stand-in apk".getBytes(StandardCharsets.UTF_8));
        setBootPage("http://127.0.0.1/land/9002", "browser");
        // One stored banner/feed creative: a picture the host may render itself, on /m/page.
        dataByPath.put("/m/page", quote(pictureAd("9003", "banner", " self_render=\"1\"", "Stand-in banner",
                picture("/creative/banner_9003.png"))));
        // One stored in-player answer on /app/player: a 2 s front (pre-roll) video, a pause picture
        // and a corner (float) picture shown 5 s in every 20 s, in the float slot that opens at 6 s.
        String pause = pictureAd("9005", "pause", "", "Stand-in pause", picture("/creative/pause_9005.png"));
        String corner = pictureAd("9006", "float", "", "Stand-in corner", picture("/creative/float_9006.png"))
                .replace("</AdTitle>", "</AdTitle><RollTime>15</RollTime><Duration>00:00:05</Duration>")
                .replace("</InLine>", "<Ad type=\"float\" t=\"6\" id=\"1\" req=\"0\"/></InLine>");
        dataByPath.put("/app/player", quote(reward.replace("id=\"9001\" type=\"reward\"", "id=\"9004\" type=\"front\"").replace("ad=9001", "ad=9004")
                .replace("00:00:15", "00:00:02")
                .replace("</VAST>", pause.substring(pause.indexOf("<Ad ")).replace("</VAST>", corner.substring(corner.indexOf("<Ad "))))));
        dataByPath.put("/track/click", "{}");
        dataByPath.put("/track/imp", "{}");
    }

    /**
     * The stored boot creative with this click target: a deep link, a web page (jumpType
     * "browser" opens it outside the app) or an APK on this server.
     */
    public void setBootPage(String pageUrl, String jumpType) {
        dataByPath.put("/json/app/boot", "{\"err_code\":0,\"data\":{\"url\":\"" + getUrl() + "/creative/boot_9002.png\","
                + "\"duration\":3,\"title\":\"Stand-in boot\",\"advertiser\":\"Stand-in\",\"jumpKind\":\"1\",\"jumpId\":\"9002\","
                + "\"jump_type\":\"" + jumpType + "\",\"pageUrl\":\"" + pageUrl + "\",\"clk_area\":0,"
                + "\"impression\":[\"" + getUrl() + "/track/imp?ad=9002\"],\"click\":[\"" + getUrl() + "/track/click?ad=9002\"]}}");
    }

    /**
     * A VAST answer of one picture ad of this type (banner, pause, float...), with its impression
     * and clicks tracked on this server; its AdTitle is the ad's cid (a number), its Title the title,
     * and its picture is shown in the plain picture style (1).
     */
    private String pictureAd(String id, String type, String attrs, String title, String picture) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"" + id + "\" type=\"" + type + "\"" + attrs + ">"
                + "<InLine><AdTitle>" + id + "</AdTitle><Title>" + title + "</Title>"
                + "<Impression><![CDATA[" + getUrl() + "/track/imp?ad=" + id + "]]></Impression>"
                + "<Creatives><Creative><NonLinearAds><NonLinear width=\"640\" height=\"360\">"
                + "<StaticResource creativeType=\"image/png\" style=\"1\"><![CDATA[" + picture + "]]></StaticResource>"
                + "<NonLinearClickThrough><![CDATA[http://127.0.0.1/land/" + id + "]]></NonLinearClickThrough>"
                + "<NonLinearClickTracking><![CDATA[" + getUrl() + "/track/click?ad=" + id + "]]></NonLinearClickTracking>"
                + "</NonLinear></NonLinearAds></Creative></Creatives></InLine></Ad></VAST>";
    }

    /** Stores a picture at this path (the IM stand-in's placeholder: one circle in a colour of the path) and gives its URL. */
    private String picture(String path) throws IOException {
        rawByPath.put(path, stubs.server.BaseResApi.placeholder(path));
        return getUrl() + path;
    }

    /** Replaces the data element that the server answers on this path. */
    public void setData(String path, String jsonData) {
        dataByPath.put(path, jsonData);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Hit> getHits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.add(new Hit(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody())));
        byte[] raw = rawByPath.get(path);
        if (raw != null) {
            exchange.sendResponseHeaders(200, raw.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(raw);
            }
            return;
        }
        String data = dataByPath.get(path);
        String answer;
        int status = 200;
        if (data == null) {
            status = 404;
            answer = "{\"code\":404,\"msg\":\"no such endpoint\"}";
        } else {
            answer = "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
