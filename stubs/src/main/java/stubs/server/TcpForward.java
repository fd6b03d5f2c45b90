/*
 * Stand-in for the fixed port of a socket server that can't be had, e.g. the Dolphin socket
 * (socket.service.example:2880): a loopback relay from the port the code connects to onto the port
 * where its stand-in (e.g. DolphinSocketServer, on a port of its own) listens, so the code's own
 * host and port reach it through the test hosts file. One relay per port per JVM; start() again
 * points it at a new target.
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class TcpForward {
    public static final int DOLPHIN_PORT = 2880;

    private static final Map<Integer, TcpForward> running = new HashMap<>();

    private final ServerSocket serverSocket;
    private volatile int target;

    /** Relays 127.0.0.1:port to 127.0.0.1:target from now on. */
    public static synchronized TcpForward start(int port, int target) {
        TcpForward f = running.get(port);
        if (f == null) {
            try {
                f = new TcpForward(port);
            } catch (IOException e) {
                throw new IllegalStateException("TcpForward can't listen on 127.0.0.1:" + port, e);
            }
            running.put(port, f);
        }
        f.target = target;
        return f;
    }

    private TcpForward(int port) throws IOException {
        serverSocket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "tcp-forward-" + port);
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket in = serverSocket.accept();
                Socket out;
                try {
                    out = new Socket(InetAddress.getByName("127.0.0.1"), target);
                } catch (IOException e) {
                    in.close();
                    continue;
                }
                pipe(in, out);
                pipe(out, in);
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (IOException ignored) {
                // the other side closed
            } finally {
                try { from.close(); to.close(); } catch (IOException ignored) { }
            }
        }, "tcp-forward-pipe");
        t.setDaemon(true);
        t.start();
    }
}
