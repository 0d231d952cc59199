/*
 * Stand-in for the app's API server (its backend can't be had): every endpoint under /api/v1/ with
 * state in memory, a Qiniu-compatible upload service on the same port, and the static files (images,
 * videos, template packages, update package, web pages). Runs in-process on 127.0.0.1 for tests and
 * the start. Data: stubs/server/data/catalogue.json; files: stubs/server/files/.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * {@code ApiServer s = ApiServer.start();} then point the app at {@link #baseUrl()} ("api_url") and
 * {@link #uploadHost()} ("upload_host"); {@link #stop()} at the end. Test hooks: {@link #captchaCode},
 * {@link #lastCaptchaToken}, {@link #lastSmsCode}, {@link #lastOrderId}, {@link #markPaid}, {@link #uploaded}, {@link #savedContent},
 * {@link #censusCount}. Nothing but {@link #markPaid} marks an order paid.
 */
public class ApiServer {

    private static final int PAGE_SIZE = 10;
    private static final int BLOCK = 4 * 1024 * 1024;     // Qiniu block size (resumable upload)
    private static final String BUCKET = "audio";
    private static final String[] COLORS = {"red", "green", "blue", "purple"};
    private static final String[] DIGITS = {"0E11131519110E", "040C040404040E", "0E11010204081F",
            "1F02040201110E", "02060A121F0202", "1F101E0101110E", "0608101E11110E", "1F010204080808",
            "0E11110E11110E", "0E11110F01020C"};   // 5x7 digit glyphs, one byte a row

    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File home;
    private final String base;
    private final String accessKey = hex(10), secretKey = hex(20), wxKey = hex(16);
    private KeyPair aliKeys;

    // catalogue
    private final JsonObject cat;
    private final Map<String, JsonObject> templates = new LinkedHashMap<>();
    private final Map<String, JsonObject> plans = new LinkedHashMap<>();

    // state
    private final Map<String, User> users = new HashMap<>();         // "m:<mobile>" or "<type>:<openid>"
    private final Map<String, User> sessions = new HashMap<>();      // session token -> user
    private final Map<String, Object[]> captchas = new HashMap<>();  // token -> {code, expiry}
    private final Map<String, Object[]> smsCodes = new HashMap<>();  // mobile -> {code, expiry, sentAt}
    private final Map<String, Integer> census = new HashMap<>();
    private final Map<String, String> saved = new HashMap<>();       // sdkd id -> content
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> lastOrder = new HashMap<>();   // session token -> order id
    private final Map<String, byte[]> uploads = new HashMap<>();     // Qiniu key -> file
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>(); // resumable ctx -> block so far
    private final Map<String, byte[]> packages = new HashMap<>();
    private String lastCaptcha;
    private int nextUserId = 10001, nextId = 1;

    private static class User {
        String id, nick, heading;
        long vipUntil;
        final LinkedHashSet<String> collects = new LinkedHashSet<>();
    }

