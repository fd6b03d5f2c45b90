/*
 * Stand-in for the game platform's core CDN (https://games.example/...), on loopback: serves one
 * stored engine core package (a zip with a runtime marker and a placeholder library) and counts
 * the downloads.
 */
package standin.gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameCoreServer {
    public static final String CORE_VERSION = "core-1.0.3";

    private final HttpServer server;
    private final AtomicInteger downloads = new AtomicInteger();
    private final byte[] corePackage;

    public GameCoreServer() throws IOException {
        this(true);
    }

    /** Without directory entries the package holds only its files, as some zip tools write it. */
    public GameCoreServer(boolean directoryEntries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Directory entries first, as zip tools write them.
            for (String dir : directoryEntries ? new String[]{"runtime/", "lib/", "lib/arm64-v8a/"} : new String[0]) {
                zip.putNextEntry(new ZipEntry(dir));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("runtime/version.txt"));
            zip.write(CORE_VERSION.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("lib/arm64-v8a/libgamecore.so"));
            zip.write(new byte[]{0x7f, 'E', 'L', 'F'});
            zip.closeEntry();
        }
        corePackage = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/core/arm64.zip", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, corePackage.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(corePackage);
            }
        });
        server.start();
    }

    public String getCoreUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/core/arm64.zip";
    }

    public int getDownloads() {
        return downloads.get();
    }

    public void stop() {
        server.stop(0);
    }
}
