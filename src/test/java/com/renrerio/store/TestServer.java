/*
 * Tests put path-to-body entries in files before the app fetches them, then read requested to see
 * which paths were hit. Both are concurrent collections because the handler runs on the server's
 * own thread, not the test thread. url builds addresses from the port chosen at start. await
 * drives Robolectric's main looper so results posted back from background threads get delivered.
 */
package com.renrerio.store;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.shadows.ShadowLooper;

/** Loopback HTTP server for the tests: serves the bodies put in files, 404 for anything else. */
public class TestServer {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> requested = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back later; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Recorded before the lookup, so paths answered with 404 are listed too.
            requested.add(path);
            byte[] body = files.get(path);
            // A length of -1 means no response body, which suits the 404; a 200 declares the exact
            // byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** A minimal APK: a zip archive holding a manifest entry. */
    public static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[64]);
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Runs tasks already queued on the main looper, such as callbacks from background
            // loads; the sleep gives those threads time between polls.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
