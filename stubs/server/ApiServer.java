/*
 * Replacement for the app's own backend, which is not available: the server behind ApiUrls
 * (https://api.example, the routes of EndpointType: login, product, order, subscription,
 * user_data, advice), and on the same port a plain stand-in for the WeChat sign-in API
 * (api.weixin.qq.com, and the QR code sign-in that the SDK stand-in DiffDevOAuthFactory asks)
 * and the app's web pages (AppLinks). The app is pointed at it with the Java
 * system properties api.base.url and wx.api.url.
 *
 * Replies use the app's envelope {code, msg, data:[...]}; code 1 is success, negative codes are
 * errors. It keeps users, codes, orders, backups and advice in memory. Sign-up stores a user and
 * login checks the email and the password hash; send code makes a code and prints it to the log
 * (no mail is sent), reset needs that code. Billing is not rebuilt: an order stays unpaid, restore
 * finds nothing paid and the subscription refresh reports no active subscription. The request
 * signature is not checked.
 *
 * Start: java -cp gson-2.15.0.jar stubs/server/ApiServer.java PORT   (0: a free port)
 * It prints "listening on PORT" when it is ready.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One instance holds all state in plain maps and counters; handle runs every route inside a lock
 * on the instance, so the maps need no locking of their own.
 */
public class ApiServer {
    /**
     * Route replies put one of these in the envelope's code field; BAD_REQUEST covers missing
     * parameters.
     */
    static final int OK = 1, USER_NOT_FOUND = -402, WRONG_PASSWORD = -405, EMAIL_TAKEN = -406,
            WRONG_CODE = -410, NO_ORDER = -701, NO_PRODUCT = -702, BAD_REQUEST = -1;

    /** sku, price (yuan), name, months */
    static final Object[][] PRODUCTS = {
            {"com.ko.cet6.enword.cn.card.member1", 12.0, "月度会员", 1},
            {"com.ko.cet6.enword.cn.card.member2", 30.0, "季度会员", 3},
            {"com.ko.cet6.enword.cn.card.member3", 68.0, "年度会员", 12},
    };

    /**
     * Each key is served as a bare HTML page under /pages/<key> with the value as its title; an
     * unknown key gives status 404 and a page titled "null".
     */
    static final Map<String, String> PAGES = Map.of(
            "share", "六级词汇", "privacy", "隐私政策", "terms", "用户协议",
            "subscription_terms", "会员服务协议", "wechat_login", "如何使用微信登录",
            "email_login", "如何使用邮箱登录");

    /**
     * HTML escaping is off so that characters such as '<' or '=' in stored data go out unchanged
     * in the JSON.
     */
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * The source of safe codes, order nonces, tokens, tickets and QR session ids.
     */
    final SecureRandom random = new SecureRandom();
    /**
     * Keyed by user_id; insertion order means the scans by email or by login identifier find the
     * earliest user first.
     */
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /**
     * Kept apart from the user objects, which are sent whole in login replies, so a password never
     * goes out; compared with plain string equality.
     */
    final Map<Integer, String> passwords = new HashMap<>();
    /**
     * Email to its latest code: a new request overwrites the old one, and a successful reset
     * removes it.
     */
    final Map<String, String> safeCodes = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /**
     * Keyed by "userId/projectName", one backup per user and project.
     */
    final Map<String, JsonObject> backups = new HashMap<>();
    final List<JsonObject> advice = new ArrayList<>();
    /**
     * Every client token ever issued; none expires, and wxTicket accepts only these.
     */
    final List<String> clientTokens = new ArrayList<>();
    /** QR sign-in sessions: id -> the code once a phone confirmed it, "" before */
    final Map<String, String> qrSessions = new HashMap<>();
    /**
     * Both counters only grow, so the id of a removed user is never handed out again.
     */
    int nextUserId = 1, nextOrderId = 1;

