// Stand-in for the app's servers (not available here): Qiniu cloud storage on loopback. It is the
// upload host (form upload "POST /", resumable "mkblk/bput/mkfile", answering {"hash","key"} as the
// Qiniu SDK expects) and the file host (GET /<key>, "?imageInfo" answered with the image size; other
// processing queries such as "?imageView2/..." give the original). Keys under "seed/" that nobody
// uploaded are the seed data's pictures: small generated PNGs.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Serves uploads and downloads over HTTP on a loopback port, using a cached pool of daemon
 * threads, and keeps every uploaded file and its content type in memory. A POST to "/" is a
 * multipart form upload; other POST paths need an "UpToken" Authorization header and run the
 * mkblk, bput and mkfile sequence. In that sequence, blocks are collected under random context
 * strings until mkfile joins them in the listed order and checks the total size. Both kinds of
 * upload end in save, which uses the etag as the key when none is given and refuses different
 * bytes under a key already taken. GET and HEAD return stored bytes or generated seed pictures. A
 * QiniuError becomes a JSON error answer with its own status, and any other runtime failure
 * becomes one with status 400.
 */
final class QiniuServer {
    private static final int BLOCK = 4 * 1024 * 1024;
    static final String ACCESS_KEY = "stand-in-ak";

    private final Store store;
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();

    QiniuServer(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "qiniu-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    // ---- upload tokens: "<ak>:<urlsafe hmac-sha1 of policy>:<urlsafe policy>", policy {"scope","deadline"} ----

    static String uploadToken(Store s, String bucket) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", bucket);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(sign(s, encoded)) + ":" + encoded;
    }