    private static class Order {
        String id, channel;
        User user;
        JsonObject plan;
        boolean paid;
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ApiServer() throws IOException {
        home = findHome();
        cat = new JsonParser().parse(new String(read(new File(home, "data/catalogue.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : cat.getAsJsonArray("templates")) templates.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("vips")) plans.put(str(e, "id"), e.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static ApiServer start() throws IOException {
        ApiServer s = new ApiServer();
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return base;
    }

    public String uploadHost() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks ----

    /** The code drawn in the captcha image of {@code sms/image} with this token, or null. */
    public synchronized String captchaCode(String captchaToken) {
        Object[] c = captchas.get(captchaToken);
        return c == null ? null : (String) c[0];
    }

    /** Token of the captcha image that {@code sms/image} made last, or null. */
    public synchronized String lastCaptchaToken() {
        return lastCaptcha;
    }

    /** The SMS code last "sent" to this mobile and not used yet, or null. */
    public synchronized String lastSmsCode(String mobile) {
        Object[] c = smsCodes.get(mobile);
        return c == null ? null : (String) c[0];
    }

    /** Id of the last order created with this session token, or null. */
    public synchronized String lastOrderId(String userToken) {
        return lastOrder.get(userToken);
    }

    /** Marks an unpaid order paid: its user is VIP until now + the plan's term. False if unknown or paid. */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return false;
        o.paid = true;
        o.user.vipUntil = Math.max(o.user.vipUntil, System.currentTimeMillis() + o.plan.get("days").getAsLong() * 86400000L);
        return true;
    }

    /** Bytes stored by the upload service under this key, or null. */
    public synchronized byte[] uploaded(String key) {
        return uploads.get(key);
    }

    /** Content stored by {@code sdkd/save} that the url with this id serves, or null. */
    public synchronized String savedContent(String id) {
        return saved.get(id);
    }

    /** How often {@code census} counted this template and type. */
    public synchronized int censusCount(String tid, int type) {
        Integer n = census.get(tid + "/" + type);
        return n == null ? 0 : n;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            byte[] body = read(ex.getRequestBody());
            if (path.startsWith("/api/v1/")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if ("POST".equals(method) && (type == null || !type.startsWith("multipart/")))
                    p.putAll(form(new String(body, StandardCharsets.UTF_8)));
                send(ex, 200, "application/json; charset=utf-8", api(path.substring(8), p).toString().getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method)) {
                qiniu(ex, path, body);
            } else {
                serve(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Static files, uploaded files, saved beat templates and template packages. */
    private void serve(HttpExchange ex, String path) throws IOException {
        byte[] data = null;
        synchronized (this) {
            // Uploaded files are served from this server's own /up/ path on the same port, whereas
            // Qiniu serves them from the bucket's domain.
            if (path.startsWith("/up/")) data = uploads.get(path.substring(4));
            else if (path.matches("/sdkd/\\w+\\.json")) {
                String c = saved.get(path.substring(6, path.length() - 5));
                if (c != null) data = c.getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/package/tpl\\w+\\.zip")) {
                JsonObject t = templates.get(path.substring(12, path.length() - 4));
                if (t != null) data = packageZip(t);
            }
        }
        if (data == null && !path.contains("..") && (path.startsWith("/files/") || path.startsWith("/web/"))) {
            File f = new File(home, path.startsWith("/web/") ? "files" + path : path.substring(1));
            if (f.isFile()) data = read(f);
        }
        if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, mime(path), data);
    }

    private static String mime(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp4": return "video/mp4";
            case "m4a": return "audio/mp4";
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "html": return "text/html; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "zip": return "application/zip";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    // ---- API ----

    private synchronized JsonObject api(String endpoint, Map<String, String> p) {
        JsonObject env = new JsonObject();
        JsonObject status = new JsonObject();
        try {
            JsonElement data = call(endpoint, p);
            env.addProperty("code", 200);
            env.addProperty("msg", "ok");
            status.addProperty("succeed", 1);
            status.addProperty("errorCode", 0);
            status.addProperty("errorDesc", "");
            env.add("status", status);
            env.add("data", data);
        } catch (ApiError e) {
            env.addProperty("code", 400);
            env.addProperty("msg", e.getMessage());
            status.addProperty("succeed", 0);
            status.addProperty("errorCode", e.code);
            status.addProperty("errorDesc", e.getMessage());
            env.add("status", status);
            env.addProperty("data", "");
        }
        return env;
    }

    private JsonElement call(String endpoint, Map<String, String> p) throws ApiError {
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        switch (endpoint) {
            case "cgibin": {
                if (!"user_credential".equals(p.get("grantType"))) throw new ApiError(400, "grantType 无效");
                o.addProperty("access_token", hex(16));
                return o;
            }
            case "config": {
                for (Map.Entry<String, JsonElement> e : cat.getAsJsonObject("config").entrySet()) o.add(e.getKey(), e.getValue());
                for (String k : new String[]{"baseacturl", "watermark", "basepic"}) o.addProperty(k, url(str(o, k)));
                return o;
            }
            case "homedata": {
                JsonArray adv = new JsonArray(), nav = new JsonArray(), cls = new JsonArray();
                for (JsonElement b : cat.getAsJsonArray("banners")) {
                    JsonObject a = new JsonObject();
                    a.addProperty("image_url", url(str(b, "image")));
                    a.addProperty("link_url", url(str(b, "link")));
                    adv.add(a);
                }
                for (JsonElement n : cat.getAsJsonArray("nav")) {
                    JsonObject a = new JsonObject();
                    a.addProperty("image_url", url(n.getAsString()));
                    nav.add(a);
                }
                for (JsonElement c : cat.getAsJsonArray("categories")) cls.add(c);
                o.add("adv", adv);
                o.add("nav", nav);
                o.add("class", cls);
                return o;
            }
            case "templates": {
                String cid = need(p, "cid");
                boolean known = false;
                for (JsonElement c : cat.getAsJsonArray("categories")) known |= cid.equals(str(c, "id"));
                if (!known) throw new ApiError(404, "分类不存在");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : templates.values()) if (cid.equals(str(t, "cid"))) list.add(t);
                return page(list, page(p), optUser(p));
            }
            case "templates/search": {
                String kw = need(p, "keyword").trim().toLowerCase();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : templates.values())
                    if ((str(t, "title") + " " + str(t, "keyword")).toLowerCase().contains(kw)) list.add(t);
                return page(list, page(p), optUser(p));
            }
            case "template/detail": {
                o.addProperty("packageUrl", base + "/package/tpl" + template(p).get("id").getAsString() + ".zip");
                return o;
            }
            case "census": {
                String tid = template(p).get("id").getAsString(), type = need(p, "type");
                if (!type.equals("1") && !type.equals("2")) throw new ApiError(400, "type 无效");
                Integer n = census.get(tid + "/" + type);
                census.put(tid + "/" + type, n = (n == null ? 1 : n + 1));
                o.addProperty("tid", tid);
                o.addProperty("type", Integer.parseInt(type));
                o.addProperty("count", n);
                return o;
            }
            case "find": {
                JsonArray arr = new JsonArray();
                for (JsonElement f : cat.getAsJsonArray("find")) {
                    JsonObject g = f.getAsJsonObject().deepCopy();
                    for (JsonElement i : g.getAsJsonArray("list")) {
                        i.getAsJsonObject().addProperty("url", url(str(i, "url")));
                        i.getAsJsonObject().addProperty("img", url(str(i, "img")));
                    }
                    arr.add(g);
                }
                return arr;
            }
            case "version": {
                JsonObject v = cat.getAsJsonObject("version");
                o.add("version", v.get("version"));
                o.add("description", v.get("description"));
                o.addProperty("apkUrl", url(str(v, "apk")));
                o.add("isForceUpdate", v.get("isForceUpdate"));
                return o;
            }
            case "sms/image": {
                String code = digits(4), token = hex(16);
                captchas.put(token, new Object[]{code, now + 5 * 60000L});
                lastCaptcha = token;
                o.addProperty("code", Base64.getEncoder().encodeToString(captchaPng(code)));
                o.addProperty("token", token);
                return o;
            }
            case "sms/send": {
                String mobile = mobile(p);
                Object[] c = captchas.remove(need(p, "captchatoken"));   // a captcha is good for one try
                if (c == null || (Long) c[1] < now) throw new ApiError(410, "图形验证码已失效，请刷新");
                if (!((String) c[0]).equalsIgnoreCase(p.get("captchacode"))) throw new ApiError(403, "图形验证码错误");
                Object[] last = smsCodes.get(mobile);
                if (last != null && (Long) last[2] > now - 60000L) throw new ApiError(429, "发送太频繁，请稍后再试");
                String code = digits(6);
                smsCodes.put(mobile, new Object[]{code, now + 10 * 60000L, now});
                System.out.println("[stand-in API server] SMS code for " + mobile + ": " + code);
                o.addProperty("mobile", mobile);
                o.addProperty("expires_in", 600);
                return o;
            }
            case "users/mobilelogin": {
                String mobile = mobile(p);
                Object[] c = smsCodes.get(mobile);
                if (c == null || (Long) c[1] < now) throw new ApiError(410, "验证码已失效，请重新获取");
                if (!c[0].equals(p.get("code"))) throw new ApiError(403, "验证码错误");
                smsCodes.remove(mobile);
                User u = users.get("m:" + mobile);
                if (u == null) users.put("m:" + mobile, u = newUser(mobile.substring(0, 3) + "****" + mobile.substring(7), url("files/images/head.png")));
                return session(u);
            }
            case "users/register": {
                String type = need(p, "type"), openid = need(p, "openid");
                if (!type.equals("1") && !type.equals("2")) throw new ApiError(400, "type 无效");
                User u = users.get(type + ":" + openid);
                if (u == null) users.put(type + ":" + openid, u = newUser("", url("files/images/head.png")));
                if (p.get("nick") != null && !p.get("nick").isEmpty()) u.nick = p.get("nick");
                if (p.get("heading") != null && !p.get("heading").isEmpty()) u.heading = p.get("heading");
                if (u.nick.isEmpty()) u.nick = "用户" + u.id;
                return session(u);
            }
            case "users/infos":
                return userJson(user(p), p.get("token"));
            case "users/logout": {
                user(p);
                sessions.remove(p.get("token"));
                o.addProperty("logout", 1);
                return o;
            }
            case "users/collects":
            case "users/collects/cancel": {
                User u = user(p);
                String tid = template(p).get("id").getAsString();
                boolean add = endpoint.equals("users/collects");
                if (add) u.collects.add(tid);
                else u.collects.remove(tid);
                o.addProperty("tid", tid);
                o.addProperty("isCollect", add ? 1 : 0);
                o.addProperty("collectNums", u.collects.size());
                return o;
            }
            case "users/collects/list": {
                User u = user(p);
                List<JsonObject> list = new ArrayList<>();
                for (String tid : u.collects) list.add(0, templates.get(tid));   // newest first
                return page(list, page(p), u);
            }
            case "users/collects/clear": {
                User u = user(p);
                o.addProperty("cleared", u.collects.size());
                u.collects.clear();
                return o;
            }
            case "upload/token": {
                JsonObject policy = new JsonObject();
                policy.addProperty("scope", BUCKET);
                policy.addProperty("deadline", now / 1000 + 3600);
                String enc = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
                o.addProperty("token", accessKey + ":" + b64(hmacSha1(enc)) + ":" + enc);
                o.addProperty("url", base + "/up/");
                return o;
            }
            case "sdkd/save": {
                String content = need(p, "content");
                try {
                    if (!new JsonParser().parse(content).isJsonObject()) throw new ApiError(400, "content 不是 JSON 对象");
                } catch (RuntimeException e) {
                    throw new ApiError(400, "content 不是 JSON");
                }
                String id = String.valueOf(nextId++);
                saved.put(id, content);
                o.addProperty("url", base + "/sdkd/" + id + ".json");
                return o;
            }
            case "vips": {
                if (!"1".equals(p.get("type"))) throw new ApiError(400, "type 无效");
                JsonArray arr = new JsonArray();
                for (JsonObject v : plans.values()) {
                    JsonObject c = v.deepCopy();
                    c.remove("days");
                    arr.add(c);
                }
                return arr;
            }
            case "orderswx/create":
            case "ordersali/create": {
                Order order = order(p, endpoint.startsWith("orderswx") ? "wx" : "ali");
                o.addProperty("orderId", order.id);
                if (order.channel.equals("wx")) o.add("payjson", wxPayJson(order));
                else o.addProperty("paystr", aliPayString(order));
                return o;
            }
            default:
                throw new ApiError(404, "接口不存在: " + endpoint);
        }
    }

    private static String need(Map<String, String> p, String key) throws ApiError {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new ApiError(400, "缺少参数 " + key);
        return v;
    }

    private static int page(Map<String, String> p) throws ApiError {
        try {
            int page = Integer.parseInt(need(p, "page"));
            if (page < 1) throw new NumberFormatException();
            return page;
        } catch (NumberFormatException e) {
            throw new ApiError(400, "page 无效");
        }
    }

    private static String mobile(Map<String, String> p) throws ApiError {
        String m = need(p, "mobile");
        if (!m.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        return m;
    }

    private JsonObject template(Map<String, String> p) throws ApiError {
        JsonObject t = templates.get(need(p, "tid"));
        if (t == null) throw new ApiError(404, "模板不存在");
        return t;
    }

    /** The user of the session token; "0", none or an unknown one is an error. */
    private User user(Map<String, String> p) throws ApiError {
        User u = sessions.get(p.get("token"));
        if (u == null) throw new ApiError(401, "登录已失效，请重新登录");
        return u;
    }

    private User optUser(Map<String, String> p) {
        return sessions.get(p.get("token"));
    }

    private User newUser(String nick, String heading) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.nick = nick;
        u.heading = heading;
        return u;
    }

    private JsonObject session(User u) {
        String token = hex(16);
        sessions.put(token, u);
        return userJson(u, token);
    }

    private static JsonObject userJson(User u, String token) {
        boolean vip = u.vipUntil > System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("nick", u.nick);
        o.addProperty("heading", u.heading);
        o.addProperty("isVip", vip ? 1 : 0);
        o.addProperty("expirationTime", vip ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.vipUntil)) : "");
        o.addProperty("token", token);
        o.addProperty("collectNums", String.valueOf(u.collects.size()));
        return o;
    }

    /** One page (1-based, 10 a page) of templates as the list entities read them. */
    private JsonArray page(List<JsonObject> list, int page, User u) {
        JsonArray arr = new JsonArray();
        JsonObject author = cat.getAsJsonObject("author");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            JsonObject t = list.get(i), o = new JsonObject();
            for (String k : new String[]{"id", "title", "keyword", "nums", "isHot", "isVip", "isNew"}) o.add(k, t.get(k));
            o.addProperty("imageUrl", url(str(t, "image")));
            o.addProperty("videoUrl", url(str(t, "video")));
            o.addProperty("isCollect", u != null && u.collects.contains(str(t, "id")) ? 1 : 0);
            o.addProperty("username", str(author, "username"));
            o.addProperty("userhead", url(str(author, "userhead")));
            arr.add(o);
        }
        return arr;
    }

    // ---- orders (created unpaid; only markPaid pays one) ----

    private Order order(Map<String, String> p, String channel) throws ApiError {
        User u = user(p);
        JsonObject plan = plans.get(need(p, "vid"));
        if (plan == null) throw new ApiError(404, "套餐不存在");
        Order o = new Order();
        o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
        o.user = u;
        o.plan = plan;
        o.channel = channel;
        orders.put(o.id, o);
        lastOrder.put(p.get("token"), o.id);
        return o;
    }

    /** WeChat APP pay request, signed (MD5 over the sorted fields and the merchant key). */
    private JsonObject wxPayJson(Order o) {
        TreeMap<String, String> f = new TreeMap<>();
        f.put("appid", "wx00000000000000ff");
        f.put("partnerid", "1000000001");
        f.put("prepayid", "wx" + o.id);
        f.put("package", "Sign=WXPay");
        f.put("noncestr", hex(16));
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        JsonObject j = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) j.addProperty(e.getKey(), e.getValue());
        j.addProperty("sign", hexOf(digest("MD5", sb.append("key=").append(wxKey).toString().getBytes(StandardCharsets.UTF_8))).toUpperCase());
        return j;
    }