    /**
     * With no argument the port is 8080; port 0 lets the system pick, and the printed line gives
     * the real one.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        // Bound to the loopback address only.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer api = new ApiServer();
        server.createContext("/", api::handle);
        // Requests are served on their own threads, but route calls still run one at a time under
        // the lock.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Printed only after start, so a launcher that waits for this line can connect at once.
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // Parsed before routing; a body that is not a JSON object throws a runtime exception
            // and ends in status 500.
            Map<String, String> params = params(exchange);
            System.out.println(exchange.getRequestMethod() + " " + path + " " + params);
            // Pages read only the constant PAGES map, so they are served without taking the lock.
            if (path.startsWith("/pages/")) {
                String title = PAGES.get(path.substring("/pages/".length()));
                String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1></body></html>";
                send(exchange, title == null ? 404 : 200, "text/html; charset=utf-8", html);
                return;
            }
            JsonObject reply;
            synchronized (this) {
                reply = route(exchange.getRequestMethod() + " " + path, params);
            }
            // A null from route means no route matched and gives 404 with a fixed envelope.
            send(exchange, reply == null ? 404 : 200, "application/json; charset=utf-8",
                    reply == null ? "{\"code\":-404,\"msg\":\"no such route\"}" : gson.toJson(reply));
        } catch (RuntimeException e) {
            // Any runtime exception from parsing or a route is logged and returned as status 500
            // with the exception text.
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    JsonObject route(String request, Map<String, String> p) {
        // The key is "METHOD path" with a leading "GET " stripped, so GET routes match by bare
        // path and POST routes must include "POST "; "GET /product" becomes "/product", while a
        // POST to /login or any other method matches nothing and gives null.
        switch (request.replaceFirst("^GET ", "")) {
            case "/login": return login(p);
            case "/login/signup": return signUp(p);
            case "/login/safe_code": return safeCode(p);
            case "/login/reset": return reset(p);
            case "/login/remove": return remove(p);
            case "/product": return products();
            case "/order/purchase": return purchase(p);
            case "/order/status": return orderStatus(p);
            // Orders never become paid, so restore always reports none.
            case "/order/restore": return reply(NO_ORDER, "no paid order to restore");
            case "POST /subscription/refresh": return reply(OK, "no active subscription");
            case "/user_data": return backup(p, false);
            case "POST /user_data": return saveBackup(p);
            case "/user_data/data_json": return backup(p, true);
            case "POST /advice": return saveAdvice(p);
            case "/sns/oauth2/access_token": return wxUserToken(p);
            case "/cgi-bin/token": return wxClientToken(p);
            case "/cgi-bin/ticket/getticket": return wxTicket(p);
            case "/connect/qrconnect": return wxQrSession(p);
            case "/connect/qrstate": return wxQrState(p);
            case "POST /connect/confirm": return wxQrConfirm(p);
            default: return null;
        }
    }

    // --- account

    JsonObject login(Map<String, String> p) {
        // A missing login_type means email login.
        String type = p.getOrDefault("login_type", "email");
        JsonObject user;
        if ("email".equals(type)) {
            user = userByEmail(p.get("email"));
            if (user == null) return reply(USER_NOT_FOUND, "user not found");
            // Only users made by signUp have an email and a password entry; a missing password
            // parameter never equals the stored one and is reported as a wrong password.
            if (!passwords.get(user.get("user_id").getAsInt()).equals(p.get("password"))) {
                return reply(WRONG_PASSWORD, "wrong password");
            }
        } else {
            String identifier = p.get("login_identifier");
            if (identifier == null) return reply(BAD_REQUEST, "login_identifier missing");
            // Any other login type looks the user up by type and identifier together.
            user = users.values().stream()
                    .filter(u -> type.equals(str(u, "login_type")) && identifier.equals(str(u, "login_identifier")))
                    .findFirst().orElse(null);
            // A first login with an unknown identifier creates the user, so every identifier can
            // sign in.
            if (user == null) user = newUser(null, p.get("user_name"), type, identifier);
        }
        // Written into the stored user object, so the time stays for later replies.
        user.addProperty("login_time", now());
        return reply(OK, "ok", user);
    }

    JsonObject signUp(Map<String, String> p) {
        String email = p.get("email");
        if (email == null || p.get("password") == null) return reply(BAD_REQUEST, "email and password needed");
        // Emails are unique: the check scans every user.
        if (userByEmail(email) != null) return reply(EMAIL_TAKEN, "email already registered");
        JsonObject user = newUser(email, p.get("user_name"), "email", email);
        passwords.put(user.get("user_id").getAsInt(), p.get("password"));
        // The reply carries no user; the client has to log in afterwards.
        return reply(OK, "signed up");
    }

    JsonObject safeCode(Map<String, String> p) {
        String email = p.get("email");
        if (userByEmail(email) == null) return reply(USER_NOT_FOUND, "user not found");
        // Zero-padded to six digits, so a draw of 42 gives "000042".
        String code = String.format("%06d", random.nextInt(1_000_000));
        safeCodes.put(email, code);
        // No mail is sent, so the log is the only place to read the code.
        System.out.println("safe code for " + email + ": " + code);
        return reply(OK, "code sent");
    }

    JsonObject reset(Map<String, String> p) {
        String email = p.get("email");
        JsonObject user = userByEmail(email);
        if (user == null) return reply(USER_NOT_FOUND, "user not found");
        String code = safeCodes.get(email);
        // A wrong code leaves the stored one in place for another try; a missing password is
        // reported as a wrong code too.
        if (code == null || !code.equals(p.get("safe_code")) || p.get("password") == null) {
            return reply(WRONG_CODE, "wrong code");
        }
        // The code is removed before the password changes, so each code resets the password only
        // once.
        safeCodes.remove(email);
        passwords.put(user.get("user_id").getAsInt(), p.get("password"));
        return reply(OK, "password reset");
    }

    JsonObject remove(Map<String, String> p) {
        // A missing or non-numeric user_id gives null, which finds no user.
        JsonObject user = users.get(intParam(p, "user_id"));
        // The identifier and login type must both match the stored user; a missing parameter
        // becomes the string "null" and so does not match.
        if (user == null || !String.valueOf(p.get("login_identifier")).equals(str(user, "login_identifier"))
                || !String.valueOf(p.get("login_type")).equals(str(user, "login_type"))) {
            return reply(USER_NOT_FOUND, "user not found");
        }
        int id = user.get("user_id").getAsInt();
        users.remove(id);
        passwords.remove(id);
        // The slash in the prefix keeps user 1 from removing the backups of user 12; orders and
        // safe codes of the user stay.
        backups.keySet().removeIf(key -> key.startsWith(id + "/"));
        return reply(OK, "account removed");
    }

    JsonObject newUser(String email, String name, String type, String identifier) {
        JsonObject user = new JsonObject();
        // The post-increment hands out the current counter value and moves the counter on for the
        // next user.
        user.addProperty("user_id", nextUserId++);
        // A null name or email is stored as JSON null, which is why str checks for it.
        user.addProperty("user_name", name);
        user.addProperty("email", email);
        user.addProperty("login_type", type);
        user.addProperty("login_identifier", identifier);
        user.addProperty("create_time", now());
        user.addProperty("device_type", "Android");
        users.put(user.get("user_id").getAsInt(), user);
        return user;
    }

    JsonObject userByEmail(String email) {
        // A null email matches no user.
        return users.values().stream().filter(u -> email != null && email.equals(str(u, "email")))
                .findFirst().orElse(null);
    }

    // --- products and orders (unpaid: billing is not rebuilt)

    JsonObject products() {
        JsonObject reply = reply(OK, "ok");
        for (Object[] row : PRODUCTS) {
            JsonObject product = new JsonObject();
            product.addProperty("sku", (String) row[0]);
            // The price in yuan as a number and the length in months as amount.
            product.addProperty("price", (Double) row[1]);
            product.addProperty("name", (String) row[2]);
            // Name and months joined, so the second row gives "季度会员，3个月".
            product.addProperty("description", row[2] + "，" + row[3] + "个月");
            product.addProperty("amount", (Integer) row[3]);
            // Appends to the data array that reply created empty.
            reply.getAsJsonArray("data").add(product);
        }
        return reply;
    }

    JsonObject purchase(Map<String, String> p) {
        // A missing user_id gives null, which is never a key, so the reply is user not found.
        Integer userId = intParam(p, "user_id");
        if (!users.containsKey(userId)) return reply(USER_NOT_FOUND, "user not found");
        String sku = p.get("sku");
        boolean known = false;
        // The sku must equal the first column of a PRODUCTS row.
        for (Object[] row : PRODUCTS) known |= row[0].equals(sku);
        if (!known) return reply(NO_PRODUCT, "no such product");
        String orderId = "order-" + nextOrderId++;
        JsonObject order = new JsonObject();
        order.addProperty("user_id", userId);
        order.addProperty("order_id", orderId);
        // No route ever changes this status, so orderStatus always reports the order as unpaid.
        order.addProperty("status", -1);
        orders.put(orderId, order);

        // Pre-pay fields in the WeChat Pay shape, with an empty partner id and signature; the
        // prepay id follows the order id, so "order-3" gives "prepay-order-3".
        JsonObject pre = new JsonObject();
        pre.addProperty("app_id", p.get("wx_app_id"));
        pre.addProperty("partner_id", "");
        pre.addProperty("prepay_id", "prepay-" + orderId);
        pre.addProperty("nonce_str", Long.toHexString(random.nextLong()));
        pre.addProperty("time_stamp", String.valueOf(Instant.now().getEpochSecond()));
        pre.addProperty("sign", "");
        pre.addProperty("order_id", orderId);
        // The payment link is added only for the NATIVE trade type.
        if ("NATIVE".equals(p.get("trade_type"))) pre.addProperty("code_url", "weixin://wxpay/bizpayurl?pr=" + orderId);
        return reply(OK, "order created", pre);
    }

    JsonObject orderStatus(Map<String, String> p) {
        JsonObject order = orders.get(p.get("order_id"));
        // The order must belong to the user asking; a missing user_id compares as null and fails.
        if (order == null || !Integer.valueOf(order.get("user_id").getAsInt()).equals(intParam(p, "user_id"))) {
            return reply(NO_ORDER, "no such order");
        }
        return reply(OK, "ok", order);
    }

    // --- backups and advice

    JsonObject saveBackup(Map<String, String> p) {
        Integer userId = intParam(p, "user_id");
        if (!users.containsKey(userId)) return reply(USER_NOT_FOUND, "user not found");
        // A missing project_name still makes a key, such as "1/null".
        String key = userId + "/" + p.get("project_name");
        JsonObject old = backups.get(key);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        for (String name : new String[]{"project_name", "app_name", "device_type", "data_json"}) {
            data.addProperty(name, p.get(name));
        }
        // The creation date is kept from the first save, and the update date is set on every save.
        data.addProperty("create_date", old == null ? now() : str(old, "create_date"));
        data.addProperty("update_date", now());
        // Replaces the whole earlier entry for this user and project.
        backups.put(key, data);
        return reply(OK, "saved");
    }

    JsonObject backup(Map<String, String> p, boolean withData) {
        JsonObject data = backups.get(intParam(p, "user_id") + "/" + p.get("project_name"));
        // A missing backup counts as success with an empty data array, not as an error.
        if (data == null) return reply(OK, "no backup");
        // Copied so that removing data_json does not strip the stored backup.
        data = data.deepCopy();
        if (!withData) data.remove("data_json");
        return reply(OK, "ok", data);
    }

    JsonObject saveAdvice(Map<String, String> p) {
        if (p.get("content") == null || p.get("content").isBlank()) return reply(BAD_REQUEST, "content missing");
        // Every parameter sent is kept as a field of the entry, not only content.
        JsonObject entry = gson.toJsonTree(p).getAsJsonObject();
        entry.addProperty("create_date", now());
        advice.add(entry);
        System.out.println("advice: " + entry);
        return reply(OK, "thanks");
    }

    // --- WeChat sign-in stand-in: tokens made up from what is asked

    JsonObject wxUserToken(Map<String, String> p) {
        String code = p.get("code");
        // Only an empty or missing code is refused; any other code is accepted.
        if (code == null || code.isEmpty()) return wxError(40029, "invalid code");
        JsonObject reply = new JsonObject();
        // All tokens are built from the code, so code "qr-1f" gives "access-qr-1f" and openid
        // "openid-qr-1f"; the same code always yields the same identity.
        reply.addProperty("access_token", "access-" + code);
        reply.addProperty("expires_in", 7200);
        reply.addProperty("refresh_token", "refresh-" + code);
        reply.addProperty("openid", "openid-" + code);
        reply.addProperty("scope", "snsapi_userinfo");
        reply.addProperty("unionid", "unionid-" + code);
        return reply;
    }

    JsonObject wxClientToken(Map<String, String> p) {
        // Only the presence of appid is checked.
        if (p.get("appid") == null) return wxError(40013, "invalid appid");
        String token = Long.toHexString(random.nextLong());
        clientTokens.add(token);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("expires_in", 7200);
        return reply;
    }

    JsonObject wxTicket(Map<String, String> p) {
        // Only tokens issued by wxClientToken are accepted.
        if (!clientTokens.contains(p.get("access_token"))) return wxError(40001, "invalid access_token");
        JsonObject reply = wxError(0, "ok");
        reply.addProperty("ticket", Long.toHexString(random.nextLong()));
        reply.addProperty("expires_in", 7200);
        return reply;
    }

    /** A new QR sign-in session; its id is printed to the log, as a phone would read it off the code. */
    JsonObject wxQrSession(Map<String, String> p) {
        if (p.get("appid") == null || p.get("signature") == null) return wxError(40013, "invalid appid");
        String uuid = Long.toHexString(random.nextLong());
        // The empty string marks a session that no phone has confirmed yet.
        qrSessions.put(uuid, "");
        System.out.println("qr session: " + uuid);
        JsonObject reply = wxError(0, "ok");
        reply.addProperty("uuid", uuid);
        return reply;
    }

