/*
 * Stand-in for the upload service's STS answer (what https://upload.api.example/cloud/getStsToken
 * and genStsTokenBatch return) and its S3-compatible bucket, which can't be had: one small HTTP
 * server on loopback (ApiServer.forward hands upload.api.example to it). The two STS requests
 * (GET with the file's fileMd5/fileSubfix, POST with a JSON list of them) are answered for an
 * uploader with a token or sign, else refused with code 401. stsJson issues temporary credentials and an object key per file (from the
 * file's md5 and suffix) with this server as the bucket endpoint; PUT /{bucket}/{key} objects sent
 * with those credentials are stored (plain or aws-chunked bodies), answering the ETag (md5) that
 * the S3 client checks.
 */
package com.cyvenor.bucket.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BucketBackend {
    public static final String BUCKET = "groot-upload";
    public static final String CDN = "https://cdn.upload.example";

    private final HttpServer server;
    private final String accessKeyId = "AKID" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
    private final String secret = UUID.randomUUID().toString();
    private final String sessionToken = UUID.randomUUID().toString();
    private int failNextPuts;
    /** key -> stored bytes. */
    public final Map<String, byte[]> objects = Collections.synchronizedMap(new HashMap<String, byte[]>());
    public int rejectedPuts;

    public BucketBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The next n PUTs answer 500 (to exercise retries). */
    public synchronized void failNextPuts(int n) {
        failNextPuts = n;
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String keyFor(String fileMd5, String subfix) {
        return "im/" + fileMd5 + (subfix == null || subfix.isEmpty() ? "" : "." + subfix);
    }

    /** The STS answer for files given as (md5, suffix) pairs. */
    public String stsJson(String[]... files) {
        JsonObject sts = new JsonObject();
        sts.addProperty("accessKeyId", accessKeyId);
        sts.addProperty("accessKeySecret", secret);
        sts.addProperty("securityToken", sessionToken);
        JsonObject bucket = new JsonObject();
        bucket.addProperty("endpoint", "http://127.0.0.1:" + port());
        bucket.addProperty("bucketName", BUCKET);
        bucket.addProperty("bucket", BUCKET);
        bucket.addProperty("hostCdn", CDN);
        bucket.addProperty("cloudName", "s3");
        JsonArray keys = new JsonArray();
        int i = 0;
        for (String[] f : files) {
            JsonObject k = new JsonObject();
            k.addProperty("key", keyFor(f[0], f.length > 1 ? f[1] : null));
            k.addProperty("idstr", "f" + (++i));
            keys.add(k);
        }
        JsonObject data = new JsonObject();
        data.add("stsToken", sts);
        data.add("bucketInfo", bucket);
        if (keys.size() == 1) {
            data.add("keyInfo", keys.get(0));
        } else {
            data.add("keyInfos", keys);
        }
        JsonObject root = new JsonObject();
        root.addProperty("code", 200);
        root.addProperty("msg", "ok");
        root.add("data", data);
        return root.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** Strips the aws-chunked framing: "hex;chunk-signature=...\r\n data \r\n" ... "0;...". */
    private static byte[] decodeChunked(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = pos;
            while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) {
                lineEnd++;
            }
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            // Everything after the semicolon, the chunk signature, is dropped unread, while S3
            // verifies the signature of every chunk.
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            pos = lineEnd + 2;
            if (size == 0) {
                break;
            }
            out.write(body, pos, size);
            pos += size + 2;
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        byte[] body = readAll(ex.getRequestBody());
        int status;
        byte[] answer = new byte[0];
        if (path.equals("/cloud/getStsToken") || path.equals("/cloud/genStsTokenBatch")) {
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            java.util.List<String[]> files = new java.util.ArrayList<>();
            if (path.endsWith("Batch")) {
                for (com.google.gson.JsonElement f : com.google.gson.JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    JsonObject o = f.getAsJsonObject();
                    files.add(new String[]{o.get("fileMd5").getAsString(), o.has("fileSubfix") ? o.get("fileSubfix").getAsString() : ""});
                }
            } else {
                files.add(new String[]{q.getOrDefault("fileMd5", ""), q.getOrDefault("fileSubfix", "")});
            }
            answer = (q.containsKey("token") || q.containsKey("sign") ? stsJson(files.toArray(new String[0][]))
                    : "{\"code\":401,\"msg\":\"no token\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            status = 200;
        } else if ("PUT".equals(ex.getRequestMethod()) && path.startsWith("/" + BUCKET + "/")) {
            // The raw path holds no query string, so a multipart part PUT is stored as the whole
            // object under its key, overwriting the part before it, whereas S3 keeps the parts
            // until the upload is completed.
            String key = path.substring(BUCKET.length() + 2);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            boolean fail;
            synchronized (this) {
                fail = failNextPuts > 0;
                if (fail) {
                    failNextPuts--;
                }
            }
            // Only the session token and the access key id inside the Authorization header are
            // compared. The signature itself is never verified, whereas S3 rejects a request whose
            // signature does not match.
            if (!sessionToken.equals(ex.getRequestHeaders().getFirst("x-amz-security-token"))
                    || auth == null || !auth.contains("Credential=" + accessKeyId + "/")) {
                rejectedPuts++;
                // The 403 here has an empty body, where S3 sends an XML error document.
                status = 403;
            } else if (fail) {
                status = 500;
            } else {
                String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
                // Neither a hex payload hash nor a Content-MD5 header is checked against the body,
                // though S3 refuses a body that does not match them.
                byte[] content = sha != null && sha.startsWith("STREAMING-") ? decodeChunked(body) : body;
                objects.put(key, content);
                ex.getResponseHeaders().add("ETag", "\"" + md5Hex(content) + "\"");
                status = 200;
            }
        } else {
            status = 404;
        }
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }
}
