// Stand-in for the app's servers (not available here): one loopback HTTP server with a path prefix
// per service (/auth/v1/, /auth/v2/, /board/v1/, /mentor/v1/, /mentor/v2/, /meet/v1/, /meet/v2/,
// /bank/v1/, /bei/v1/, /horn/v1/, /apis/open/, plus /release/ for the update description), serving
// the endpoints the current app code calls, with in-memory state seeded from backend/data.json, and a
// second loopback server standing in for Qiniu (form/resumable upload host and file host).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stand-in backend: {@link #start()} it, point the app's base URLs at {@code base + "mentor/v1/"} etc. */
public final class MentorBackend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static MentorBackend running;

    final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer api;
    private QiniuServer qiniu;
    private String baseUrl;

    private MentorBackend() {
        store = new Store();
        AuthApi.register(this);
        MentorApi.register(this);
        MeetApi.register(this);
        InfoApi.register(this);
    }

    // ---- public control API (used by main, the start command and tests) ----

    /** Starts on a free loopback port; returns the base URL, e.g. "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        if (running != null) return running.baseUrl;
        MentorBackend backend = new MentorBackend();
        try {
            backend.qiniu = new QiniuServer(backend.store);
            backend.store.load(backend.qiniu.url());
            backend.api = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            backend.api.createContext("/", backend::serve);
            backend.api.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "mentor-backend");
                t.setDaemon(true);
                return t;
            }));
            backend.api.start();
        } catch (IOException e) {
            if (backend.qiniu != null) backend.qiniu.stop();
            throw new IllegalStateException("stand-in backend could not start", e);
        }
        backend.baseUrl = "http://127.0.0.1:" + backend.api.getAddress().getPort() + "/";
        backend.store.apiBase = backend.baseUrl;
        running = backend;
        return backend.baseUrl;
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.api.stop(0);
        running.qiniu.stop();
        running = null;
    }

    /** Base URL of the running server, or null. */
    public static synchronized String baseUrl() {
        return running == null ? null : running.baseUrl;
    }

    /** The verification code last issued for this mobile (what the SMS would have carried), or null. */
    public static String lastCodeFor(String mobile) {
        Store s = current().store;
        synchronized (s) {
            Store.Code code = s.codes.get(mobile);
            return code == null ? null : code.code;
        }
    }

    /** Issues a session token for an existing account, as oauth/jwt would after a login. */
    public static String tokenFor(String uid) {
        Store s = current().store;
        synchronized (s) {
            if (!s.accounts.containsKey(uid)) throw new IllegalArgumentException("no account " + uid);
            return s.issueToken(uid);
        }
    }

    /**
     * The pay provider's notice that a meet was paid (WeChat/Alipay call the real server back; their
     * stand-ins always answer unpaid). Moves a pending meet to "paid"; returns false if it was not
     * pending. Package-private: only test code (src/test, package backend) may send it.
     */
    static boolean markPaid(String meetId) {
        Store s = current().store;
        synchronized (s) {
            return s.markPaid(meetId);
        }
    }

    /** Status of a meet (for checks), or null if there is none. */
    public static String meetStatus(String meetId) {
        Store s = current().store;
        synchronized (s) {
            JsonObject meet = s.meets.get(meetId);
            return meet == null ? null : meet.get("status").getAsString();
        }
    }

    /** What the server kept of a kind it has nothing to show for, e.g. "guest_actions" (for checks), as JSON. */
    public static String received(String kind) {
        Store s = current().store;
        synchronized (s) {
            return String.valueOf(s.received.getOrDefault(kind, List.of()));
        }
    }

    private static MentorBackend current() {
        MentorBackend b = running;
        if (b == null) throw new IllegalStateException("stand-in backend not started");
        return b;
    }

    /**
     * Runs on its own: {@code java -cp ... backend.MentorBackend [port]}. Lines on stdin stand in for
     * the outside world: "code <mobile>" (read the SMS).
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String base = start(port);
        System.out.println("Stand-in backend at " + base + " (files and Qiniu uploads at " + running.qiniu.url() + "/)");
        System.out.println("Services: " + String.join(" ", Store.PREFIXES));
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] cmd = line.trim().split("\\s+");
            if (cmd.length == 2 && cmd[0].equals("code")) System.out.println("code " + lastCodeFor(cmd[1]));
            else if (!line.isBlank()) System.out.println("commands: code <mobile>");
        }
        Thread.currentThread().join();
    }

    // ---- routing ----

    interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final int params;
        final Handler handler;

        Route(String method, Pattern pattern, int params, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.params = params;
            this.handler = handler;
        }
    }

    /** Registers {@code method prefix+path}; "{x}" in path matches one path segment. */
    void on(String method, String prefix, String path, Handler handler) {
        Matcher m = Pattern.compile("\\{[a-z_]+\\}").matcher(path);
        StringBuilder regex = new StringBuilder();
        int last = 0, params = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            last = m.end();
            params++;
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(Pattern.quote(prefix) + regex), params, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Call call;
        int status;
        String text;
        Map<String, String> headers = new LinkedHashMap<>();
        try {
            String path = ex.getRequestURI().getRawPath();
            Route best = null;
            Matcher bestMatch = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (r.method.equals(ex.getRequestMethod()) && (best == null || r.params < best.params)) {
                    best = r;
                    bestMatch = m;
                }
            }
            if (best == null) {
                throw pathKnown ? new ApiError(405, "method_not_allowed", "请求方式不支持", "Method not allowed: " + ex.getRequestMethod() + " " + path)
                        : new ApiError(404, "not_found", "请求的内容不存在", "Not found: " + path);
            }
            String[] params = new String[best.params];
            for (int i = 0; i < params.length; i++) params[i] = decode(bestMatch.group(i + 1));
            call = new Call(ex, params, readBody(ex));
            synchronized (store) {
                call.resolveUser(store);
                Object result = best.handler.handle(call);
                // Written out while the state can't change under it.
                JsonElement out = result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
                text = out == null || out.isJsonNull() ? "{}" : out.toString();
            }
            status = call.status;
            headers.putAll(call.outHeaders);
        } catch (ApiError e) {
            status = e.status;
            text = e.body(ex.getRequestURI().getRawPath().startsWith("/apis/open/")).toString();
        } catch (RuntimeException e) {
            status = 500;
            text = new ApiError(500, "internal_error", "服务器出错了", String.valueOf(e)).body(false).toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonElement readBody(HttpExchange ex) throws IOException {
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        if (raw.length == 0) return null;
        try {
            return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new ApiError(400, "invalid_json", "请求格式有误", "Body is not JSON");
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** An error answer: {"error_code","text","message"} with a non-2xx status. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        final String text;
        /** The old service's parameter errors: one {"field","code","message"} per bad field. */
        JsonArray errors;

        ApiError(int status, String code, String text, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.text = text;
        }

        /** The old apis/open service answers {"code","message","errors_message"} instead. */
        JsonObject body(boolean old) {
            JsonObject o = new JsonObject();
            if (old) {
                o.addProperty("code", code);
                o.addProperty("message", getMessage());
                o.addProperty("errors_message", text);
                if (errors != null) o.add("errors", errors);
                return o;
            }
            o.addProperty("error_code", code);
            o.addProperty("text", text);
            o.addProperty("message", getMessage());
            return o;
        }
    }
}
