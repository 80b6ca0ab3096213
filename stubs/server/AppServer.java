package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import java.util.UUID;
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
        route("/scenead_core_service/api/guide/config", exchange -> reply(exchange, withBaseUrl(exchange, data.getJSONObject("guide"))));
        route("/scenead_core_service/api/adGuide/isShow", exchange -> reply(exchange, guideRule(exchange)));
        route("/scenead_core_service/api/adGuide/award", AppServer::awardGuideCoins);
        route("/api/common/serverTime", exchange -> reply(exchange, System.currentTimeMillis()));
        route("/static/", AppServer::serveFile);
        route("/api/account/login", AppServer::login);
        route("/api/account/bind", AppServer::bind);
        route("/api/speed/ping", exchange -> reply(exchange, null));
        route("/api/speed/download", AppServer::streamBytes);
        route("/api/speed/upload", AppServer::countBytes);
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
     * Accounts are kept per WeChat openid (seeded from "wechatAccounts"): the one bound to this
     * openid or the only one answers its token, none makes a new account, several answer the list.
     */
    private static void login(HttpExchange exchange) throws IOException {
        String openid = body(exchange).getString("openid");
        if (openid == null || openid.isEmpty()) {
            refuse(exchange, 1001, "缺少微信openid");
            return;
        }
        JSONObject result = new JSONObject();
        synchronized (AppServer.class) {
            JSONObject users = data.getJSONObject("wechatAccounts");
            JSONArray accounts = users.getJSONArray(openid);
            if (accounts == null) {
                accounts = new JSONArray();
                users.put(openid, accounts);
            }
            JSONObject account = null;
            for (int i = 0; i < accounts.size(); i++) {
                if (openid.equals(accounts.getJSONObject(i).getString("openid"))) {
                    account = accounts.getJSONObject(i);
                }
            }
            if (accounts.isEmpty()) {
                account = new JSONObject();
                account.put("token", "tk_" + UUID.randomUUID());
                account.put("coin", 0);
                account.put("couponMoney", 0);
                account.put("remain", 0);
                accounts.add(account);
                result.put("isNewUser", 1);
            } else if (account == null && accounts.size() == 1) {
                account = accounts.getJSONObject(0);
            }
            if (account == null) {
                result.put("isManyUser", 1);
                result.put("userMessageDtos", accounts);
            } else {
                result.put("token", account.getString("token"));
            }
        }
        reply(exchange, result);
    }

    /** Binds the account of a known token to the openid. */
    private static void bind(HttpExchange exchange) throws IOException {
        JSONObject request = body(exchange);
        JSONObject result = null;
        synchronized (AppServer.class) {
            for (Object accounts : data.getJSONObject("wechatAccounts").values()) {
                for (Object item : (JSONArray) accounts) {
                    JSONObject account = (JSONObject) item;
                    if (account.getString("token").equals(request.getString("token"))) {
                        account.put("openid", request.getString("openid"));
                        result = new JSONObject();
                        result.put("token", account.getString("token"));
                    }
                }
            }
        }
        if (result == null) {
            refuse(exchange, 1002, "账号不存在");
        } else {
            reply(exchange, result);
        }
    }

    /** A parameter of the request's query, or null. */
    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    /** The guide-ad rule named by the query's ruleId (its show state), or a refusal. */
    private static JSONObject guideRule(HttpExchange exchange) {
        for (Object rule : data.getJSONArray("adGuideRules")) {
            if (String.valueOf(((JSONObject) rule).get("ruleId")).equals(query(exchange, "ruleId"))) {
                return (JSONObject) rule;
            }
        }
        throw new IllegalArgumentException("no guide ad rule " + query(exchange, "ruleId"));
    }

    /** Adds the query's addCoin to the user's balance for a known rule; answers the coins added and the balance. */
    private static synchronized void awardGuideCoins(HttpExchange exchange) throws IOException {
        guideRule(exchange);
        int coin = Integer.parseInt(query(exchange, "addCoin"));
        data.put("coinBalance", data.getIntValue("coinBalance") + coin);
        JSONObject award = new JSONObject();
        award.put("coin", coin);
        award.put("balance", data.getIntValue("coinBalance"));
        reply(exchange, award);
    }

    /** Speed test: streams the number of bytes that the "size" parameter asks for. */
    private static void streamBytes(HttpExchange exchange) throws IOException {
        String asked = query(exchange, "size");
        long size = asked == null ? 0 : Long.parseLong(asked);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
        byte[] chunk = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }

    /** Speed test: reads what is sent and answers how many bytes came. */
    private static void countBytes(HttpExchange exchange) throws IOException {
        long count = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = exchange.getRequestBody()) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                count += read;
            }
        }
        JSONObject result = new JSONObject();
        result.put("received", count);
        reply(exchange, result);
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
