package org.voicechanger.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own server (registration and invitation rewards), on this machine only:
 * POST /register answers a new installation id (buid) as plain text; POST /accept with the form field
 * buid credits that installation with one accepted invitation (404 for an id it never issued).
 * Run: java stubs/server/org/voicechanger/server/AppServer.java [port]   (the app's server_url points at 127.0.0.1:8089)
 */
public class AppServer {
    public final Map<String, Integer> accepted = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/register", exchange -> {
            if (!exchange.getRequestMethod().equals("POST")) {
                answer(exchange, 405, "POST only");
                return;
            }
            String buid = UUID.randomUUID().toString().replace("-", "");
            accepted.put(buid, 0);
            answer(exchange, 200, buid);
        });
        server.createContext("/accept", exchange -> {
            if (!exchange.getRequestMethod().equals("POST")) {
                answer(exchange, 405, "POST only");
                return;
            }
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String buid = null;
            for (String field : form.split("&")) {
                if (field.startsWith("buid=")) {
                    buid = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
                }
            }
            boolean known = buid != null && accepted.computeIfPresent(buid, (id, count) -> count + 1) != null;
            answer(exchange, known ? 200 : 404, known ? "ok" : "unknown id");
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("App server stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : "8089") + "/");
    }
}
