/*
 * Stand-in for the app's service servers (the chat, zjs, upload and file hosts that
 * ServerConfig names), on one loopback HTTP port. It speaks the app's envelope: the POST body is
 * Base64(UTF-8 JSON) {"r":code,"v":version,"d":{"attrs":{},"domains":{}}} and the reply is
 * Base64(UTF-8 JSON) {"r":0,"m":"","d":{"attrs":{},"domains":{}}}. attrs.sign/timestamp are
 * checked against the jniOAConnect stand-in's digests (stubs/native): sha256(timestamp) before
 * login, sha256(timestamp + token) with a session. r=3 tells the app its session is gone.
 *
 * Start: ServiceServer.start(port) / stop() from a test, or main [port] (OACONNECT_PORT, 8080).
 * It also connects the chat component (NxinComponent) to Prosody when Prosody is up.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceServer {
    /** Largest gap allowed between a request's timestamp and this machine's clock. */
    static final long TIMESTAMP_WINDOW = 15 * 60 * 1000L;

    /** A failed call: r and m of the reply. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One envelope call as a handler sees it. */
    public static class Call {
        public final String code;
        public final int version;
        public final JsonObject attrs;
        public final JsonObject domains;
        /** the caller's session; null for the codes that need none */
        public Store.Session session;
        /** http://host:port as the caller addressed this server, for URLs handed back */
        public final String base;
        /** a session started by this call: its cookie is set on the reply */
        Store.Session started;
        /** the request's path, e.g. /chain/<id> for a chain link */
        String path = "";

        Call(String code, int version, JsonObject attrs, JsonObject domains, String base) {
            this.code = code;
            this.version = version;
            this.attrs = attrs;
            this.domains = domains;
            this.base = base;
        }

        /** attrs[key] as a string, "" when absent or null */
        public String str(String key) {
            JsonElement e = attrs.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public Store.User user() {
            return session.user;
        }
    }

    /** The reply's d part. */
    public static class Reply {
        public final JsonObject attrs = new JsonObject();
        public final JsonObject domains = new JsonObject();

        public Reply attr(String key, Object value) {
            if (value instanceof JsonElement) {
                attrs.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                attrs.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                attrs.addProperty(key, (Boolean) value);
            } else {
                attrs.addProperty(key, value == null ? "" : value.toString());
            }
            return this;
        }

        public Reply domain(String key, JsonElement value) {
            domains.add(key, value);
            return this;
        }
    }

    public interface Api {
        Reply handle(Call call) throws Failure;
    }

    private static ServiceServer running;

    public final Store store = new Store();
    public final FileStore files;
    public final Chat chat;
    /** the seed data, stubs/server/catalogue.json (read by HomeApi) */
    JsonObject catalogue;
    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    private final Set<String> open = ConcurrentHashMap.newKeySet();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private ServiceServer(int port) throws IOException {
        files = new FileStore(this);
        chat = new Chat(store);
        AccountApi.install(this);
        HomeApi.install(this);
        ContactsApi.install(this);
        GroupApi.install(this);
        CircleApi.install(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
    }

    /** Starts the stand-in on loopback:port (0 picks a free port, see port()). */
    public static synchronized ServiceServer start(int port) throws IOException {
        stop();
        running = new ServiceServer(port);
        running.http.start();
        running.chat.start();
        System.out.println("[service] listening on http://127.0.0.1:" + running.port());
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.chat.stop();
            running.http.stop(0);
            running.pool.shutdownNow();
            running.files.close();
            running = null;
        }
    }

    /** The running stand-in, or null. */
    public static ServiceServer get() {
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Registers a code; open codes need no session (sign is checked when one is sent). */
    public void api(String code, boolean needsSession, Api api) {
        apis.put(code, api);
        if (!needsSession) {
            open.add(code);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && (path.endsWith("/zntServices.action") || path.endsWith("/znt/path")
                    || path.startsWith("/chain/"))) {
                envelope(ex);
            } else if ("POST".equals(method) && path.endsWith("/phoneUploadV2")) {
                files.upload(ex, false);
            } else if ("POST".equals(method) && path.endsWith("/batchImageUpload")) {
                files.upload(ex, true);
            } else if ("POST".equals(method) && "/".equals(path)) {
                files.qiniuUpload(ex);
            } else if (path.startsWith("/status/get/prefop")) {
                files.prefop(ex);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                files.serve(ex);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, "HEAD".equals(ex.getRequestMethod()) ? -1 : body.length);
        if (!"HEAD".equals(ex.getRequestMethod())) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void envelope(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "body is not Base64 of a JSON object".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject d = request.has("d") && request.get("d").isJsonObject() ? request.getAsJsonObject("d") : new JsonObject();
        Call call = new Call(request.has("r") ? request.get("r").getAsString() : "",
                request.has("v") ? request.get("v").getAsInt() : 1,
                d.has("attrs") && d.get("attrs").isJsonObject() ? d.getAsJsonObject("attrs") : new JsonObject(),
                d.has("domains") && d.get("domains").isJsonObject() ? d.getAsJsonObject("domains") : new JsonObject(),
                base(ex));
        call.path = ex.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        JsonObject data = new JsonObject();
        try {
            Reply r = dispatch(call, ex.getRequestHeaders().getFirst("Cookie"));
            reply.addProperty("r", 0);
            reply.addProperty("m", "");
            data.add("attrs", r.attrs);
            data.add("domains", r.domains);
        } catch (Failure f) {
            reply.addProperty("r", f.code);
            reply.addProperty("m", f.getMessage());
            data.add("attrs", new JsonObject());
            data.add("domains", new JsonObject());
        }
        reply.add("d", data);
        System.out.println("[service] " + call.code + " v" + call.version + " -> " + reply.get("r") + " " + reply.get("m"));
        if (call.started != null) {
            ex.getResponseHeaders().add("Set-Cookie", "OASESSION=" + call.started.cookie + "; Path=/; HttpOnly");
        }
        send(ex, 200, "text/plain; charset=utf-8",
                Base64.getEncoder().encode(reply.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private Reply dispatch(Call call, String cookie) throws Failure {
        Api api = apis.get(call.code);
        if (api == null) {
            throw new Failure(1, "未知的接口 " + call.code);
        }
        String sign = call.attrs.has("sign") ? call.str("sign") : null;
        String timestamp = call.attrs.has("timestamp") ? call.str("timestamp") : null;
        if (sign != null) {
            long ts;
            try {
                ts = Long.parseLong(timestamp);
            } catch (NumberFormatException e) {
                throw new Failure(1, "签名错误");
            }
            if (Math.abs(System.currentTimeMillis() - ts) > TIMESTAMP_WINDOW) {
                throw new Failure(1, "请求已过期");
            }
            call.session = store.sessionFor(cookie, timestamp, sign);
        }
        if (!open.contains(call.code)) {
            if (call.session == null) {
                throw new Failure(3, "登录已失效，请重新登录");
            }
        } else if (sign != null && call.session == null && !sign.equals(Store.sha256(timestamp))) {
            throw new Failure(1, "签名错误");
        }
        return api.handle(call);
    }

    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : System.getProperty("OACONNECT_PORT", System.getenv("OACONNECT_PORT"));
        start(port == null || port.isEmpty() ? 8080 : Integer.parseInt(port));
    }
}
