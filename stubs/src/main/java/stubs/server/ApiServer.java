/*
 * Stand-in for the app's HTTP API backends, which can't be had: https://api.example/ (FevoApiService:
 * login, user info, mail, app config), https://fevo.api.cyvenor.com/ and -beta (BaseRetrofitClient),
 * mp.example, dispatcher.example and the other hosts the app names. One loopback server answers them
 * all on the ports the code uses: 443 (https, with the self-signed certificate in the test resources'
 * servers-tls.p12) and 80 (http). The test JVM's hosts file (servers-hosts, -Djdk.net.hosts.file in
 * build/app's surefire argLine) maps every host name to 127.0.0.1 and its trust store
 * (-Djavax.net.ssl.trustStore) trusts the certificate, so the code's own URLs reach this server.
 * Every answer is computed from the request and the server's stored state: SMS codes sent, accounts
 * and tokens, user info, mails with their attachments, the app config. Answers use the app's
 * ApiResponse shape {"code":200,"msg":"success","data":...}. The IM SDK's messages sent by http
 * (im-api.example/paas/im/sendmsg) are handed to ImServer, which pushes them to the receiver; paas/group/user/msg answers
 * a group's messages that ImServer keeps under a tag. A host whose stand-in runs apart on a
 * port of its own (PushBackend, BucketBackend) is handed on to it with forward(host, port).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    public static final int HTTPS_PORT = 443;
    public static final int HTTP_PORT = 80;
    /** Keystore (PKCS12) with the certificate for every host of servers-hosts; found on the classpath. */
    public static final String KEYSTORE = "servers-tls.p12";
    public static final String KEYSTORE_PASSWORD = "groot-servers";

    private static ApiServer instance;

    public static class Account {
        public final String phone;
        public final String playerId;
        public final String userId;
        public String nickName;
        public String avatar;
        /** Days left before a requested account closing takes effect; 0 = not closing. */
        public int closingDays;
        /** The id card bound by real-name verification; null until then. */
        public String idCard;
        /** Young (minor) mode of the account, answered as getUserDynamicInfo's isYoungMode "1"/"0". */
        public boolean youngMode;
        /** The ban's message while the account is banned (a login is answered 902 with it); null = not banned. */
        public String banned;
        public final List<Mail> mails = new ArrayList<>();
        public final List<JsonObject> props = new ArrayList<>();

        Account(String phone, int n) {
            this.phone = phone;
            this.playerId = String.valueOf(100000 + n);
            this.userId = "u" + (100000 + n);
            this.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            this.avatar = "https://images.example/avatar/" + (n % 8 + 1) + ".png";
        }
    }

    public static class Mail {
        public final int mailId;
        public final String title;
        public final String content;
        /** When it was sent, in epoch millis (answered as mailDate). */
        public final long date;
        public final List<JsonObject> props;
        public int viewState;
        public int takeState;

        Mail(int mailId, String title, String content, List<JsonObject> props) {
            this.mailId = mailId;
            this.title = title;
            this.content = content;
            this.props = props;
            this.date = System.currentTimeMillis();
        }
    }

    private final HttpsServer https;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private int nextMailId = 1;

    /** The app-config switches (hall/app/update/notice); phoneLogin "1" turns the SMS login on. */
    public final Map<String, String> config = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The start-up config's updateNotice (VersionInfo: version, downloadUrl, md5, force, ...); null = none. */
    public volatile JsonObject updateNotice;
    /** The hall's start-up pop-up banners (PopupBean: id, title, bannerImg, url, ...), answered by hall/getPopupBanner. */
    public final List<JsonObject> popupBanners = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** phone -> the last SMS code sent to it. */
    public final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());
    /** phone -> account, made on the first login by code. */
    public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
    /** token -> account. */
    public final Map<String, Account> tokens = Collections.synchronizedMap(new HashMap<String, Account>());
    /** Tokens this server issued and has since logged out or been told to expire (expire): a call with one is answered 1004 (token expired). */
    public final Set<String> expiredTokens = Collections.synchronizedSet(new HashSet<String>());
    /** token of a WeChat login that waits for a phone binding -> the WeChat code it came from. */
    public final Map<String, String> unboundWechat = Collections.synchronizedMap(new HashMap<String, String>());
    /** WeChat code -> the account bound to it. */
    public final Map<String, Account> wechatAccounts = Collections.synchronizedMap(new HashMap<String, Account>());
    /** Code the vendor's OAuth page handed out (vendorCode) -> the phone of the vendor account that authorised, traded once. */
    public final Map<String, String> vendorCodes = Collections.synchronizedMap(new HashMap<String, String>());
    /** The report lines posted to game.log.example/v.gif (ReportService), as their data field. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    /** host -> loopback port of the stand-in that answers that host's requests instead of this server. */
    public final Map<String, Integer> forwards = Collections.synchronizedMap(new HashMap<String, Integer>());
    /** Every request seen, as "METHOD host/path". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the server once per JVM on 127.0.0.1:443 and :80; later calls return the running one. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (Exception e) {
                throw new IllegalStateException("ApiServer can't listen on 127.0.0.1:" + HTTPS_PORT + "/" + HTTP_PORT, e);
            }
        }
        return instance;
    }

    /** Forgets all stored state (accounts, tokens, codes, mails, requests) and restores the default config. */
    public synchronized ApiServer reset() {
        smsCodes.clear();
        accounts.clear();
        tokens.clear();
        expiredTokens.clear();
        requests.clear();
        reports.clear();
        miniReports.clear();
        forwards.clear();
        config.clear();
        updateNotice = null;
        popupBanners.clear();
        BaseResApi.reset();
        config.put("phoneLogin", "1");
        config.put("wechatLogin", "0");
        return this;
    }

    private ApiServer() throws Exception {
        reset();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream(KEYSTORE)) {
            if (in == null) throw new IOException(KEYSTORE + " is not on the classpath");
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    /** Makes (or finds) the account of a phone and returns a fresh token for it, as a login by code does. */
    public synchronized String login(String phone) {
        Account a = accounts.get(phone);
        if (a == null) {
            a = new Account(phone, accounts.size() + 1);
            accounts.put(phone, a);
            addMail(a, "欢迎来到森林进化", "新人礼包已放入附件，请查收。", prop("1001", "金币", 100));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    /** Expires a token this server issued: calls that carry it are answered 1004 from now on. */
    public synchronized void expire(String token) {
        tokens.remove(token);
        expiredTokens.add(token);
    }

    /** The code the vendor's OAuth page hands the app once the vendor account of [phone] authorises the login. */
    public String vendorCode(String phone) {
        String code = UUID.randomUUID().toString().replace("-", "");
        vendorCodes.put(code, phone);
        return code;
    }

    /** Hands the requests for a host on to the stand-in listening on http://127.0.0.1:port. */
    public ApiServer forward(String host, int port) {
        forwards.put(host, port);
        return this;
    }

    public synchronized Mail addMail(Account a, String title, String content, JsonObject... props) {
        List<JsonObject> list = new ArrayList<>();
        Collections.addAll(list, props);
        Mail m = new Mail(nextMailId++, title, content, list);
        a.mails.add(0, m);
        return m;
    }

    public static JsonObject prop(String propId, String name, int num) {
        JsonObject p = new JsonObject();
        p.addProperty("durationType", 0);
        p.addProperty("icon", "https://images.example/props/" + propId + ".png");
        p.addProperty("propDesc", name);
        p.addProperty("propId", propId);
        p.addProperty("propLevel", 1);
        p.addProperty("propName", name);
        p.addProperty("propNum", num);
        p.addProperty("propType", 1);
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            requests.add(ex.getRequestMethod() + " " + host + path);
            byte[] body = readAll(ex.getRequestBody());
            Integer port = forwards.get(host);
            if (port != null) {
                forward(ex, port, body);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (BaseResApi.file(ex, host, path)) return;
            if (MiniAppNetApi.upload(ex, host, path, body)) return;
            if ((host.equals(MINI_APP_HOST) || host.equals("mp.example")) && miniApp(ex, path, q, body)) return;
            if (path.equals("/paas/im/sendmsg")) {
                send(ex, 200, imSend(q.getOrDefault("did", ""), body));
                return;
            }
            if (path.equals("/paas/group/user/msg")) {
                JsonObject tagged = new JsonObject();
                tagged.add("data", gson.toJsonTree(ImServer.start().tagged(q.getOrDefault("group_id", ""), q.getOrDefault("type", ""))));
                send(ex, 200, tagged);
                return;
            }
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.contains("json")) {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                            q.put(en.getKey(), en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString());
                        }
                    }
                } else if (type.contains("form")) {
                    q.putAll(query(text));
                }
            }
            JsonObject answer = answer(path, q);
            send(ex, answer == null ? 404 : 200, answer == null ? fail(404, "no such endpoint: " + path) : answer);
        } catch (RuntimeException e) {
            send(ex, 500, fail(500, String.valueOf(e)));
        }
    }

    private static void forward(HttpExchange ex, int port, byte[] body) throws IOException {
        String raw = ex.getRequestURI().getRawPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + raw).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getKey().equalsIgnoreCase("Host") && !h.getKey().equalsIgnoreCase("Content-Length")) {
                for (String v : h.getValue()) c.addRequestProperty(h.getKey(), v);
            }
        }
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int status = c.getResponseCode();
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        byte[] answer = in == null ? new byte[0] : readAll(in);
        if (c.getContentType() != null) ex.getResponseHeaders().set("Content-Type", c.getContentType());
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        ex.getResponseBody().write(answer);
        ex.close();
    }

    /** The IM SDK's message: Base64 of the RawMsg frame under AES/ECB with the device id (padded with "0" to 16 bytes) as key. */
    private static JsonObject imSend(String did, byte[] body) {
        JsonObject d = new JsonObject();
        try {
            byte[] key = Arrays.copyOf((did.length() < 16 ? did + "0000000000000000".substring(did.length()) : did).getBytes(StandardCharsets.UTF_8), 16);
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            long msgId = ImServer.start().send(aes.doFinal(Base64.getMimeDecoder().decode(body)));
            d.addProperty("code", 0);
            d.addProperty("msg", "");
            d.addProperty("msgid", msgId);
        } catch (Exception e) {
            d.addProperty("code", 1);
            d.addProperty("msg", "unreadable message: " + e);
        }
        return ok(d);
    }

    private synchronized JsonObject answer(String path, Map<String, String> q) {
        Account user = tokens.get(q.get("token"));
        if (user == null && expiredTokens.contains(q.get("token"))) return fail(1004, "token is expired");
        switch (path) {
            case "/hall/app/update/notice":
                return ok(gson.toJsonTree(config));
            case "/hall/app/startup/config": {
                JsonObject c = new JsonObject();
                c.add("configSwitch", gson.toJsonTree(config));
                if (updateNotice != null) c.add("updateNotice", updateNotice);
                return ok(c);
            }
            case "/ums/auth/getVerifyCode": {
                String phone = q.get("phoneNum");
                if (phone == null || !phone.matches("1\\d{10}")) return fail(1001, "手机号格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                return ok(gson.toJsonTree("验证码已发送"));
            }
            case "/ums/auth/phoneAuthorized": {
                String phone = q.get("phoneNum");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(q.get("verifyCode"))) return fail(1002, "验证码错误");
                smsCodes.remove(phone);
                return loginAnswer(phone, false);
            }
            case "/ums/auth/v2/appAuthorized": {
                String phone = vendorCodes.remove(q.getOrDefault("code", ""));
                return phone == null ? fail(1001, "授权码无效") : loginAnswer(phone, true);
            }
            case "/ums/auth/wechatAuthorized": {
                String wxCode = q.getOrDefault("code", "");
                if (wxCode.isEmpty()) return fail(1001, "授权码为空");
                Account bound = wechatAccounts.get(wxCode);
                if (bound != null) return loginAnswer(bound.phone, true);
                String pending = UUID.randomUUID().toString().replace("-", "");
                unboundWechat.put(pending, wxCode);
                JsonObject d = new JsonObject();
                d.addProperty("token", pending);
                return fail(1003, "请绑定手机号", d);
            }
            case "/ums/auth/bindPhone": {
                String wxCode = unboundWechat.get(q.get("token"));
                if (wxCode == null) return fail(401, "token invalid");
                String phone = q.get("phoneNum");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(q.get("verifyCode"))) return fail(1002, "验证码错误");
                smsCodes.remove(phone);
                unboundWechat.remove(q.get("token"));
                JsonObject answer = loginAnswer(phone, false);
                wechatAccounts.put(wxCode, accounts.get(phone));
                return answer;
            }
            case "/ums/user/closeAccount": {
                if (user == null) return fail(401, "token invalid");
                user.closingDays = 7;
                return ok(gson.toJsonTree("success"));
            }
            case "/ums/user/cancelCloseAccount": {
                if (user == null) return fail(401, "token invalid");
                user.closingDays = 0;
                return ok(gson.toJsonTree(q.get("token")));
            }
            case "/ums/auth/expireToken": {
                // The old token stays good: the app's calls still in flight carry it.
                if (user == null) return fail(401, "token invalid");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                return ok(gson.toJsonTree(token));
            }
            case "/ums/auth/logout":
                if (user == null) return fail(401, "token invalid");
                expiredTokens.add(q.get("token"));
                tokens.remove(q.get("token"));
                return ok(gson.toJsonTree("success"));
            case "/ums/user/getUserFullInfo":
            case "/ums/auth/getUserInfo":
                return user == null ? fail(401, "token invalid") : ok(userInfo(user, q.get("token")));
            case "/ums/user/updateUserInfo": {
                if (user == null) return fail(401, "token invalid");
                if (!q.getOrDefault("nickName", "").isEmpty()) user.nickName = q.get("nickName");
                if (!q.getOrDefault("avatar", "").isEmpty()) user.avatar = q.get("avatar");
                return ok(gson.toJsonTree("success"));
            }
            case "/ums/auth/bindIDCard": {
                if (user == null) return fail(401, "token invalid");
                if (user.idCard != null) return fail(1102, "已完成实名认证");
                if (!q.getOrDefault("cardId", "").matches("\\d{17}[\\dXx]") || q.getOrDefault("cardName", "").isEmpty()) return fail(1101, "身份信息有误");
                user.idCard = q.get("cardId");
                return ok(gson.toJsonTree("success"));
            }
            case "/ums/user/avatarList": {
                JsonArray avatars = new JsonArray();
                for (int i = 1; i <= 8; i++) avatars.add("https://images.example/avatar/" + i + ".png");
                return ok(avatars);
            }
            case "/hall/getPopupBanner":
                return ok(gson.toJsonTree(popupBanners));
            case "/ums/auth/getUserDynamicInfo": {
                if (user == null) return fail(401, "token invalid");
                JsonObject d = new JsonObject();
                int unread = 0;
                for (Mail m : user.mails) if (m.viewState == 0) unread++;
                d.addProperty("unreadMail", unread);
                d.addProperty("isYoungMode", user.youngMode ? "1" : "0");
                return ok(d);
            }
            case "/ums/mail/listMailPage": {
                if (user == null) return fail(401, "token invalid");
                int page = Integer.parseInt(q.getOrDefault("page", "1"));
                int size = Integer.parseInt(q.getOrDefault("pageSize", "20"));
                JsonArray list = new JsonArray();
                int from = Math.max(0, (page - 1) * size);
                for (int i = from; i < Math.min(user.mails.size(), from + size); i++) list.add(mailItem(user.mails.get(i)));
                JsonObject p = new JsonObject();
                p.addProperty("page", page);
                p.addProperty("pageSize", size);
                p.addProperty("hasNext", from + size < user.mails.size());
                p.add("list", list);
                return ok(p);
            }
            case "/ums/mail/getMailInfo": {
                Mail m = user == null ? null : findMail(user, q.get("mailId"));
                if (m == null) return fail(user == null ? 401 : 1005, user == null ? "token invalid" : "邮件不存在");
                m.viewState = 1;
                JsonObject c = mailItem(m);
                c.add("props", gson.toJsonTree(m.props));
                return ok(c);
            }
            case "/ums/mail/updateMailState": {
                Mail m = user == null ? null : findMail(user, q.get("playerMailId"));
                if (m == null) return fail(user == null ? 401 : 1005, user == null ? "token invalid" : "邮件不存在");
                m.viewState = 1;
                return ok(gson.toJsonTree("success"));
            }
            case "/ums/props/takeFromMail":
            case "/ums/props/takeAllFromMail": {
                if (user == null) return fail(401, "token invalid");
                JsonArray taken = new JsonArray();
                for (Mail m : user.mails) {
                    if (m.takeState == 1 || (path.endsWith("takeFromMail") && !String.valueOf(m.mailId).equals(q.get("mailId")))) continue;
                    m.takeState = 1;
                    m.viewState = 1;
                    for (JsonObject p : m.props) { taken.add(p); user.props.add(p); }
                }
                return ok(taken);
            }
            case "/v.gif":
                if (q.get("data") == null) return fail(400, "no data");
                reports.add(q.get("data"));
                return ok(null);
            default: {
                JsonObject sdk = SdksApi.answer(this, path, q);
                if (sdk != null) return sdk;
                JsonObject shell = ShellApi.answer(path, q);
                if (shell != null) return shell;
                JsonObject res = BaseResApi.answer(path, q);
                if (res == null) res = DianaRtcApi.answer(path, q);
                if (res != null) return res;
                JsonObject im = ImChatApi.answer(path, q, user == null ? null : user.playerId);
                return im != null ? im : VoiceRoomServer.answer(path, q, user == null ? null : user.playerId);
            }
        }
    }

    private static Mail findMail(Account a, String id) {
        for (Mail m : a.mails) if (String.valueOf(m.mailId).equals(id)) return m;
        return null;
    }

    private static JsonObject mailItem(Mail m) {
        JsonObject o = new JsonObject();
        o.addProperty("extAttachmentState", m.props.isEmpty() ? 0 : 1);
        o.addProperty("mailDate", m.date);
        o.addProperty("mailId", m.mailId);
        o.addProperty("mailContent", m.content);
        o.addProperty("mailTitle", m.title);
        o.addProperty("takeState", m.takeState);
        o.addProperty("viewState", m.viewState);
        return o;
    }

    private static JsonObject userInfo(Account a, String token) {
        JsonObject u = new JsonObject();
        u.addProperty("playerId", a.playerId);
        u.addProperty("token", token);
        u.addProperty("nickName", a.nickName);
        u.addProperty("avatar", a.avatar);
        u.addProperty("userId", a.userId);
        u.addProperty("openid", "o" + a.userId);
        u.addProperty("phone", a.phone.substring(0, 3) + "****" + a.phone.substring(7));
        u.addProperty("sex", "0");
        u.addProperty("renameTimes", 1);
        return u;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.add("data", data);
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject fail(int code, String msg, JsonElement data) {
        JsonObject o = fail(code, msg);
        o.add("data", data);
        return o;
    }

    /**
     * A login's answer: the new token (alone, or as an object with the token and phone when [asObject]),
     * error 902 with the ban's message while the account is banned, or error 1088 (with the token, days
     * left and phone) while it is closing.
     */
    synchronized JsonObject loginAnswer(String phone, boolean asObject) {
        Account known = accounts.get(phone);
        if (known != null && known.banned != null) return fail(902, known.banned);
        String token = login(phone);
        Account a = accounts.get(phone);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("phone", phone);
        if (a.closingDays <= 0) return ok(asObject ? d : gson.toJsonTree(token));
        d.addProperty("surplusDay", a.closingDays);
        return fail(1088, "账号注销中", d);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            map.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- Mini-app container (diana): app info, ability list and app packages of api.miniapp.example ----

    public static final String MINI_APP_HOST = "api.miniapp.example";

    /** A mini app the stand-in knows: its info and the zip it serves as the package. */
    public static class MiniApp {
        public final String appId;
        public final String name;
        public final String version;
        public final byte[] zip;
        public final String md5;

        MiniApp(String appId, String name, String version, byte[] zip) {
            this.appId = appId;
            this.name = name;
            this.version = version;
            this.zip = zip;
            this.md5 = md5Hex(zip);
        }
    }

    /** appId -> the mini app answered by /api/app/miniInfo and served under /pkg/. */
    public final Map<String, MiniApp> miniApps = Collections.synchronizedMap(new HashMap<String, MiniApp>());

    /** Publishes a mini app: its info names the package URL https://api.miniapp.example/pkg/appId_version.zip. */
    public MiniApp addMiniApp(String appId, String name, String version, byte[] zip) {
        MiniApp app = new MiniApp(appId, name, version, zip);
        miniApps.put(appId, app);
        return app;
    }

    /** Events the mini apps reported to mp.example/event/report: the query, or the JSON body of a POST. */
    public final List<String> miniReports = Collections.synchronizedList(new ArrayList<String>());

    /** Answers the mini-app host; false leaves the request to the common endpoints. */
    private boolean miniApp(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        if (path.startsWith("/pkg/")) {
            String file = path.substring("/pkg/".length());
            MiniApp app = miniApps.get(file.contains("_") ? file.substring(0, file.lastIndexOf('_')) : file);
            if (app == null || !file.equals(app.appId + "_" + app.version + ".zip")) {
                send(ex, 404, fail(404, "no such package: " + file));
                return true;
            }
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, app.zip.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(app.zip);
            }
            return true;
        }
        switch (path) {
            case "/api/app/miniInfo": {
                MiniApp app = miniApps.get(q.getOrDefault("appId", ""));
                if (app == null) {
                    send(ex, 200, fail(4004, "小程序不存在"));
                    return true;
                }
                JsonObject d = new JsonObject();
                d.addProperty("appId", app.appId);
                d.addProperty("name", app.name);
                d.addProperty("version", app.version);
                d.addProperty("appType", Integer.parseInt(q.getOrDefault("appType", "0")));
                d.addProperty("status", 1);
                d.addProperty("packageUrl", "https://" + MINI_APP_HOST + "/pkg/" + app.appId + "_" + app.version + ".zip");
                d.addProperty("md5", app.md5);
                send(ex, 200, ok(d));
                return true;
            }
            case "/ability/list": {
                send(ex, 200, ok(new JsonArray()));
                return true;
            }
            case "/event/report": {
                miniReports.add(body.length > 0 ? new String(body, StandardCharsets.UTF_8) : gson.toJson(q));
                send(ex, 200, ok(null));
                return true;
            }
            default:
                return false;
        }
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
