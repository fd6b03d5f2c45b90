/*
 * Stand-in for a mini app's own backend as the container's network APIs reach it (diana
 * UploadModule, WebSocketModule): POST https://api.miniapp.example/upload takes a multipart upload
 * (called from ApiServer.handle) and keeps its parts; socket() starts a loopback WebSocket server
 * (RFC 6455 text, binary, ping and close frames) that answers each text message with "echo:" and
 * the text, and keeps the messages it got.
 */
package stubs.server;

import static stubs.server.ApiServer.ok;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    private static ServerSocket socketServer;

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
            socketServer = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = socketServer.accept();
                        Thread t = new Thread(() -> serve(s), "mini-socket");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "mini-socket-accept");
            accept.setDaemon(true);
            accept.start();
        }
        return socketServer.getLocalPort();
    }

    private static void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((headers.get("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) len = in.readUnsignedShort();
                else if (len == 127) len = in.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = b0 & 0x0f;
                if (opcode == 1) {
                    String text = new String(payload, StandardCharsets.UTF_8);
                    socketMessages.add(text);
                    frame(out, 1, ("echo:" + text).getBytes(StandardCharsets.UTF_8));
                } else if (opcode == 2) {
                    frame(out, 2, payload);
                } else if (opcode == 9) {
                    frame(out, 10, payload);
                } else if (opcode == 8) {
                    frame(out, 8, payload);
                    return;
                }
            }
        } catch (Exception e) {
            // the peer went away
        }
    }

    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80 | opcode);
        if (payload.length < 126) {
            f.write(payload.length);
        } else {
            f.write(126);
            f.write(payload.length >> 8);
            f.write(payload.length & 0xff);
        }
        f.write(payload);
        out.write(f.toByteArray());
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }
}
