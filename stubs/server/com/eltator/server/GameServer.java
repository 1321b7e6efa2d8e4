// Stand-in for the game's server, which cannot be had here: the V1 "do=" dispatcher and the other
// V1 URLs (ret/msg/error envelope), the V2 API of the repositories (errorCode/errorMessage/
// sessionId/data envelope, encrypted bodies), the token exchange, the IP lookups and the report
// endpoints. It runs on loopback with in-memory users, sessions, tokens and orders, seeded from
// stubs/server/seed.json. The SDK reaches it through the meta-data ELTATOR_SERVER_URL.
//
// How an area adds its routes: keep them in this package in a file of your own,
// <Area>Routes.java, with one static method that registers them on the server, e.g.
//
//     final class PayRoutes {
//         static void register(GameServer server) {
//             server.route(BaseService.SOME_V2_PATH, call -> {          // any path (V2 or V1)
//                 GameServer.User user = server.sessionUser(call.param("sessionid"));
//                 return user == null ? GameServer.fail(GameServer.SESSION_EXPIRED, "登录已失效")
//                         : GameServer.ok(someJson);
//             });
//             server.action("some_do", call -> GameServer.ret(someJson)); // a do= call on BASE_URL
//         }
//     }
//
// and add one line "PayRoutes.register(this);" to the constructor of GameServer. A route gets
// the decrypted form parameters and returns a JsonObject built with ok/fail (V2) or ret/retFail
// (V1); the server adds request_id and encrypts the answer when the request was encrypted. A
// route that returns a String answers it as plain text, a byte[] as a file, a URI as a redirect.
// Seed data for a route goes under a key of its own in seed.json ("{server}" in it stands for the
// server's URL).
package com.eltator.server;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.service.BaseService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mrljdx.security.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game server stand-in: HTTP on 127.0.0.1, routes by path (and by {@code do} on the V1
 * dispatcher), the two envelopes and the in-memory store.
 */
public class GameServer {

    /** V2 error codes. */
    public static final int EMPTY_FIELD = 1001;
    public static final int NO_ACCOUNT = 1002;
    public static final int WRONG_PASSWORD = 1003;
    public static final int ACCOUNT_TAKEN = 1004;
    public static final int NO_ORDER = 1005;
    public static final int BAD_SIGN = 1006;
    public static final int BAD_AMOUNT = 1007;
    /** The session or token is no longer valid (the SDK shows its login-expired dialog). */
    public static final int SESSION_EXPIRED = 30060009;
    /** V1 error: the session has expired (the SDK logs in again). */
    public static final int V1_SESSION_EXPIRED = -7;

