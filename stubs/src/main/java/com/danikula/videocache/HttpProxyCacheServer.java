/*
 * Stand-in for danikula's videocache HttpProxyCacheServer (not served by Maven Central): a url
 * whose file is already in the cache folder is answered with that file's uri; any other url is
 * answered with a url of a small proxy on the loopback address, which fetches the url and keeps a
 * copy in the cache folder while it hands the bytes on, so reading it once caches the file.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.math.BigInteger;
import java.security.MessageDigest;

public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final long maxCacheSize;

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) return Uri.fromFile(file).toString();
        try {
            return "http://127.0.0.1:" + proxyPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    private ServerSocket proxy;

    private synchronized int proxyPort() throws Exception {
        if (proxy == null) {
            proxy = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(() -> {
                while (true) {
                    try (Socket s = proxy.accept()) {
                        serve(s);
                    } catch (Exception e) {
                        if (proxy.isClosed()) return;
                    }
                }
            }, "videocache-proxy");
            t.setDaemon(true);
            t.start();
        }
        return proxy.getLocalPort();
    }

    /** Answers one GET: fetches the url in its path and caches what it passes on. */
    private void serve(Socket s) throws Exception {
        InputStream in = s.getInputStream();
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) line.append((char) c);
        String url = URLDecoder.decode(line.toString().split(" ")[1].substring(1), "UTF-8");
        File file = getCacheFile(url);
        File part = new File(file.getPath() + ".download");
        OutputStream out = s.getOutputStream();
        try (InputStream from = new URL(url).openStream(); FileOutputStream to = new FileOutputStream(part)) {
            out.write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            byte[] buf = new byte[8192];
            for (int n; (n = from.read(buf)) > 0; ) {
                to.write(buf, 0, n);
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            part.delete();
            out.write("HTTP/1.1 502 Bad Gateway\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        part.renameTo(file);
        out.flush();
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    private File getCacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(cacheRoot, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            return new File(cacheRoot, String.valueOf(url.hashCode()));
        }
    }

    public static final class Builder {
        private final File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheRoot.mkdirs();
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }
}
