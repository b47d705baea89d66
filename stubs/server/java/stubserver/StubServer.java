/*
 * Stub server standing for everything the app reaches over the network, on 127.0.0.1:
 *  - the company's API server: POST /api/<method> with a JSON body, answering BaseResponse JSON
 *    (logic and data in Backend, seed in seed.json; the SMS gateway is replaced by printing codes);
 *  - the WeChat sign-in API: GET /wechat/sns/oauth2/access_token and /wechat/sns/userinfo. A code
 *    is known when seed.json lists it under "wechatAccounts" (e.g. "wxcode_001"); the token it gives
 *    answers that account's user info. An empty or unknown code answers errcode 40029;
 *  - the Aliyun OSS object store, path style: PUT/GET/HEAD /daldaria/<objectKey>;
 *  - the file host: /files/<name> (plain solid-colour PNGs for the images the seed names, and a
 *    placeholder app-release.apk) and /pages/<name>.html (small pages for the web-page URLs).
 * Start in the foreground with the README's command (port from -Dstub.port, default 8090).
 * Tests use start(..) on the port of the app's app_host setting, reset(), received(..) and the
 * other accessors, and stop().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {

    /** One request as received: the API method (or "access_token" / "userInfo" for WeChat). */
    public static final class Received {
        public final String method;
        /** The `token` header, or null. */
        public final String token;
        /** The body parsed (WeChat: the query as an object); an empty object when there was none. */
        public final JsonObject json;

        Received(String method, String token, JsonObject json) {
            this.method = method;
            this.token = token;
            this.json = json;
        }

        /** A value of the body as a string (numbers as text), or null when absent. */
        public String get(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String BUCKET = "/daldaria/";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Backend backend;
    private final Map<String, List<Received>> received = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> objectTypes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final byte[] apk;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend = new Backend("http://127.0.0.1:" + server.getAddress().getPort());
        apk = placeholderApk();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>" (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed data; forgets received requests, codes, tokens and stored objects. */
    public void reset() {
        backend.reset();
        received.clear();
        objects.clear();
        objectTypes.clear();
    }

    /** Requests received for an API method (or "access_token" / "userInfo"), oldest first. */
    public List<Received> received(String method) {
        List<Received> list = received.get(method);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** The last SMS code sent to the phone (also after it was used; a used code no longer logs in), or null. */
    public String lastCode(String phone) {
        return backend.lastCode(phone);
    }

    /** The userId of a live session token, or null (unknown or logged out). */
    public String userIdOfToken(String token) {
        return backend.userIdOfToken(token);
    }

    /** A copy of the stored user, server-only keys included, or null. */
    public JsonObject user(String userId) {
        return backend.user(userId);
    }

    /** Makes the newest version (versionCode 3) a forced update or not, until reset(). */
    public void setForceUpdate(boolean force) {
        backend.setForceUpdate(force);
    }

    /** Makes an API method answer {"code":"B20000","msg":msg} until reset(); null msg undoes it. */
    public void setFailure(String method, String msg) {
        backend.setFailure(method, msg);
    }

    /** Bytes stored in the object store under the key, or null. */
    public byte[] object(String key) {
        return objects.get(key);
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = start(Integer.parseInt(System.getProperty("stub.port", "8090")));
        System.out.println("Stub server running at " + stub.baseUrl() + "/ (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String verb = ex.getRequestMethod();
            if (path.startsWith("/api/")) {
                api(ex, path.substring("/api/".length()), verb);
            } else if (path.equals("/wechat/sns/oauth2/access_token") || path.equals("/wechat/sns/userinfo")) {
                wechat(ex, path);
            } else if (path.startsWith(BUCKET) && path.length() > BUCKET.length()) {
                oss(ex, path.substring(BUCKET.length()), verb);
            } else if (path.startsWith("/files/") && ("GET".equals(verb) || "HEAD".equals(verb))) {
                file(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/pages/") && path.endsWith(".html") && ("GET".equals(verb) || "HEAD".equals(verb))) {
                page(ex, path.substring("/pages/".length(), path.length() - ".html".length()));
            } else {
                sendText(ex, 404, "Not Found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String verb) throws IOException {
        if (!"POST".equals(verb)) {
            sendText(ex, 405, "POST only");
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json;
        try {
            JsonElement e = body.trim().isEmpty() ? null : new JsonParser().parse(body);
            json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            json = new JsonObject();
        }
        String token = ex.getRequestHeaders().getFirst("token");
        record(new Received(method, token, json));
        JsonObject reply = backend.api(method, json, token);
        if (reply == null) {
            sendText(ex, 404, "No method " + method);
        } else {
            sendJson(ex, reply);
        }
    }

    private void wechat(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        JsonObject q = new JsonObject();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                q.addProperty(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        boolean token = path.endsWith("access_token");
        Received r = new Received(token ? "access_token" : "userInfo", ex.getRequestHeaders().getFirst("token"), q);
        record(r);
        sendJson(ex, token ? backend.wechatAccessToken(r.get("code"))
                : backend.wechatUserInfo(r.get("access_token"), r.get("openid")));
    }

    /** Object store: PUT keeps the bytes, GET/HEAD serve them. Auth headers are ignored. */
    private void oss(HttpExchange ex, String key, String verb) throws IOException {
        if ("PUT".equals(verb)) {
            byte[] data = ex.getRequestBody().readAllBytes();
            objects.put(key, data);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            objectTypes.put(key, type == null ? "application/octet-stream" : type);
            System.out.println("[stub oss] PUT " + key + " (" + data.length + " bytes)");
            ex.getResponseHeaders().set("ETag", etag(data));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        byte[] data = objects.get(key);
        if (data == null || !("GET".equals(verb) || "HEAD".equals(verb))) {
            send(ex, data == null ? 404 : 405, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>"
                    + (data == null ? "NoSuchKey" : "MethodNotAllowed") + "</Code></Error>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("ETag", etag(data));
        send(ex, 200, objectTypes.get(key), data);
    }

    private void file(HttpExchange ex, String name) throws IOException {
        if ("app-release.apk".equals(name)) {
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (name.endsWith(".png") && backend.files().contains(name)) {
            send(ex, 200, "image/png", images.computeIfAbsent(name, StubServer::placeholderPng));
        } else {
            sendText(ex, 404, "Not Found");
        }
    }

    private void page(HttpExchange ex, String name) throws IOException {
        String title = backend.pageTitle(name);
        if (title == null) {
            sendText(ex, 404, "Not Found");
            return;
        }
        String html = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String js = new Gson().toJson(title);
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + html + "</title></head>\n"
                + "<body style=\"font-family:sans-serif;margin:16px;color:#222;background:#fff\">\n"
                + "<h1 style=\"font-size:20px\">" + html + "</h1>\n"
                + "<p>本页由本地替身服务器提供。</p>\n<p id=\"query\"></p>\n<p id=\"user\">未登录</p>\n<script>\n"
                + "if (location.search) document.getElementById('query').textContent = '参数：' + decodeURIComponent(location.search.substring(1));\n"
                + "function initUser(json) { try { var u = typeof json === 'string' ? JSON.parse(json) : json;"
                + " document.getElementById('user').textContent = u.name ? '当前用户：' + u.name : '未登录'; } catch (e) {} }\n"
                + "if (window.WebviewContainer) window.WebviewContainer.callAppFunc(JSON.stringify({showBar: false, title: " + js + "}));\n"
                + "</script>\n</body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void record(Received r) {
        received.computeIfAbsent(r.method, k -> Collections.synchronizedList(new ArrayList<>())).add(r);
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.append('"').toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A solid-colour PNG. The kind (name prefix) picks the size and hue: heads blue, banners orange,
     * the start ad purple, goods teal, cases and plans green, buildings brown, posts pink; the name
     * shifts the hue a little so items of one kind differ. Mid-light tones keep text on them readable.
     */
    static byte[] placeholderPng(String name) {
        int w = 400;
        int h = 300;
        float hue = 0.58f;
        if (name.startsWith("head_")) {
            w = 160;
            h = 160;
            hue = 0.58f;
        } else if (name.startsWith("banner_")) {
            w = 750;
            h = 320;
            hue = 0.08f;
        } else if (name.startsWith("start_")) {
            w = 720;
            h = 1280;
            hue = 0.78f;
        } else if (name.startsWith("goods_")) {
            hue = 0.47f;
        } else if (name.startsWith("case_") || name.startsWith("programme_")) {
            hue = 0.33f;
        } else if (name.startsWith("building_")) {
            hue = 0.06f;
        } else if (name.startsWith("blog_")) {
            hue = 0.92f;
        }
        hue += ((name.hashCode() & 0xff) - 128) / 2560f;
        int rgb = hsb(hue - (float) Math.floor(hue), 0.45f, 0.80f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(png, "IHDR", ihdr);
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** HSB to RGB, as java.awt.Color does, without loading AWT. */
    private static int hsb(float h, float s, float b) {
        float f = h * 6 - (float) Math.floor(h * 6);
        float p = b * (1 - s);
        float q = b * (1 - s * f);
        float t = b * (1 - s * (1 - f));
        float[][] rgb = {{b, t, p}, {q, b, p}, {p, b, t}, {p, q, b}, {t, p, b}, {b, p, q}};
        float[] c = rgb[(int) (h * 6) % 6];
        return (Math.round(c[0] * 255) << 16) | (Math.round(c[1] * 255) << 8) | Math.round(c[2] * 255);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A zip of about 48 KB (not an installable APK), so a download has a length and shows progress. */
    private static byte[] placeholderApk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("Placeholder APK served by the stub server; not installable.\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] filler = new byte[48 * 1024];
            new Random(8090).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            zip.write(filler);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