    /** Alipay APP pay order string, signed RSA2 with the stand-in's own key pair. */
    private String aliPayString(Order o) {
        try {
            if (aliKeys == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                aliKeys = g.generateKeyPair();
            }
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.id);
            biz.addProperty("total_amount", o.plan.get("price").getAsInt() + ".00");
            biz.addProperty("subject", str(o.plan, "name"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            TreeMap<String, String> f = new TreeMap<>();
            f.put("app_id", "2021000000000001");
            f.put("biz_content", biz.toString());
            f.put("charset", "utf-8");
            f.put("method", "alipay.trade.app.pay");
            f.put("sign_type", "RSA2");
            f.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            f.put("version", "1.0");
            StringBuilder plain = new StringBuilder(), enc = new StringBuilder();
            for (Map.Entry<String, String> e : f.entrySet()) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                enc.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(aliKeys.getPrivate());
            s.update(plain.toString().getBytes(StandardCharsets.UTF_8));
            return enc.append("sign=").append(URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), "UTF-8")).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Qiniu-compatible upload: form upload at "/", resumable mkblk/bput/mkfile ----

    private void qiniu(HttpExchange ex, String path, byte[] body) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", hex(8));
        JsonObject r = new JsonObject();
        int status = 200;
        synchronized (this) {
            try {
                String[] seg = path.substring(1).split("/");
                if (path.equals("/")) {
                    Map<String, byte[]> f = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                    byte[] file = f.get("file");
                    if (file == null || f.get("token") == null) throw new ApiError(400, "missing file or token");
                    String key = f.containsKey("key") ? new String(f.get("key"), StandardCharsets.UTF_8) : null;
                    checkToken(new String(f.get("token"), StandardCharsets.UTF_8), key);
                    if (f.containsKey("crc32")) {
                        CRC32 crc = new CRC32();
                        crc.update(file);
                        if (crc.getValue() != Long.parseLong(new String(f.get("crc32"), StandardCharsets.UTF_8).trim()))
                            throw new ApiError(406, "crc32 not match");
                    }
                    store(r, key, file);
                } else if (seg[0].equals("mkblk") || seg[0].equals("bput")) {
                    checkToken(upToken(ex), null);
                    ByteArrayOutputStream blk;
                    if (seg[0].equals("mkblk")) {
                        if (seg.length != 2 || Integer.parseInt(seg[1]) > BLOCK || body.length > Integer.parseInt(seg[1]))
                            throw new ApiError(400, "invalid block size");
                        blk = new ByteArrayOutputStream();
                    } else {
                        blk = seg.length == 3 ? blocks.get(seg[1]) : null;
                        if (blk == null) throw new ApiError(701, "invalid ctx");
                        if (Integer.parseInt(seg[2]) != blk.size()) throw new ApiError(701, "invalid offset");
                    }
                    blk.write(body);
                    String ctx = hex(12);
                    blocks.put(ctx, blk);
                    CRC32 crc = new CRC32();
                    crc.update(body);
                    r.addProperty("ctx", ctx);
                    r.addProperty("checksum", b64(digest("SHA-1", body)));
                    r.addProperty("crc32", crc.getValue());
                    r.addProperty("offset", blk.size());
                    r.addProperty("host", "http://" + uploadHost());
                    r.addProperty("expired_at", System.currentTimeMillis() / 1000 + 86400);
                } else if (seg[0].equals("mkfile") && seg.length >= 2) {
                    String key = null;
                    for (int i = 2; i + 1 < seg.length; i += 2)
                        if (seg[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                    checkToken(upToken(ex), key);
                    ByteArrayOutputStream file = new ByteArrayOutputStream();
                    for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                        ByteArrayOutputStream blk = blocks.get(ctx.trim());
                        if (blk == null) throw new ApiError(701, "invalid ctx");
                        blk.writeTo(file);
                    }
                    if (file.size() != Long.parseLong(seg[1])) throw new ApiError(400, "file size not match");
                    store(r, key, file.toByteArray());
                } else {
                    throw new ApiError(404, "no such entry");
                }
            } catch (ApiError e) {
                status = e.code;
                r = new JsonObject();
                r.addProperty("error", e.getMessage());
            } catch (RuntimeException e) {
                status = 400;
                r = new JsonObject();
                r.addProperty("error", "bad request: " + e);
            }
        }
        send(ex, status, "application/json", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String upToken(HttpExchange ex) throws ApiError {
        String a = ex.getRequestHeaders().getFirst("Authorization");
        if (a == null || !a.startsWith("UpToken ")) throw new ApiError(401, "bad token");
        return a.substring(8);
    }

    /** Checks an upload token: our access key, our signature, not expired, key inside the scope. */
    private void checkToken(String token, String key) throws ApiError {
        String[] t = token.split(":");
        if (t.length != 3 || !t[0].equals(accessKey) || !t[1].equals(b64(hmacSha1(t[2])))) throw new ApiError(401, "bad token");
        // This stub reads only the policy's deadline and scope. Qiniu also applies the policy's
        // other fields, such as returnBody, which shapes the upload response, and insertOnly,
        // which refuses to replace an existing key.
        JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) throw new ApiError(401, "expired token");
        String scope = str(policy, "scope");
        if (scope.contains(":") && key != null && !scope.equals(BUCKET + ":" + key)) throw new ApiError(403, "key doesn't match with scope");
    }

    private void store(JsonObject r, String key, byte[] file) {
        String hash = etag(file);
        if (key == null) key = hash;
        // Uploads live only in this map, so they are gone after stop(), unlike files stored with
        // Qiniu.
        uploads.put(key, file);
        r.addProperty("key", key);
        r.addProperty("hash", hash);
    }

    /** Qiniu's etag: sha1 of the file (up to one block) or of the blocks' sha1s, with a prefix byte. */
    private static String etag(byte[] data) {
        byte[] sha;
        byte prefix = 0x16;
        if (data.length <= BLOCK) {
            sha = digest("SHA-1", data);
        } else {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += BLOCK) {
                byte[] part = new byte[Math.min(BLOCK, data.length - off)];
                System.arraycopy(data, off, part, 0, part.length);
                all.write(digest("SHA-1", part), 0, 20);
            }
            sha = digest("SHA-1", all.toByteArray());
            prefix = (byte) 0x96;
        }
        byte[] out = new byte[21];
        out[0] = prefix;
        System.arraycopy(sha, 0, out, 1, 20);
        return b64(out);
    }

    /** Fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String type, byte[] body) throws ApiError {
        Map<String, byte[]> fields = new HashMap<>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new ApiError(400, "not multipart");
        byte[] sep = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;                      // skip the boundary and CRLF
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                byte[] value = new byte[next - 2 - (headEnd + 4)];   // content ends with CRLF before the boundary
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                fields.put(name, value);
            }
            pos = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- template packages ----

    /**
     * A template's package: config.json (bodymovin: one image layer per photo the template needs and a
     * text layer), music.m4a, mvColor.mp4, mvMask.mp4, bgVideo.mp4 and the images the json names.
     */
    private byte[] packageZip(JsonObject t) throws IOException {
        String id = str(t, "id");
        if (packages.containsKey(id)) return packages.get(id);
        int n = t.get("nums").getAsInt(), w = 72, h = 128, fr = 25, op = 50, seg = (op + n - 1) / n;
        String ks = "{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[%d,%d,0]},"
                + "\"a\":{\"a\":0,\"k\":[%d,%d,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}}";
        StringBuilder assets = new StringBuilder(), layers = new StringBuilder();
        layers.append(String.format("{\"ddd\":0,\"ind\":1,\"ty\":5,\"nm\":\"title\",\"sr\":1,\"ks\":" + ks + ",\"ao\":0,"
                + "\"t\":{\"d\":{\"k\":[{\"s\":{\"s\":12,\"f\":\"Sans\",\"t\":%s,\"j\":2,\"tr\":0,\"lh\":14,\"ls\":0,\"fc\":[1,1,1]},\"t\":0}]},"
                + "\"p\":{},\"m\":{\"g\":1,\"a\":{\"a\":0,\"k\":[0,0]}},\"a\":[]},\"ip\":0,\"op\":%d,\"st\":0,\"bm\":0}",
                36, 110, 0, 0, new JsonPrimitive(str(t, "title")).toString(), op));
        for (int i = 0; i < n; i++) {
            assets.append(i == 0 ? "" : ",").append(String.format(
                    "{\"id\":\"image_%d\",\"w\":%d,\"h\":%d,\"u\":\"images/\",\"p\":\"img_%d.png\",\"e\":0}", i, w, h, i));
            layers.append(String.format(",{\"ddd\":0,\"ind\":%d,\"ty\":2,\"nm\":\"image_%d\",\"refId\":\"image_%d\",\"sr\":1,"
                    + "\"ks\":" + ks + ",\"ao\":0,\"ip\":%d,\"op\":%d,\"st\":0,\"bm\":0}", i + 2, i, i, 36, 64, 36, 64, i * seg, Math.min(op, (i + 1) * seg)));
        }
        String json = String.format("{\"v\":\"5.5.2\",\"fr\":%d,\"ip\":0,\"op\":%d,\"w\":%d,\"h\":%d,\"nm\":%s,\"ddd\":0,"
                        + "\"assets\":[%s],\"fonts\":{\"list\":[{\"fName\":\"Sans\",\"fFamily\":\"Sans\",\"fStyle\":\"Regular\",\"ascent\":72}]},"
                        + "\"layers\":[%s],\"markers\":[]}",
                fr, op, w, h, new JsonPrimitive(str(t, "title")).toString(), assets, layers);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
            for (String f : new String[]{"music.m4a", "mvColor.mp4", "mvMask.mp4", "bgVideo.mp4"}) {
                zip.putNextEntry(new ZipEntry(f));
                zip.write(read(new File(home, "files/media/" + f)));
            }
            for (int i = 0; i < n; i++) {
                zip.putNextEntry(new ZipEntry("images/img_" + i + ".png"));
                zip.write(read(new File(home, "files/images/cover_" + COLORS[i % COLORS.length] + ".png")));
            }
        }
        packages.put(id, out.toByteArray());
        return packages.get(id);
    }

