// Stand-in for the app's API server (the maker's servers can't be had here): a small in-process HTTP
// server on 127.0.0.1 that speaks the app's protocol (form field "body" = Base64 of the JSON request,
// Apitoken header signed as ApiRequest signs it, responses {"state","data","msg"} Base64-encoded for POST)
// and answers each endpoint from its in-memory state, seeded from seed.json beside it. In the app's host it also
// plays the IM server's side through the IM stand-in: users' profiles, and the group notices of its endpoints.
package stubserver;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ApiServer {

    /** Salt and rule of ApiRequest.computeToken. */
    static final String TOKEN_SALT = "API_TOKEN_SALT";

    final Gson gson = new Gson();
    final JsonObject state;
    private final HttpServer http;
    private final Endpoints endpoints;
    /** False while the device has no network: the API's requests are dropped unanswered. */
    private volatile boolean reachable = true;

    private ApiServer(int port) throws IOException {
        state = seed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/v1/", this::serveApi);
        http.createContext("/static/", this::serveImage);
        http.createContext("/v1/vod/upload", this::serveUpload);
        http.createContext("/v1/cos/", this::serveUpload);
        endpoints = new Endpoints(this);
        imProfiles();
    }

    private static JsonObject seed() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The live state (users, rooms, ...), for tests that set up a case or check what a job changed. */
    public JsonObject state() {
        return state;
    }

    public void reachable(boolean reachable) {
        this.reachable = reachable;
    }

    /** Puts the state back to the seed, in reach. */
    public synchronized void reset() throws IOException {
        reachable = true;
        for (String key : new java.util.ArrayList<>(state.keySet())) {
            state.remove(key);
        }
        for (Map.Entry<String, JsonElement> e : seed().entrySet()) {
            state.add(e.getKey(), e.getValue());
        }
        endpoints.stamp();
        imProfiles();
    }

    /** The IM stand-in knows each user's nick name and avatar, as the IM server gets them from this one. */
    private void imProfiles() {
        for (JsonElement u : state.getAsJsonArray("users")) {
            String uid = u.getAsJsonObject().get("uid").getAsString();
            TIMManager.profileFromServer(uid, u.getAsJsonObject().get("nickname").getAsString(), endpoints.avatar(uid));
        }
    }

    /**
     * Posts a custom message (JSON) to an IM group as the server, to every member: through the IM stand-in when it
     * runs in this JVM under the app's host (a main Looper).
     */
    void imGroup(String group, JsonObject message) {
        if (Looper.getMainLooper() != null) {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(message.toString().getBytes(StandardCharsets.UTF_8));
            TIMManager.deliverFromServer(TIMConversationType.Group, group, "admin", null, null, elem);
        }
    }

    /** Sets a key of the state (a run's seed.KEY), its items stamped with their times as the seed's are. */
    public synchronized void put(String key, JsonElement value) {
        state.add(key, value);
        endpoints.stamp();
    }

    /** Starts a server on the given port (0: a free one). */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        return server;
    }

    /** The API base URL the app is pointed at (system property "yixiulive.api"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v1";
    }

    /** The URL of an image this server hands out. */
    String imageUrl(String name) {
        return staticUrl(name + ".png");
    }

    /** The URL of a file this server hands out (every one is the placeholder picture). */
    String staticUrl(String name) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/static/" + name;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    /** A refused request: its state code and message. */
    static class ApiError extends RuntimeException {
        final int state;

        ApiError(int state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        if (!reachable) {
            ex.close();
            return;
        }
        boolean post = "POST".equals(ex.getRequestMethod());
        String path = ex.getRequestURI().getRawPath().substring("/v1/".length());
        JsonObject reply = new JsonObject();
        try {
            Map<String, String> params = new HashMap<>();
            JsonObject body = new JsonObject();
            if (post) {
                Map<String, String> form = parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String encoded = form.get("body");
                if (encoded != null) {
                    body = new JsonParser().parse(decodeBody(urlDecode(encoded))).getAsJsonObject();
                }
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? urlDecode(e.getValue().getAsString()) : e.getValue().toString());
                }
            } else if (ex.getRequestURI().getRawQuery() != null) {
                params.putAll(parseQuery(ex.getRequestURI().getRawQuery()));
            }
            checkToken(path, ex.getRequestHeaders().getFirst("Extime"), ex.getRequestHeaders().getFirst("Apitoken"));
            String uid = ex.getRequestHeaders().getFirst("uid");
            JsonElement data;
            synchronized (this) {
                data = endpoints.answer(path, params, uid == null ? "" : uid);
            }
            reply.addProperty("state", 0);
            reply.add("data", data);
            reply.addProperty("msg", "ok");
        } catch (ApiError e) {
            reply.addProperty("state", e.state);
            reply.addProperty("msg", e.getMessage());
        }
        byte[] json = reply.toString().getBytes(StandardCharsets.UTF_8);
        byte[] out = post ? Base64.getEncoder().encode(json) : json;
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The token ApiRequest sends: md5 of salt + lowercased path + expiry in hex; an expired one is refused. */
    static void checkToken(String path, String extime, String token) {
        long expiry;
        try {
            expiry = Long.parseLong(extime);
        } catch (NumberFormatException e) {
            throw new ApiError(1009, "TOKEN验证失败");
        }
        if (expiry < System.currentTimeMillis() / 1000 || !md5(TOKEN_SALT + path.toLowerCase() + Long.toHexString(expiry)).equals(token)) {
            throw new ApiError(1009, "TOKEN验证失败");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decodeBody(String base64) {
        return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    static String urlDecode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(urlDecode(pair.substring(0, eq)), urlDecode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    /**
     * The file stores, kept as "uploads": VideoUploader's (raw body of POST /v1/vod/upload?signature=&type=video|cover&name=,
     * answered like other POST replies) and CosUploader's (raw body of PUT /v1/cos/<path>, signed in Authorization).
     */
    private void serveUpload(HttpExchange ex) throws IOException {
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/v1/cos/")) {
            q.put("signature", ex.getRequestHeaders().getFirst("Authorization") == null ? "" : ex.getRequestHeaders().getFirst("Authorization"));
            q.put("type", "cos");
            q.put("name", path.substring("/v1/cos".length()));
        }
        int size = ex.getRequestBody().readAllBytes().length;
        JsonObject reply = new JsonObject();
        if (q.getOrDefault("signature", "").isEmpty()) {
            reply.addProperty("state", 1009);
            reply.addProperty("msg", "签名无效");
        } else {
            JsonObject file = new JsonObject();
            synchronized (this) {
                if (!state.has("uploads")) {
                    state.add("uploads", new com.google.gson.JsonArray());
                }
                file.addProperty("file_id", "vod" + (state.getAsJsonArray("uploads").size() + 1));
                file.addProperty("type", q.get("type"));
                file.addProperty("name", q.get("name"));
                file.addProperty("size", size);
                file.addProperty("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/static/vod/" + file.get("file_id").getAsString() + "/" + q.get("name"));
                state.getAsJsonArray("uploads").add(file);
            }
            reply.addProperty("state", 0);
            reply.add("data", file);
            reply.addProperty("msg", "ok");
        }
        byte[] out = Base64.getEncoder().encode(reply.toString().getBytes(StandardCharsets.UTF_8));
        ex.sendResponseHeaders("cos".equals(q.get("type")) && reply.get("state").getAsInt() != 0 ? 403 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Every image is the same plain placeholder: a solid square. */
    private void serveImage(HttpExchange ex) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, 0xFF8A65);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }
}
