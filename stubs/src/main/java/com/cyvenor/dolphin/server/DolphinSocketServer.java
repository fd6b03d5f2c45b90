/*
 * Stand-in for the Dolphin risk-control socket server (socket.service.example:2880), which can't
 * be had: a loopback TCP server speaking the SDK's framing (33-byte header, GZIP JSON body). On a
 * device's login (1001) it asks for the device information (1001 with a sequence), stores the
 * answer (1002) and sends its settings with the server time (1002); it counts heartbeats (0),
 * can push a captcha request (1003), and computes the dynamic token it expects from a device.
 */
package com.cyvenor.dolphin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class DolphinSocketServer {
    public static final int CYCLE_SECONDS = 30;

    private final ServerSocket serverSocket;
    private final String signSecret = "cs-" + Long.toHexString(System.nanoTime());
    private final CopyOnWriteArrayList<Socket> clients = new CopyOnWriteArrayList<>();
    /** did -> device information the device sent. */
    public final Map<String, JsonObject> deviceInfo = Collections.synchronizedMap(new HashMap<String, JsonObject>());
    public final AtomicInteger heartbeats = new AtomicInteger();
    public final AtomicInteger logins = new AtomicInteger();
    /** Server time (seconds) sent with the last settings. */
    public volatile long lastServerTime;
    /** When above 0, each packet goes out in two writes split at this byte, as TCP may deliver it. */
    public volatile int splitAt;

    public DolphinSocketServer() throws IOException {
        serverSocket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    clients.add(socket);
                    Thread t = new Thread(() -> serve(socket), "dolphin-stub-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "dolphin-stub-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Socket s : clients) {
            s.close();
        }
    }

    /** Closes the live connections (the device should come back). */
    public void dropConnections() throws IOException {
        for (Socket s : clients) {
            s.close();
        }
        clients.clear();
    }

    public void pushCaptcha(int action) throws IOException {
        for (Socket s : clients) {
            send(s, 1003, 0, 0, "{\"action\":" + action + "}");
        }
    }

    public String expectedToken(String did, int aid, int serverId, long serverTimeSeconds) {
        String source = signSecret + "|" + did + "|" + aid + "|" + serverId + "|" + (serverTimeSeconds / CYCLE_SECONDS);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] header = new byte[33];
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header);
                byte subCommand = header[3];
                short aid = h.getShort(5);
                int length = h.getInt(7);
                short serverId = h.getShort(11);
                int code = h.getInt(13);
                int ack = h.getInt(17);
                byte[] body = new byte[length];
                in.readFully(body);
                String json = length == 0 ? "" : new String(subCommand == 1 ? gunzip(body) : body, StandardCharsets.UTF_8);
                if (code == 0) {
                    heartbeats.incrementAndGet();
                } else if (code == 1001) {
                    logins.incrementAndGet();
                    send(socket, 1001, aid, serverId, "{\"seq\":" + (ack + 6) + "}");
                } else if (code == 1002) {
                    JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
                    JsonObject info = answer.has("info") ? answer.getAsJsonObject("info") : new JsonObject();
                    info.addProperty("seq", answer.has("seq") ? answer.get("seq").getAsInt() : 0);
                    deviceInfo.put(answer.get("did").getAsString(), info);
                    JsonObject settings = new JsonObject();
                    lastServerTime = System.currentTimeMillis() / 1000;
                    settings.addProperty("cts", lastServerTime);
                    settings.addProperty("cs", signSecret);
                    settings.addProperty("cd", CYCLE_SECONDS);
                    settings.addProperty("hb", 1);
                    settings.addProperty("to", 30);
                    send(socket, 1002, aid, serverId, settings.toString());
                }
            }
        } catch (IOException e) {
            clients.remove(socket);
        }
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return gz.readAllBytes();
        }
    }

    private synchronized void send(Socket socket, int code, int aid, int serverId, String json) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = zipped.toByteArray();
        ByteBuffer packet = ByteBuffer.allocate(33 + body.length);
        packet.put((byte) 2).put((byte) 1).put((byte) 0).put((byte) 1).put((byte) 0);
        packet.putShort((short) aid).putInt(body.length).putShort((short) serverId).putInt(code).putInt(0);
        packet.put(new byte[12]).put(body);
        OutputStream out = socket.getOutputStream();
        int split = splitAt;
        if (split > 0 && split < packet.capacity()) {
            out.write(packet.array(), 0, split);
            out.flush();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out.write(packet.array(), split, packet.capacity() - split);
        } else {
            out.write(packet.array());
        }
        out.flush();
    }
}
