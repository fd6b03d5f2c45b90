/*
 * Stand-in for the SOA push backend (https://push.example/paas/v1/...), which can't be had: a
 * small HTTP server on loopback. It checks each request's sign (md5 of appId + appKey + timestamp
 * + the app's secret), answers the channel request with the supported channels it enables for the
 * app, and stores the device status reports (with their vendor tokens) and notification clicks.
 * hostInterceptor() is the setting that points the app's push host at this server.
 */
package com.mirevio.soa.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

public class PushBackend {
    public static final String HOST = "push.example";

    private final HttpServer server;
    private final Map<String, String[]> apps = new HashMap<>();
    private final Set<String> enabledChannels = new LinkedHashSet<>();
    /** did -> last status report (action + body). */
    public final Map<String, JsonObject> statusByDevice = Collections.synchronizedMap(new HashMap<String, JsonObject>());
    public final List<String> statusActions = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());

    public PushBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/paas/v1/device/pushChannel", ex -> handle(ex, "channel"));
        server.createContext("/paas/v1/device/status/report", ex -> handle(ex, "status"));
        server.createContext("/paas/v1/device/notification/report", ex -> handle(ex, "click"));
        server.start();
    }

    public PushBackend registerApp(String appId, String appKey, String secret) {
        apps.put(appId, new String[]{appKey, secret});
        return this;
    }

    public PushBackend enableChannels(String... channels) {
        Collections.addAll(enabledChannels, channels);
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Rewrites requests to the push host onto this server. */
    public Interceptor hostInterceptor() {
        return chain -> {
            Request request = chain.request();
            if (HOST.equals(request.url().host())) {
                HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        };
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void handle(HttpExchange ex, String kind) throws IOException {
        String answer;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            boolean json = contentType != null && contentType.contains("json");
            if (!json) {
                params.putAll(parseForm(body));
            }
            String appId = ex.getRequestHeaders().getFirst("appId");
            String appKey = ex.getRequestHeaders().getFirst("appKey");
            String ts = ex.getRequestHeaders().getFirst("timestamp");
            String sign = ex.getRequestHeaders().getFirst("sign");
            String[] app = apps.get(appId);
            if (app == null || !app[0].equals(appKey) || sign == null || !sign.equalsIgnoreCase(md5(appId + appKey + ts + app[1]))) {
                answer = "{\"code\":401,\"msg\":\"sign error\"}";
            } else if ("channel".equals(kind)) {
                List<String> allowed = new ArrayList<>();
                for (String c : params.getOrDefault("supportedChannels", "").split(",")) {
                    if (enabledChannels.contains(c.trim())) {
                        allowed.add(c.trim());
                    }
                }
                JsonObject data = new JsonObject();
                data.add("allowedChannels", JsonParser.parseString(new com.google.gson.Gson().toJson(allowed)));
                answer = "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
            } else if ("status".equals(kind)) {
                JsonObject report = json && !body.isEmpty() ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
                report.addProperty("action", params.get("action"));
                statusByDevice.put(params.get("did"), report);
                statusActions.add(params.get("action"));
                answer = "{\"code\":200,\"msg\":\"ok\",\"data\":\"ok\"}";
            } else {
                clicks.add(body);
                answer = "{\"code\":200,\"msg\":\"ok\",\"data\":\"ok\"}";
            }
        } catch (Exception e) {
            answer = "{\"code\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