    /** What a phone sends once it scanned the code and the user agreed: the session gets its code. */
    JsonObject wxQrConfirm(Map<String, String> p) {
        // Only sessions made by wxQrSession can be confirmed; confirming again replaces the code.
        if (!qrSessions.containsKey(p.get("uuid"))) return wxError(40029, "invalid uuid");
        qrSessions.put(p.get("uuid"), "qr-" + Long.toHexString(random.nextLong()));
        return wxError(0, "ok");
    }

    JsonObject wxQrState(Map<String, String> p) {
        String code = qrSessions.get(p.get("uuid"));
        if (code == null) return wxError(40029, "invalid uuid");
        JsonObject reply = wxError(0, "ok");
        // Sessions are never removed, so a confirmed session keeps answering "confirmed" with the
        // same code.
        reply.addProperty("state", code.isEmpty() ? "waiting" : "confirmed");
        if (!code.isEmpty()) reply.addProperty("code", code);
        return reply;
    }

    JsonObject wxError(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }

    // --- plumbing

    JsonObject reply(int code, String msg, JsonObject... data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        JsonArray array = new JsonArray();
        for (JsonObject d : data) array.add(d);
        reply.add("data", array);
        return reply;
    }

    /** The query string of a GET, or the JSON object of a POST, as strings. */
    Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        // The raw query is split on '&' and decoded per part, so an encoded '&' inside a value
        // stays in that value.
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs without '=' or with an empty name are skipped, and a later duplicate
                // overwrites an earlier one.
                if (eq > 0) params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        // The body is read for every method; its fields overwrite query fields of the same name,
        // and JSON nulls are skipped.
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!body.isBlank()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    // A nested object or array here throws, which handle turns into status 500.
                    if (!e.getValue().isJsonNull()) params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        return params;
    }

    static String decode(String s) {
        // Form decoding, so '+' becomes a space.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Integer intParam(Map<String, String> p, String name) {
        try {
            // Parsed as a double and then truncated, so "3", "3.0" and "3.7" all give 3; a missing
            // or non-numeric value throws and gives null.
            return (int) Double.parseDouble(p.get(name));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        // Both an absent field and a JSON null give null.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String now() {
        // An ISO-8601 UTC instant with no fraction of a second.
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is known in advance, so the body goes out with a fixed Content-Length.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
