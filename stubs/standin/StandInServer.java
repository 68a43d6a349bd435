// Stand-in for the HS ad config server and the ad-way config server: lets the project's code run here; not those servers.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One HTTP server on a free loopback port, answering from the data files beside this class:
 * POST /ad/data?...&ad_unit=N gives {"code":200,"data":...} with unit N's waterfall from
 * hs-units.json (404 for an unknown unit); POST /api/config/v1 with the form field params (JSON)
 * gives {"status":"1","data":...} kept for its bundleId in adway.json (status "0" for an unknown
 * one); GET /track, /win and /loss are recorded. "{server}" in the data files becomes this
 * server's base URL. start() sets the system property {@link #SETTING} to that base URL, which
 * points the code's hosts here; stop() clears it.
 */
public final class StandInServer {
    public static final String SETTING = "standin.server";
    private static final Path DATA_DIR = Paths.get("stubs", "standin");

    private final HttpServer server;
    private final String baseUrl;
    private final List<String> recorded = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/ad/data", exchange -> handle(exchange, this::config));
        server.createContext("/api/config/v1", exchange -> handle(exchange, this::adWay));
        for (String path : new String[]{"/track", "/win", "/loss"}) {
            server.createContext(path, exchange -> handle(exchange, this::record));
        }
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private static void handle(HttpExchange exchange, Handler handler) throws IOException {
        try {
            handler.handle(exchange);
        } catch (Exception e) {
            byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server.start();
        System.setProperty(SETTING, standIn.baseUrl);
        return standIn;
    }

    public void stop() {
        System.clearProperty(SETTING);
        server.stop(0);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The tracking, win and loss requests received so far, as path?query. */
    public List<String> recorded() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }

    private void config(HttpExchange exchange) throws Exception {
        String unit = queryValue(exchange.getRequestURI().getRawQuery(), "ad_unit");
        JSONObject data = unit == null ? null : data("hs-units.json").optJSONObject(unit);
        if (data == null) {
            reply(exchange, 404, new JSONObject().put("code", 404).put("msg", "unknown ad unit " + unit));
        } else {
            reply(exchange, 200, new JSONObject().put("code", 200).put("data", data));
        }
    }

    private void adWay(HttpExchange exchange) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String params = body.startsWith("params=") ? body.substring("params=".length()) : "";
        JSONObject request;
        try {
            request = new JSONObject(params);
        } catch (Exception e) {
            request = new JSONObject(URLDecoder.decode(params, StandardCharsets.UTF_8));
        }
        JSONObject data = data("adway.json").optJSONObject(request.optString("bundleId"));
        reply(exchange, 200, data == null ? new JSONObject().put("status", "0").put("msg", "unknown bundleId")
                : new JSONObject().put("status", "1").put("data", data));
    }

    private void record(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getRawQuery();
        recorded.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
        reply(exchange, 200, new JSONObject());
    }

    private JSONObject data(String file) throws Exception {
        String text = new String(Files.readAllBytes(DATA_DIR.resolve(file)), StandardCharsets.UTF_8);
        return new JSONObject(text.replace("{server}", baseUrl));
    }

    private static String queryValue(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
