// Stand-in for the app's servers (not available here): one request to the stand-in backend, with
// its path parameters, query, JSON body, the caller (from "Authorization: JWT <token>") and the
// answer's status and extra headers.
package backend;

import backend.MentorBackend.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {
    final String method;
    final String[] params;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    final JsonElement body;
    final Map<String, String> outHeaders = new LinkedHashMap<>();
    private final HttpExchange exchange;
    int status = 200;
    /** The signed-in caller, or null. */
    String uid;
    private boolean badToken;

    Call(HttpExchange ex, String[] params, JsonElement body) {
        this.exchange = ex;
        this.method = ex.getRequestMethod();
        this.params = params;
        this.body = body;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = MentorBackend.decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : MentorBackend.decode(pair.substring(eq + 1));
                if (k.endsWith("[]")) k = k.substring(0, k.length() - 2);
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }
    }

    /** "JWT x", "Bearer x" or a bare token; an unknown token leaves the caller anonymous. */
    void resolveUser(Store store) {
        String auth = header("Authorization");
        if (auth == null || auth.isBlank()) return;
        String token = auth.trim();
        int sp = token.indexOf(' ');
        if (sp > 0) token = token.substring(sp + 1).trim();
        uid = store.tokens.get(token);
        badToken = uid == null;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    String param(int i) {
        return params[i];
    }

    int intParam(int i) {
        try {
            return Integer.parseInt(params[i]);
        } catch (NumberFormatException e) {
            throw new ApiError(404, "not_found", "请求的内容不存在", "Not a number: " + params[i]);
        }
    }

    /** The caller's uid; 401 when not signed in. */
    String user() {
        if (uid == null) {
            throw new ApiError(401, badToken ? "invalid_token" : "unauthorized", "请先登录",
                    "You don't have the permission to access the requested resource. It is either read-protected or not readable by the server.");
        }
        return uid;
    }

    String q(String name) {
        List<String> v = query.get(name);
        return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0);
    }

    List<String> qs(String name) {
        List<String> out = new ArrayList<>();
        for (String v : query.getOrDefault(name, List.of())) {
            for (String part : v.split(",")) if (!part.isBlank()) out.add(part.trim());
        }
        return out;
    }

    Integer qi(String name) {
        String v = q(name);
        if (v == null) return null;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw bad("invalid_" + name, "参数有误", "Query " + name + " must be a number");
        }
    }

    boolean qb(String name) {
        return "true".equalsIgnoreCase(q(name)) || "1".equals(q(name));
    }

    JsonObject body() {
        if (body == null || !body.isJsonObject()) throw bad("invalid_body", "请求内容有误", "A JSON object body is required");
        return body.getAsJsonObject();
    }

    /** A string field of the body, or null. */
    String s(String field) {
        JsonElement e = body == null || !body.isJsonObject() ? null : body.getAsJsonObject().get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    String required(String field) {
        String v = s(field);
        if (v == null || v.isBlank()) throw bad("missing_" + field, "请填写完整", "Field " + field + " is required");
        return v;
    }

    Integer i(String field) {
        String v = s(field);
        if (v == null || v.isBlank()) return null;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw bad("invalid_" + field, "参数有误", "Field " + field + " must be a number");
        }
    }

    Boolean b(String field) {
        String v = s(field);
        return v == null ? null : "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    JsonArray arr(String field) {
        JsonElement e = body == null || !body.isJsonObject() ? null : body.getAsJsonObject().get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Pages a list by page/per_page or offset/limit (default: first 20). */
    <T> List<T> page(List<T> all) {
        Integer offset = qi("offset"), limit = qi("limit"), page = qi("page"), perPage = qi("per_page");
        int from, size;
        if (page != null || perPage != null) {
            size = perPage == null ? 20 : perPage;
            from = (Math.max(page == null ? 1 : page, 1) - 1) * size;
        } else {
            size = limit == null ? 20 : limit;
            from = offset == null ? 0 : offset;
        }
        if (from < 0 || size < 0) throw bad("invalid_page", "参数有误", "Negative paging");
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static ApiError bad(String code, String text, String message) {
        return new ApiError(400, code, text, message);
    }

    /** A bad field on the old apis/open service: 422 "parameter_error" naming the field. */
    static ApiError badField(String field, String code, String text) {
        ApiError e = new ApiError(422, "parameter_error", text, field + " is invalid");
        JsonObject detail = new JsonObject();
        detail.addProperty("field", field);
        detail.addProperty("code", code);
        detail.addProperty("message", text);
        e.errors = new JsonArray();
        e.errors.add(detail);
        return e;
    }

    static ApiError notFound(String what) {
        return new ApiError(404, "not_found", "请求的内容不存在", what + " not found");
    }

    static ApiError forbidden(String code, String text) {
        return new ApiError(403, code, text, text);
    }
}