    private static byte[] sign(Store s, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(s.uploadSecret, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkToken(String token) {
        String[] parts = token == null ? new String[0] : token.trim().split(":");
        // Only the access key, the signature and, below, the deadline are checked here. The
        // policy's scope is never compared with the bucket or key of the upload, unlike Qiniu,
        // which rejects an upload outside the scope.
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(b64(sign(store, parts[2])))) {
            throw new QiniuError(401, "bad token");
        }
        JsonObject policy = com.google.gson.JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) throw new QiniuError(401, "expired token");
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static final class QiniuError extends RuntimeException {
        final int status;

        QiniuError(int status, String error) {
            super(error);
            this.status = status;
        }
    }

    // ---- requests ----

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String path = ex.getRequestURI().getPath();
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                JsonObject answer;
                if ("/".equals(path)) {
                    answer = formUpload(ex, body);
                } else {
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    checkToken(auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null);
                    answer = resumable(path, body);
                }
                send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
                String key = path.substring(1);
                byte[] data = file(key);
                if ("imageInfo".equals(ex.getRequestURI().getRawQuery())) {
                    send(ex, 200, "application/json", imageInfo(data).toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, types.getOrDefault(key, guessType(key)), data);
                }
            } else {
                throw new QiniuError(405, "method not allowed");
            }
        } catch (QiniuError e) {
            JsonObject err = new JsonObject();
            err.addProperty("error", e.getMessage());
            send(ex, e.status, "application/json", err.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject err = new JsonObject();
            err.addProperty("error", String.valueOf(e));
            send(ex, 400, "application/json", err.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The SDK counts an answer as Qiniu's only when it carries a request id.
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(data);
        }
    }

    private JsonObject formUpload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new QiniuError(400, "multipart/form-data expected");
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        Map<String, byte[]> fields = new HashMap<>();
        String fileType = null;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = between(headers, "name=\"", "\"");
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            if (name != null) fields.put(name, content);
            if ("file".equals(name)) {
                for (String line : headers.split("\r\n")) if (line.toLowerCase().startsWith("content-type:")) fileType = line.substring(13).trim();
            }
            pos = next;
        }
        checkToken(fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : null);
        byte[] data = fields.get("file");
        if (data == null) throw new QiniuError(400, "file is empty");
        if (fields.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(data);
            if (Long.parseLong(new String(fields.get("crc32"), StandardCharsets.UTF_8).trim()) != crc.getValue()) throw new QiniuError(406, "crc32 not match");
        }
        String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : null;
        return save(key, data, fileType);
    }

    private JsonObject resumable(String path, byte[] body) {
        String[] seg = path.substring(1).split("/");
        JsonObject o = new JsonObject();
        switch (seg[0]) {
            case "mkblk": {
                String ctx = store.token();
                ByteArrayOutputStream block = new ByteArrayOutputStream();
                block.writeBytes(body);
                blocks.put(ctx, block);
                return blockAnswer(ctx, block, body);
            }
            case "bput": {
                ByteArrayOutputStream block = blocks.get(seg[1]);
                if (block == null) throw new QiniuError(701, "invalid ctx");
                if (Integer.parseInt(seg[2]) != block.size()) throw new QiniuError(701, "offset mismatch");
                block.writeBytes(body);
                return blockAnswer(seg[1], block, body);
            }
            case "mkfile": {
                String key = null, mime = null;
                for (int i = 2; i + 1 < seg.length; i += 2) {
                    if ("key".equals(seg[i])) key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                    if ("mimeType".equals(seg[i])) mime = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream block = blocks.remove(ctx.trim());
                    if (block == null) throw new QiniuError(701, "invalid ctx");
                    all.writeBytes(block.toByteArray());
                }
                if (all.size() != Long.parseLong(seg[1])) throw new QiniuError(400, "file size mismatch");
                return save(key, all.toByteArray(), mime);
            }
            default:
                throw new QiniuError(404, "no such api");
        }
    }

    private JsonObject blockAnswer(String ctx, ByteArrayOutputStream block, byte[] chunk) {
        CRC32 crc = new CRC32();
        crc.update(chunk);
        JsonObject o = new JsonObject();
        o.addProperty("ctx", ctx);
        o.addProperty("checksum", b64(sha1(block.toByteArray())));
        o.addProperty("crc32", crc.getValue());
        o.addProperty("offset", block.size());
        o.addProperty("host", url());
        o.addProperty("expired_at", System.currentTimeMillis() / 1000 + 86400);
        return o;
    }

    /** Stores the file under key (its hash when no key is given) and answers {"hash","key"}. */
    private JsonObject save(String key, byte[] data, String type) {
        String hash = etag(data);
        if (key == null || key.isEmpty()) key = hash;
        byte[] old = files.get(key);
        if (old != null && !Arrays.equals(old, data)) throw new QiniuError(614, "file exists");
        files.put(key, data);
        if (type != null && !type.isEmpty() && !"application/octet-stream".equals(type)) types.put(key, type);
        JsonObject o = new JsonObject();
        o.addProperty("hash", hash);
        o.addProperty("key", key);
        return o;
    }

    private byte[] file(String key) {
        byte[] data = files.get(key);
        if (data != null) return data;
        if (key.startsWith("seed/") && key.endsWith(".png")) return placeholder(key);
        // A seed key ending in .apk that was never uploaded answers 200 with an empty body,
        // whereas Qiniu answers 404 for any key it does not hold.
        if (key.startsWith("seed/") && key.endsWith(".apk")) return new byte[0];
        throw new QiniuError(404, "Document not found");
    }

    /** A small solid picture, its colour taken from the key. */
    private static byte[] placeholder(String key) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((key.hashCode() & 0xffff) / 65535f, 0.35f, 0.85f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static JsonObject imageInfo(byte[] data) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            img = null;
        }
        if (img == null) throw new QiniuError(400, "unsupported format");
        JsonObject o = new JsonObject();
        String format = (data[0] & 0xff) == 0x89 ? "png" : (data[0] & 0xff) == 0xff ? "jpeg" : data[0] == 'G' ? "gif" : "bmp";
        o.addProperty("format", format);
        o.addProperty("width", img.getWidth());
        o.addProperty("height", img.getHeight());
        // colorModel and orientation are fixed here whatever the picture holds, and format falls
        // back to bmp for any first byte not matched above; Qiniu reports these values as read
        // from the file itself.
        o.addProperty("colorModel", "nrgba");
        o.addProperty("orientation", "Top-left");
        return o;
    }

    private static String guessType(String key) {
        String t = URLConnection.guessContentTypeFromName(key);
        return t == null ? "application/octet-stream" : t;
    }

    /** Qiniu's etag: 0x16 + sha1 for one 4 MB block, else 0x96 + sha1 of the blocks' sha1s. */
    static String etag(byte[] data) {
        if (data.length <= BLOCK) {
            return b64(concat((byte) 0x16, sha1(data)));
        }
        ByteArrayOutputStream sums = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += BLOCK) {
            sums.writeBytes(sha1(Arrays.copyOfRange(data, off, Math.min(data.length, off + BLOCK))));
        }
        return b64(concat((byte) 0x96, sha1(sums.toByteArray())));
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0) return null;
        int j = s.indexOf(b, i + a.length());
        return j < 0 ? null : s.substring(i + a.length(), j);
    }
}
