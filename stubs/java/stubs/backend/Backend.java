package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server, which can't be had: a small working HTTP server on 127.0.0.1 that answers
 * every URL the com.easy.pony.api.EPApi* classes build, in the envelope EPJsonUtil reads
 * ({"code":0,"msg":..,"data":..}, paged replies with "paginNation"). It keeps what the app sends in memory tables and
 * computes what it returns from them. The user is known from the "token" header. Modules register their routes in
 * {@link #routes()}. Start: java stubs.backend.Backend [port] (or -Dbackend.port).
 */
public class Backend {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route's handler: returns the reply's data (a JsonElement, a String, a number, a bean, or a {@link Page}). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A business error: HTTP 200 with a non-zero code, as the client expects. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public Fail(String msg) {
            this(1, msg);
        }
    }

    /** A paged reply: the items of one page and the total. */
    public static class Page {
        final List<? extends JsonElement> items;
        final int total;

        public Page(List<? extends JsonElement> all, Req r) {
            int no = Math.max(1, r.intOr("pageNo", 1)), size = Math.max(1, r.intOr("pageSize", 10));
            int from = Math.min(all.size(), (no - 1) * size);
            this.items = all.subList(from, Math.min(all.size(), from + size));
            this.total = all.size();
        }
    }

    /** One request: path parameters, query and body values, and the logged-in user (null when none). */
    public static class Req {
        public final String method;
        public final Map<String, String> path = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public JsonElement body = JsonNull.INSTANCE;
        public byte[] raw;
        public JsonObject user;
        final Backend backend;

        Req(Backend backend, String method) {
            this.backend = backend;
            this.method = method;
        }

        public JsonObject obj() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** A value by name from the path, the query or a JSON/form body; null when absent. */
        public String str(String name) {
            if (path.containsKey(name)) return path.get(name);
            if (query.containsKey(name)) return query.get(name);
            JsonElement e = obj().get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int intOr(String name, int def) {
            String v = str(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public int integer(String name) {
            return intOr(name, 0);
        }

        /** The logged-in user, or the -10 "login expired" error the app handles. */
        public JsonObject me() {
            if (user == null) throw new Fail(-10, "登录已过期");
            return user;
        }

        /** The id of the user's current store. */
        public int store() {
            return Db.num(me(), "storeId");
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        boolean match(String method, String[] segs, Map<String, String> out) {
            if (!this.method.equals(method) && !this.method.equals("*")) return false;
            boolean rest = parts.length > 0 && parts[parts.length - 1].equals("**");
            if (rest ? segs.length < parts.length - 1 : segs.length != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (rest && i == parts.length - 1) {
                    out.put("**", String.join("/", java.util.Arrays.copyOfRange(segs, i, segs.length)));
                    return true;
                }
                String p = parts[i];
                if (p.startsWith("{") && p.endsWith("}")) out.put(p.substring(1, p.length() - 1), segs[i]);
                else if (!p.equals(segs[i])) return false;
            }
            return true;
        }
    }

    public final Db db = new Db();
    /** token -> user id */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    public void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    public void any(String pattern, Handler h) {
        routes.add(new Route("*", pattern, h));
    }

    /** Every module's routes. */
    protected void routes() {
        for (String name : new String[]{"Accounts", "Customers", "Orders", "Cards", "Stock", "Records", "Uploads"}) {
            try {
                Class.forName("stubs.backend." + name).getMethod("register", Backend.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                log("module " + name + " not written yet");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        Seed.seed(b);
        b.routes();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::serve);
        b.server.setExecutor(Executors.newFixedThreadPool(4));
        b.server.start();
        log("listening on http://127.0.0.1:" + b.port());
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void log(String s) {
        System.out.println("[backend] " + s);
    }

    private void serve(HttpExchange ex) throws IOException {
        String reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes = null;
        try {
            Req r = new Req(this, ex.getRequestMethod());
            String rawPath = ex.getRequestURI().getRawPath();
            String[] segs = rawPath.split("/");
            for (int i = 0; i < segs.length; i++) segs[i] = URLDecoder.decode(segs[i], StandardCharsets.UTF_8);
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            r.raw = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(r.raw, StandardCharsets.UTF_8);
            if (ct.contains("json") && !text.isBlank()) r.body = JsonParser.parseString(text);
            else if (ct.contains("x-www-form-urlencoded")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(text, form);
                r.body = GSON.toJsonTree(form);
            }
            String token = ex.getRequestHeaders().getFirst("token");
            Integer uid = token == null ? null : sessions.get(token);
            r.user = uid == null ? null : db.table("user").get(uid);
            Route route = null;
            for (Route rt : routes) {
                r.path.clear();
                if (rt.match(r.method, segs, r.path)) {
                    route = rt;
                    break;
                }
            }
            if (route == null) {
                status = 404;
                reply = "{\"code\":404,\"msg\":\"no route " + rawPath + "\"}";
                log(r.method + " " + rawPath + " -> 404");
            } else {
                Object data = route.handler.handle(r);
                if (data instanceof byte[]) {
                    bytes = (byte[]) data;
                    type = "application/octet-stream";
                    reply = null;
                } else {
                    reply = envelope(data).toString();
                }
                log(r.method + " " + rawPath + " -> ok");
            }
        } catch (Fail f) {
            reply = "{\"code\":" + f.code + ",\"msg\":" + new JsonPrimitive(String.valueOf(f.getMessage())) + "}";
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + f.code + " " + f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = "{\"code\":500,\"msg\":" + new JsonPrimitive("服务器处理错误: " + e) + "}";
        }
        if (bytes == null) bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static JsonObject envelope(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        if (data instanceof Page) {
            Page p = (Page) data;
            JsonArray a = new JsonArray();
            p.items.forEach(a::add);
            o.add("data", a);
            JsonObject pn = new JsonObject();
            pn.addProperty("total", p.total);
            o.add("paginNation", pn);
        } else {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : data == null ? JsonNull.INSTANCE
                    : data instanceof Collection ? GSON.toJsonTree(data) : GSON.toJsonTree(data));
        }
        return o;
    }

    private static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            out.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080);
        start(port);
    }
}
