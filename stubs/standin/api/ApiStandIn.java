/*
 * Stand-in for the app's HTTP API server (the server behind network/ApiService, at
 * https://api.example/ in the app), written from the app's calls and from the entity classes that
 * read its answers. An in-process HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that keeps
 * its state in memory and does the work behind each endpoint: accounts and tokens (Accounts),
 * the headset catalogue, themes, prices and config from seed.json (Catalogue), the share plaza and
 * the COS storage (Plaza), orders and gifts, which are never paid (Orders). Protocol describes the
 * replies, their encryption and the request signatures.
 *
 * Besides /andpods/api/ it answers /files/ (made-up media and theme zips), /cos/ (the COS stand-in
 * of stubs/com/tencent/cos PUTs files here), /webhook/ (error-report webhooks, kept in memory) and
 * /h5/ (small web pages named by the config and the banners).
 *
 * Start: main (see its comment), or start(port) in a test; point the app at it with the system
 * properties of settings(): "andpods.api.url", "andpods.cos.url", "andpods.webhook.url" and
 * "andpods.api.salt".
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.api.Accounts.Account;
import standin.api.Protocol.ApiException;
import standin.api.Protocol.Reply;

public final class ApiStandIn {
    public static final String URL_PROPERTY = "andpods.api.url";
    public static final String COS_PROPERTY = "andpods.cos.url";
    public static final String WEBHOOK_PROPERTY = "andpods.webhook.url";
    private static final String API = "/andpods/api/";
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "api-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final Accounts accounts = new Accounts();
    private final Catalogue catalogue;
    private final Plaza plaza;
    private final Orders orders;
    private final List<String> webhookMessages = new ArrayList<>();
    private final Map<Integer, Set<String>> receivedActivities = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private ApiStandIn(int port) throws IOException {
        catalogue = new Catalogue();
        plaza = new Plaza(catalogue);
        orders = new Orders(catalogue, accounts);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1 at port (0 picks a free one). */
    public static ApiStandIn start(int port) throws IOException {
        ApiStandIn standIn = new ApiStandIn(port);
        standIn.server.start();
        return standIn;
    }

    /**
     * Runs the stand-in until the process ends: {@code [port]} (default 8080, or the system
     * property "andpods.api.port"). It prints the settings that point the app at it.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("andpods.api.port", 8080);
        ApiStandIn standIn = start(port);
        System.out.println("API stand-in at " + standIn.url());
        for (Map.Entry<String, String> setting : standIn.settings().entrySet()) {
            System.out.println("  -D" + setting.getKey() + "=" + setting.getValue());
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL of the API, with its closing slash. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * The system properties that point the app (and its COS client and webhooks) at this server,
     * and the signing salt it uses.
     */
    public Map<String, String> settings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put(URL_PROPERTY, url());
        settings.put(COS_PROPERTY, url() + "cos");
        settings.put(WEBHOOK_PROPERTY, url() + "webhook/wecom");
        settings.put(Protocol.SALT_PROPERTY, Protocol.salt());
        return settings;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to a phone number (what the user would read on the phone), or null. */
    public synchronized String smsCode(String tel) {
        return accounts.lastSmsCode(tel);
    }

    /** Lets a token run out now, as time would. */
    public synchronized void expireToken(String token) {
        accounts.expire(token);
    }

    /** The id of the account a token belongs to, or null. */
    public synchronized Integer accountId(String token) {
        Account account = accounts.byToken(token);
        return account == null ? null : account.id;
    }

    /** The settings last posted to user/config by a token's account, or null. */
    public synchronized String userConfig(String token) {
        Account account = accounts.byToken(token);
        return account == null ? null : account.config;
    }

    /** The bodies posted to /webhook/ so far. */
    public synchronized List<String> webhookMessages() {
        return new ArrayList<>(webhookMessages);
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API) || path.startsWith("/api/rs/")) {
                api(exchange);
            } else if (path.startsWith("/files/")) {
                files(exchange, path.substring("/files/".length()));
            } else if (path.startsWith("/cos/")) {
                cos(exchange, path.substring("/cos/".length()));
            } else if (path.startsWith("/webhook/") && "POST".equals(exchange.getRequestMethod())) {
                // Every POST to /webhook/ is kept in memory and answered as a success, whatever
                // its body holds. A WeCom group-robot webhook would instead post the message to a
                // chat, and would answer with a nonzero errcode for a body it cannot read.
                synchronized (this) {
                    webhookMessages.add(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
                }
                send(exchange, 200, "application/json; charset=utf-8",
                        "{\"code\":0,\"errcode\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/h5/")) {
                String name = path.substring("/h5/".length());
                send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + name
                        + "</title></head><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void files(HttpExchange exchange, String path) throws IOException {
        byte[] data;
        if (path.startsWith("theme/") && path.endsWith(".zip") && path.indexOf('/', 6) < 0) {
            data = catalogue.themeZip(path.substring(6, path.length() - 4));
        } else {
            data = Catalogue.media(path);
        }
        if (data == null) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, contentType(path), data);
        }
    }

    private void cos(HttpExchange exchange, String path) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] data = read(exchange.getRequestBody());
            boolean stored;
            synchronized (this) {
                // Only the x-cos-security-token header is passed on to Plaza, so this PUT never
                // reads the Authorization signature. Real COS checks that signature on a request
                // made with temporary keys.
                stored = plaza.putObject(path, exchange.getRequestHeaders().getFirst("x-cos-security-token"), data);
            }
            if (stored) {
                exchange.getResponseHeaders().set("ETag", "\"" + Protocol.hex(Protocol.md5Bytes(data)) + "\"");
                send(exchange, 200, "text/plain", new byte[0]);
            } else {
                send(exchange, 403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        byte[] data;
        synchronized (this) {
            data = plaza.getObject(path);
        }
        if (data == null) {
            send(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, contentType(path), data);
        }
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".zip")) {
            return "application/zip";
        } else if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    /** One API call: the reply {code, msg[, data]} with the date in the Time header. */
    private void api(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        Date now = new Date();
        JsonObject envelope = new JsonObject();
        try {
            Reply reply;
            synchronized (this) {
                reply = route(call);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            envelope.addProperty("code", Protocol.OK);
            envelope.addProperty("msg", "success");
            if (reply.data != null && reply.encrypted) {
                String plain = reply.data instanceof String ? (String) reply.data : Protocol.GSON.toJson(reply.data);
                envelope.addProperty("data", Protocol.encrypt(plain, now));
            } else if (reply.data != null) {
                envelope.add("data", Protocol.GSON.toJsonTree(reply.data));
            }
        } catch (ApiException e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
        }
        exchange.getResponseHeaders().set("Time", Protocol.httpDate(now));
        send(exchange, 200, "application/json; charset=utf-8", Protocol.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** A request: its path below /andpods/api/, its query and form fields, body and headers. */
    private static final class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String base;
        final String body;
        final Map<String, String> params = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getPath();
            path = rawPath.startsWith(API) ? rawPath.substring(API.length()) : rawPath;
            base = "http://" + header("Host") + "/";
            parse(exchange.getRequestURI().getRawQuery());
            body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String encoded) throws UnsupportedEncodingException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String p(String name) {
            return params.get(name);
        }

        int i(String name, int fallback) {
            return Plaza.parseInt(params.get(name), fallback);
        }
    }

    private Account account(Call call) {
        return accounts.resolve(call.header("token"));
    }

    /** A signed-in account: temporary ones are refused. */
    private Account user(Call call) {
        Account account = account(call);
        if (account.temporary()) {
            throw new ApiException(Protocol.LOGIN_REQUIRED, "请先登录");
        }
        return account;
    }

    /**
     * x-sign must be md5(parts + salt + x-timestamp). Parts join as the app's string concatenation
     * joins them, so a value the app sent as null (and Retrofit left out) counts as "null".
     */
    private static void sign(Call call, Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part);
        }
        String expected = Protocol.md5(text + Protocol.salt() + call.header("x-timestamp"));
        if (!expected.equals(call.header("x-sign"))) {
            throw new ApiException(Protocol.BAD_SIGN, "签名错误");
        }
    }

    private static String required(Call call, String name) {
        String value = call.p(name);
        if (value == null || value.trim().isEmpty() || "null".equals(value)) {
            throw new ApiException(Protocol.FAILED, "缺少参数" + name);
        }
        return value;
    }

    /** A new share code, unused by themes and shared popups. */
    private String newCode() {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
            }
            if (!catalogue.codeTaken(code.toString()) && !plaza.codeTaken(code.toString())) {
                return code.toString();
            }
        }
    }

    private JsonObject theme(int id) {
        JsonObject theme = catalogue.themeById(id);
        if (theme == null) {
            throw new ApiException(Protocol.NOT_FOUND, "主题不存在");
        }
        return theme;
    }

    /** The work of each endpoint; null for an unknown one. */
    private Reply route(Call c) throws IOException {
        String base = c.base;
        if ("GET".equals(c.method) && c.path.startsWith("theme/rank/")) {
            account(c);
            return Reply.encrypted(catalogue.themeRank(c.path.substring("theme/rank/".length()),
                    c.i("pageSize", 10), c.i("pageNum", 0), base));
        }
        Account a;
        switch (c.method + " " + c.path) {
            // ---- user
            case "GET user/tmp":
                return Reply.plain(accounts.createTemporary());
            case "GET user/token.json":
                return Reply.plain(accounts.login(required(c, "code"), c.p("invite")));
            case "GET user/wechat.json":
                return Reply.encrypted(accounts.info(accounts.weChatAccount(required(c, "code")), base));
            case "POST user/info.json": {
                a = account(c);
                JsonObject info = accounts.info(a, base);
                a.newUser = false;
                return Reply.encrypted(info);
            }
            case "GET user/logout.json":
                account(c);
                accounts.logout(c.header("token"));
                return Reply.empty();
            case "GET user/refreshToken.json":
                return Reply.plain(accounts.refresh(c.header("token")));
            case "POST user/delete":
                a = user(c);
                sign(c, c.p("confirm"));
                accounts.delete(a);
                return Reply.empty();
            case "POST user/bind.json":
                a = user(c);
                a.device = c.p("device");
                return Reply.encrypted(accounts.info(a, base));
            case "POST user/config":
                account(c).config = c.p("config");
                return Reply.empty();
            case "GET user/config":
                a = account(c);
                return Reply.encrypted(a.config == null ? "{}" : a.config);
            // ---- tel
            case "GET tel/send":
                a = user(c);
                sign(c, c.p("tel"));
                return Reply.plain(accounts.sendSms(a, c.p("tel")));
            case "GET tel/check":
                a = user(c);
                sign(c, c.p("code"));
                return Reply.plain(accounts.checkSms(a, c.p("code")));
            // ---- headset
            case "GET headset/brand":
                account(c);
                return Reply.encrypted(catalogue.brandList(base));
            case "GET headset/model":
                account(c);
                return Reply.encrypted(catalogue.modelList(c.p("brand"), base));
            case "GET headset/stick":
                account(c);
                return Reply.encrypted(catalogue.stickList(c.i("modelId", -1), base));
            case "GET headset/list":
                account(c);
                return Reply.encrypted(catalogue.headsetList(base));
            // ---- share
            case "GET share/hotkey":
                account(c);
                return Reply.encrypted(catalogue.hotKeys());
            case "GET share/tags":
                account(c);
                return Reply.encrypted(catalogue.tags());
            case "GET share/search":
                account(c);
                sign(c, c.p("keyword"), c.p("level"), c.p("page"), c.p("size"), c.p("tid"), c.p("type"));
                catalogue.countSearch(c.p("keyword"));
                return Reply.encrypted(plaza.search(c.p("keyword"), c.p("level"), c.p("tid"), c.p("type"),
                        c.i("page", 0), c.i("size", 10), base));
            case "POST share/upload": {
                a = user(c);
                StringBuilder fields = new StringBuilder();
                for (String name : new String[]{"around", "audit", "box", "config", "des", "left", "openPic", "popPic",
                        "right", "tids", "title"}) {
                    if (c.p(name) != null) {
                        fields.append(c.p(name));
                    }
                }
                sign(c, fields, c.p("type"));
                return Reply.plain(plaza.upload(a, c.params, newCode()).code);
            }
            case "GET share/myResources":
                a = user(c);
                return Reply.encrypted(plaza.mine(a, c.i("page", 0), c.i("size", 10), base));
            case "GET share/rank":
                account(c);
                return Reply.encrypted(plaza.rank(c.i("page", 0), c.i("size", 10), base));
            case "GET share/downloadCount":
                account(c);
                sign(c, c.p("sid"));
                return Reply.encrypted(plaza.countDownload(plaza.byId(c.p("sid"))));
            case "POST share/sue":
                a = account(c);
                sign(c, c.p("reason"), c.p("sid"));
                plaza.report(plaza.byId(c.p("sid")), a, c.p("reason"));
                return Reply.plain("ok");
            case "GET share/square":
                account(c);
                return Reply.encrypted(plaza.square(base));
            case "GET share/secretKey":
                user(c);
                return Reply.encrypted(plaza.secret());
            case "GET share/getResource":
                a = account(c);
                return Reply.encrypted(plaza.toJson(plaza.usable(plaza.byId(c.p("sid")), a), base));
            case "GET share/getResourceByCode": {
                account(c);
                Plaza.Resource resource = plaza.byCode(required(c, "code"));
                if (resource == null) {
                    throw new ApiException(Protocol.NOT_FOUND, "分享码不存在");
                }
                return Reply.encrypted(plaza.toJson(resource, base));
            }
            // ---- activity
            case "GET activity/info.json":
                return Reply.plain(catalogue.seed.getAsJsonObject("activity"));
            case "GET activity/receive.json": {
                a = user(c);
                String type = required(c, "type");
                if (!catalogue.seed.getAsJsonObject("activity").get("type").getAsString().equals(type)) {
                    throw new ApiException(Protocol.NOT_FOUND, "活动不存在");
                }
                if (!receivedActivities.computeIfAbsent(a.id, k -> new HashSet<>()).add(type)) {
                    throw new ApiException(Protocol.FAILED, "已经领取过了");
                }
                return Reply.empty();
            }
            // ---- config
            case "GET config/version":
                return Reply.plain(catalogue.version(base));
            case "GET config/common":
                return Reply.plain(catalogue.common(base));
            // ---- order
            case "GET order/items": {
                Account buyer = c.header("token") == null ? null : accounts.byToken(c.header("token"));
                return Reply.plain(catalogue.prices(c.p("type"), buyer));
            }
            case "GET order/info":
                a = user(c);
                sign(c, c.p("item"), c.p("price"), c.p("type"));
                return Reply.encrypted(orders.create(a, c.i("item", -1), c.p("price"), c.i("type", -1)));
            case "POST order/check":
                a = user(c);
                sign(c, c.p("orderNo"));
                orders.check(a, c.p("orderNo"), false);
                return Reply.encrypted(c.p("orderNo"));
            // ---- ad
            case "GET ad/shareReward":
                a = account(c);
                sign(c, c.p("id"));
                return Reply.encrypted(String.valueOf(plaza.unlocked(plaza.byId(c.p("id")), a)));
            // ---- theme
            case "GET theme/home":
                account(c);
                return Reply.encrypted(catalogue.themeHome(base));
            case "GET theme/home/user":
                account(c);
                return Reply.encrypted(plaza.search(null, null, null, null, c.i("pageNum", 0), 10, base));
            case "GET theme/type":
                account(c);
                return Reply.encrypted(catalogue.themeTypes(base));
            case "GET theme/recently":
                account(c);
                return Reply.encrypted(catalogue.recently(base));
            case "GET theme/list":
                account(c);
                return Reply.encrypted(catalogue.themeList(c.p("typeId"), c.p("tagId"), c.i("pageNum", 0), base));
            case "GET theme/search": {
                account(c);
                String keyword = c.p("keyword");
                catalogue.countSearch(keyword);
                JsonObject found = new JsonObject();
                found.add("theme", catalogue.searchThemes(keyword, base));
                found.add("share", plaza.search(keyword, null, null, null, 0, 20, base));
                return Reply.encrypted(found);
            }
            case "GET theme/preview":
                account(c);
                return Reply.encrypted(catalogue.themeJson(theme(c.i("themeId", -1)), base, false));
            case "GET theme/download": {
                a = account(c);
                JsonObject theme = theme(c.i("themeId", -1));
                if (theme.get("level").getAsInt() > 0 && !a.active()) {
                    throw new ApiException(Protocol.FAILED, "会员专享主题");
                }
                catalogue.countDownload(theme);
                return Reply.encrypted(catalogue.themeJson(theme, base, true));
            }
            case "GET theme/code":
                account(c);
                return Reply.encrypted(byCode(required(c, "code"), base));
            case "GET theme/rankList": {
                account(c);
                JsonObject boards = new JsonObject();
                boards.add("hotRank", catalogue.rankBoard("monthly", base));
                boards.add("lastRank", catalogue.rankBoard("time", base));
                boards.add("shareRank", plaza.top(5, base));
                return Reply.encrypted(boards);
            }
            // ---- gift
            case "GET gift/notify":
                a = account(c);
                return Reply.encrypted(a.temporary() ? new JsonArray() : orders.received(a, true, base));
            case "GET gift/history":
                a = account(c);
                return Reply.encrypted(a.temporary() ? new JsonArray() : orders.received(a, false, base));
            case "POST gift/send": {
                a = user(c);
                JsonElement entry = c.body.isEmpty() ? null : JsonParser.parseString(c.body);
                if (entry == null || !entry.isJsonObject()) {
                    throw new ApiException(Protocol.FAILED, "缺少赠送信息");
                }
                return Reply.encrypted(orders.giftSend(a, entry.getAsJsonObject()));
            }
            case "GET gift/list":
                a = user(c);
                return Reply.encrypted(orders.giftList(a, c.i("pageNum", 0), base));
            case "GET gift/checkOrder":
                a = user(c);
                orders.check(a, c.p("orderNo"), true);
                return Reply.encrypted(c.p("orderNo"));
            case "GET gift/userInfo": {
                user(c);
                Account receiver = accounts.byId(c.i("uid", -1));
                if (receiver == null || receiver.temporary()) {
                    throw new ApiException(Protocol.NOT_FOUND, "用户不存在");
                }
                return Reply.encrypted(accounts.publicInfo(receiver, base));
            }
            // ---- a theme by code, unsigned and unencrypted
            case "GET /api/rs/theme/vdQhr1HIQPTOw0NA": {
                JsonObject theme = catalogue.themeByCode(required(c, "code"));
                if (theme == null) {
                    throw new ApiException(Protocol.NOT_FOUND, "主题不存在");
                }
                return Reply.plain(catalogue.themeJson(theme, base, true));
            }
            default:
                return null;
        }
    }

    /** theme/code: a theme ("Theme") or a shared popup ("Share") by its code, with its dataType. */
    private JsonObject byCode(String code, String base) {
        JsonObject theme = catalogue.themeByCode(code);
        if (theme != null) {
            JsonObject o = catalogue.themeJson(theme, base, false);
            o.addProperty("dataType", "Theme");
            return o;
        }
        Plaza.Resource resource = plaza.byCode(code);
        if (resource == null) {
            throw new ApiException(Protocol.NOT_FOUND, "口令不存在");
        }
        JsonObject o = plaza.toJson(resource, base);
        o.addProperty("dataType", "Share");
        return o;
    }
}
