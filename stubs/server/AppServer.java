package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: a small server on the JDK's HttpServer,
 * bound to loopback, serving what its data file (server/data.json) holds and the files under
 * server/static/. The app's host settings (res/values/config.xml) point at it. Answers are
 * {"code": 0, "msg": ..., "data": ...}; a refusal has another code.
 *
 * Run alone: java -cp target/classes:... server.AppServer [port]; tests and StartApp start it in
 * their own process.
 */
public final class AppServer {

    public static final int DEFAULT_PORT = 18086;

    private static HttpServer server;
    private static JSONObject data;

    private AppServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("AppServer on port " + server.getAddress().getPort());
    }

    public static synchronized void start() throws IOException {
        start(DEFAULT_PORT);
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        data = JSON.parseObject(new String(resource("data.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        route("/api/main/tabs", exchange -> reply(exchange, withBaseUrl(exchange, data.getJSONArray("tabs"))));
        route("/static/", AppServer::serveFile);
        route("/api/launch/audit", AppServer::auditState);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void route(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                refuse(exchange, 500, String.valueOf(e.getMessage()));
            }
        });
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/server/" + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] body = name.contains("..") ? null : resource(name);
        if (body == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, body);
    }

    /**
     * The audit state of the channel asked for, from the audit settings in the data file: the
     * channels in audit, whether this one is in audit, has passed its audit, is a VIP channel, and
     * the activity channel.
     */
    private static void auditState(HttpExchange exchange) throws IOException {
        String channel = body(exchange).getString("channel");
        JSONObject settings = data.getJSONObject("audit");
        JSONObject state = new JSONObject();
        state.put("channels", settings.getJSONArray("auditChannels"));
        state.put("auditMode", settings.getJSONArray("auditChannels").contains(channel));
        state.put("auditPassed", settings.getJSONArray("passedChannels").contains(channel));
        state.put("vipUser", settings.getJSONArray("vipChannels").contains(channel));
        state.put("activityChannel", settings.getString("activityChannel"));
        reply(exchange, state);
    }

    /** The request's JSON body, or an empty object. */
    static JSONObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
    }

    /** Paths of this server's files in the data ("/static/...") become absolute URLs. */
    private static Object withBaseUrl(HttpExchange exchange, Object value) {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String text = JSON.toJSONString(value).replace("\"/static/", "\"" + base + "/static/");
        return JSON.parse(text);
    }

    static void reply(HttpExchange exchange, Object result) throws IOException {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("data", result);
        send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    static void refuse(HttpExchange exchange, int code, String message) throws IOException {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", message);
        send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
