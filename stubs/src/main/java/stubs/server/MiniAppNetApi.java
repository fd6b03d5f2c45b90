/*
 * Stand-in for a mini app's own backend as the container's network APIs reach it (diana
 * UploadModule, WebSocketModule): POST https://api.miniapp.example/upload takes a multipart upload
 * (called from ApiServer.handle) and keeps its parts; socket() starts a loopback WebSocket server
 * (okhttp's MockWebServer) that answers each text message with "echo:" and the text (and "bye" by
 * closing the socket with code 1000), sends binary messages back and keeps the text messages it got.
 */
package stubs.server;

import static stubs.server.ApiServer.ok;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public class MiniAppNetApi {
    /** One part of an upload: its form name, its file name (null for a plain field) and its bytes. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** The parts of each upload received, oldest first. */
    public static final List<List<Part>> uploads = Collections.synchronizedList(new ArrayList<List<Part>>());
    /** The text messages the WebSocket server got, oldest first. */
    public static final List<String> socketMessages = Collections.synchronizedList(new ArrayList<String>());
    private static MockWebServer socketServer;

    /** Answers POST api.miniapp.example/upload; false leaves the request to the other endpoints. */
    static boolean upload(HttpExchange ex, String host, String path, byte[] body) throws IOException {
        if (!host.equals(ApiServer.MINI_APP_HOST) || !path.equals("/upload")) return false;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        List<Part> parts = new ArrayList<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = chunk.substring(0, split);
            String name = attr(head, "name");
            if (name == null) continue;
            String data = chunk.substring(split + 4, chunk.endsWith("\r\n") ? chunk.length() - 2 : chunk.length());
            parts.add(new Part(name, attr(head, "filename"), data.getBytes(StandardCharsets.ISO_8859_1)));
        }
        uploads.add(parts);
        JsonObject d = new JsonObject();
        for (Part p : parts) {
            if (p.fileName != null) {
                d.addProperty("url", "https://" + ApiServer.MINI_APP_HOST + "/files/" + p.fileName);
                d.addProperty("size", p.data.length);
            }
        }
        byte[] answer = ok(d).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
        return true;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    /** Starts the WebSocket server once and answers its loopback port. */
    public static synchronized int socket() throws IOException {
        if (socketServer == null) {
            socketServer = new MockWebServer();
            socketServer.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            socketMessages.add(text);
                            if ("bye".equals(text)) {
                                webSocket.close(1000, "bye");
                                return;
                            }
                            webSocket.send("echo:" + text);
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, ByteString bytes) {
                            webSocket.send(bytes);
                        }

                        @Override
                        public void onClosing(WebSocket webSocket, int code, String reason) {
                            webSocket.close(code, reason);
                        }
                    });
                }
            });
            socketServer.start(InetAddress.getLoopbackAddress(), 0);
        }
        return socketServer.getPort();
    }
}
