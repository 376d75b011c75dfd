// Stand-in for the device licence server, which can't be had here: a small HTTP server on
// loopback that speaks AuthClient's protocol (GET /api/auth?mac=&pkg=&sn=&mac2=, answered with
// JSON {"code", "authorized", "storePath"}) and refuses every device. Point the app at it with the
// SharedPreferences setting server_config_pref/server_base_url.
// Run alone: java -cp target/classes licence.StandInLicenceServer [port]
package licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StandInLicenceServer {
    public final HttpServer server;

    public StandInLicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/auth", exchange -> {
            byte[] body = "{\"code\":403,\"authorized\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInLicenceServer licence = new StandInLicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in licence server (refuses every device) at " + licence.baseUrl());
    }
}