    // ---- captcha image ----

    /** The code drawn as a PNG with a built-in 5x7 digit font (no system fonts needed), with some noise. */
    private byte[] captchaPng(String code) {
        int scale = 4, w = 24 * code.length() + 16, h = 44;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, 0xF2F2E6);
        for (int i = 0; i < w * h / 12; i++) img.setRGB(random.nextInt(w), random.nextInt(h), 0xB0B0B0);
        for (int c = 0; c < code.length(); c++) {
            int d = code.charAt(c) - '0', x0 = 8 + c * 24, y0 = 4 + random.nextInt(9);
            for (int row = 0; row < 7; row++) {
                int bits = Integer.parseInt(DIGITS[d].substring(row * 2, row * 2 + 2), 16);
                for (int col = 0; col < 5; col++)
                    if ((bits & (0x10 >> col)) != 0)
                        for (int dy = 0; dy < scale; dy++) for (int dx = 0; dx < scale; dx++)
                            img.setRGB(x0 + col * scale + dx, y0 + row * scale + dy, 0x1F3A93);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private String url(String rel) {
        return rel.isEmpty() || rel.startsWith("http") ? rel : base + "/" + rel;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hexOf(b);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static byte[] digest(String alg, byte[] data) {
        try {
            return MessageDigest.getInstance(alg).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] hmacSha1(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] read(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            return read(in);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** stubs/server: from -Dstubs.server.dir, else the first of the working directory and its parents holding it. */
    private static File findHome() {
        String p = System.getProperty("stubs.server.dir");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server");
            if (new File(f, "data/catalogue.json").isFile()) return f;
        }
        throw new IllegalStateException("stubs/server/data/catalogue.json not found from " + new File("").getAbsolutePath());
    }
}