    /** The seed data of this server; routes read it when they answer, tests may change it. */
    public final JsonObject seed;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Session id → account name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Token → account name. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Every call received, in order. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> actions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private int nextUid = 10001;
    private int nextOrder = 1;

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String seedText = new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")), StandardCharsets.UTF_8);
        seed = JsonParser.parseString(seedText.replace("{server}", url())).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            addUser(o.get("uname").getAsString(), o.get("pwd").getAsString(), o.get("phone").getAsString())
                    .age = o.get("age").getAsInt();
        }
        NetRoutes.register(this);
        StartRoutes.register(this);
        LoginRoutes.register(this);
        PayRoutes.register(this);
        CentreRoutes.register(this);
        ReportRoutes.register(this);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /**
     * Starts a server on 127.0.0.1 at the port (0 = any free port).
     */
    public static GameServer start(int port) {
        try {
            GameServer server = new GameServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * The base URL to give the SDK as ELTATOR_SERVER_URL.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Answers the path (a V2 path, or a V1 URL other than the dispatcher).
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * Answers a {@code do=} call on the V1 dispatcher (BaseService.BASE_URL).
     */
    public void action(String doName, Route route) {
        actions.put(doName, route);
    }

    // ---- the store ----

    public synchronized User addUser(String uname, String pwd, String phone) {
        User user = new User(uname, pwd, phone, nextUid++);
        users.put(uname, user);
        return user;
    }

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (!phone.isEmpty() && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Opens a session for the user; returns its id.
     */
    public String openSession(User user) {
        String id = randomHex(16);
        sessions.put(id, user.uname);
        return id;
    }

    /**
     * The user of a live session, or null.
     */
    public User sessionUser(String sessionId) {
        String uname = sessionId == null ? null : sessions.get(sessionId);
        return uname == null ? null : users.get(uname);
    }

    public String newToken(User user) {
        String token = randomHex(16);
        tokens.put(token, user.uname);
        return token;
    }

    public synchronized Order newOrder(User user, int price, String productName, String gameOrderId) {
        Order order = new Order("E" + System.currentTimeMillis() + (nextOrder++), user.uname, price, productName, gameOrderId);
        orders.put(order.orderId, order);
        return order;
    }

    /**
     * Marks an order paid. Only test code calls this: the stand-in never takes a payment itself.
     */
    public void markPaidForTest(String orderId) {
        orders.get(orderId).paid = true;
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- envelopes ----

    /** V2 success. */
    public static JsonObject ok(JsonElement data) {
        return ok(data, null);
    }

    /** V2 success that names the session. */
    public static JsonObject ok(JsonElement data, String sessionId) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.addProperty("errorMessage", "");
        if (sessionId != null) {
            o.addProperty("sessionId", sessionId);
        }
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** V2 failure. */
    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return o;
    }

    /** V1 success. */
    public static JsonObject ret(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 1);
        o.addProperty("msg", "");
        o.addProperty("error", 0);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** V1 failure. */
    public static JsonObject retFail(int error, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("msg", msg);
        o.addProperty("error", error);
        return o;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String key = null;
            if ("v1".equals(exchange.getRequestHeaders().getFirst("HTTP-TRANSCODE-VERSION"))) {
                // key (16) + MD5 of the plain form (32) + AES cipher text
                key = body.substring(0, 16);
                String plain = SecurityUtils.nativeAes(body.substring(48), key, 1);
                if (plain == null || !MD5.getMD5String(plain).equals(body.substring(16, 48))) {
                    send(exchange, 400, "bad body");
                    return;
                }
                body = plain;
            }
            Call call = new Call(exchange.getRequestURI().getPath(), parse(exchange.getRequestURI().getRawQuery()),
                    parse(body), exchange.getRemoteAddress().getAddress());
            calls.add(call);
            Route route = BaseService.BASE_URL.equals(call.path) ? actions.get(call.param("do")) : routes.get(call.path);
            if (route == null) {
                send(exchange, 404, "no route " + call.path + " " + call.param("do"));
                return;
            }
            Object answer = route.answer(call);
            if (answer instanceof String) {
                send(exchange, 200, (String) answer);
                return;
            }
            if (answer instanceof byte[]) {
                send(exchange, 200, (byte[]) answer);
                return;
            }
            if (answer instanceof URI) {
                exchange.getResponseHeaders().set("Location", answer.toString());
                send(exchange, 302, "");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            JsonObject json = (JsonObject) answer;
            // V1 requests carry request_id in the URL, V2 requests in the body.
            String requestId = call.query.containsKey("request_id") ? call.query.get("request_id") : call.params.get("request_id");
            if (requestId != null) {
                json.addProperty("request_id", requestId);
            }
            String text = json.toString();
            send(exchange, 200, key == null ? text : key + MD5.getMD5String(text) + SecurityUtils.nativeAes(text, key, 0));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /**
     * Answers one call.
     */
    public interface Route {
        /**
         * A JsonObject (an envelope), a String (plain text), a byte[] (a file) or a URI (a redirect).
         */
        Object answer(Call call);
    }

    /**
     * One received request: its path, URL query and (decrypted) form parameters.
     */
    public static class Call {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> params;
        public final InetAddress remote;

        Call(String path, Map<String, String> query, Map<String, String> params, InetAddress remote) {
            this.path = path;
            this.query = query;
            this.params = params;
            this.remote = remote;
        }

        /**
         * The form parameter, "" when absent.
         */
        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    public static class User {
        public final String uname;
        public final int uid;
        public String pwd;
        public String phone;
        public int age;

        User(String uname, String pwd, String phone, int uid) {
            this.uname = uname;
            this.pwd = pwd;
            this.phone = phone;
            this.uid = uid;
        }
    }

    public static class Order {
        public final String orderId;
        public final String uname;
        public final int price;
        public final String productName;
        public final String gameOrderId;
        public volatile boolean paid;

        Order(String orderId, String uname, int price, String productName, String gameOrderId) {
            this.orderId = orderId;
            this.uname = uname;
            this.price = price;
            this.productName = productName;
            this.gameOrderId = gameOrderId;
        }
    }
}
