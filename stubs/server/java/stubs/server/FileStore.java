/*
 * Stand-in for the upload host (phoneUploadV2, batchImageUpload), Qiniu's form upload, its
 * persistent-operation status (status/get/prefop) and the file/CDN hosts that serve the files
 * back. Files are kept in a temporary folder (OACONNECT_FILES to choose one) and served at
 * GET /<path>. The Qiniu upload token comes from code 025008. The "transcode" of a video keeps
 * the video as it is under a new key and draws a plain image as its thumbnail: no transcoder runs.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import stubs.server.ServiceServer.Failure;
import stubs.server.ServiceServer.Reply;

class FileStore {
    private final ServiceServer server;
    private final Path root;
    private final boolean temporary;
    /** upload tokens handed out by 025008 -> their policy */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** persistentId -> [video key, thumbnail key] */
    private final Map<String, String[]> jobs = new ConcurrentHashMap<>();

    FileStore(ServiceServer server) throws IOException {
        this.server = server;
        String dir = System.getProperty("OACONNECT_FILES", System.getenv("OACONNECT_FILES"));
        temporary = dir == null || dir.isEmpty();
        root = temporary ? Files.createTempDirectory("oaconnect-files") : Files.createDirectories(Paths.get(dir));
        server.api("025008", true, this::qiniuToken);
    }

    void close() {
        if (temporary) {
            try (Stream<Path> all = Files.walk(root)) {
                all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException ignored) {
                // the folder is in the system's temporary folder
            }
        }
    }

    // ---------------------------------------------------------------- multipart

    static class Part {
        final Map<String, String> headers = new HashMap<>();
        String name = "";
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static List<Part> multipart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            throw new IOException("not multipart: " + type);
        }
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            Part p = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    p.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            String disposition = p.headers.getOrDefault("content-disposition", "");
            for (String item : disposition.split(";")) {
                String[] kv = item.trim().split("=", 2);
                if (kv.length == 2) {
                    String v = kv[1].trim().replaceAll("^\"|\"$", "");
                    if (kv[0].equals("name")) {
                        p.name = v;
                    } else if (kv[0].equals("filename")) {
                        p.filename = v;
                    }
                }
            }
            int end = next - 2; // the CRLF before the delimiter
            p.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    // ---------------------------------------------------------------- upload host

    /** phoneUploadV2 (one file) and batchImageUpload (several); replies in plain JSON. */
    void upload(HttpExchange ex, boolean batch) throws IOException {
        Map<String, String> q = query(ex);
        Store.Session session = server.store.sessionByToken(q.get("tokenId"));
        JsonObject reply = new JsonObject();
        if (session == null) {
            reply.addProperty("r", "3");
            reply.addProperty("m", "登录已失效，请重新登录");
            send(ex, reply);
            return;
        }
        String base = ServiceServer.base(ex);
        JsonArray list = new JsonArray();
        JsonObject single = null;
        for (Part p : multipart(ex)) {
            if (p.filename == null && !p.headers.containsKey("content-type")) {
                continue; // a form field, not a file
            }
            String original = p.filename != null ? p.filename : p.name;
            String name = original.replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "upload/" + session.user.id + "/" + Store.randomHex(6) + "_" + name;
            store(path, p.data);
            String small = thumbnail(path, p.data);
            JsonObject f = new JsonObject();
            if (batch) {
                f.addProperty("filePath", base + "/" + path);
                f.addProperty("smallIcon", base + "/" + small);
                f.addProperty("fileName", original);
                list.add(f);
            } else if (single == null) {
                single = f;
                f.addProperty("filepath", base + "/" + path);
                f.addProperty("smallIcon", base + "/" + small);
                f.addProperty("filename", original);
                f.addProperty("fileSize", String.valueOf(p.data.length));
                // a picture (one that has a thumbnail) is of type "image" (Me_UserInfo_V2 checks it)
                f.addProperty("uploadType", small.equals(path) ? q.getOrDefault("sizeType", "") : "image");
            }
        }
        if (batch ? list.size() == 0 : single == null) {
            reply.addProperty("r", "1");
            reply.addProperty("m", "没有收到文件");
        } else {
            JsonObject attrs = single;
            if (batch) {
                attrs = new JsonObject();
                attrs.add("filelist", list);
            }
            JsonObject d = new JsonObject();
            d.add("attrs", attrs);
            reply.addProperty("r", "0");
            reply.addProperty("m", "");
            reply.add("d", d);
        }
        send(ex, reply);
    }

    void store(String path, byte[] data) throws IOException {
        Path file = root.resolve(path).normalize();
        Files.createDirectories(file.getParent());
        Files.write(file, data);
    }

    /** A small copy of an image (longest side 200 px) next to it; other files are their own icon. */
    private String thumbnail(String path, byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(data));
            if (img == null) {
                return path;
            }
            double scale = Math.min(1.0, 200.0 / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) (img.getWidth() * scale));
            int h = Math.max(1, (int) (img.getHeight() * scale));
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "jpg", out);
            String smallPath = path.replaceAll("\\.[^./]*$", "") + "_small.jpg";
            store(smallPath, out.toByteArray());
            return smallPath;
        } catch (IOException e) {
            return path;
        }
    }

    private static void send(HttpExchange ex, JsonObject json) throws IOException {
        ServiceServer.send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /<path>: a stored file. */
    void serve(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^/+", "");
        Path file = root.resolve(path).normalize();
        if (path.isEmpty() || !file.startsWith(root) || !Files.isRegularFile(file)) {
            ServiceServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        ServiceServer.send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    // ---------------------------------------------------------------- Qiniu

    /** 025008 {type, bucket}: an upload token "ak:sign:urlsafeBase64(policy)" in attrs.token. */
    private Reply qiniuToken(ServiceServer.Call c) throws Failure {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", c.str("bucket").isEmpty() ? "oaconnect" : c.str("bucket"));
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        if ("video".equals(c.str("type"))) {
            policy.addProperty("persistentOps", "avthumb/mp4;vframe/jpg/offset/1");
        }
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        String token = "stub-" + c.user().id + ":" + Store.sha256(encoded + c.session.token) + ":" + encoded;
        tokens.put(token, policy);
        return new Reply().attr("token", token);
    }

    /** The form upload of the Qiniu SDK: fields token, key (optional), file. */
    void qiniuUpload(HttpExchange ex) throws IOException {
        String token = null;
        String key = null;
        Part file = null;
        for (Part p : multipart(ex)) {
            if (p.name.equals("token")) {
                token = p.text();
            } else if (p.name.equals("key")) {
                key = p.text();
            } else if (p.name.equals("file")) {
                file = p;
            }
        }
        ex.getResponseHeaders().set("X-Reqid", Store.randomHex(8));
        JsonObject policy = token == null ? null : tokens.get(token);
        JsonObject reply = new JsonObject();
        if (policy == null || policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            reply.addProperty("error", "invalid upload token");
            ServiceServer.send(ex, 401, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (file == null) {
            reply.addProperty("error", "file is missing");
            ServiceServer.send(ex, 400, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String hash = Store.sha256(Base64.getEncoder().encodeToString(file.data)).substring(0, 28);
        if (key == null || key.isEmpty()) {
            String name = file.filename == null ? "" : file.filename;
            key = hash + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        }
        store(key, file.data);
        reply.addProperty("hash", hash);
        reply.addProperty("key", key);
        if (policy.has("persistentOps")) {
            String id = "z0." + Store.randomHex(12);
            String video = key.replaceAll("\\.[^./]*$", "") + "_" + id.substring(3, 11) + ".mp4";
            String image = key.replaceAll("\\.[^./]*$", "") + "_" + id.substring(3, 11) + ".jpg";
            store(video, file.data);
            store(image, frame());
            jobs.put(id, new String[]{video, image});
            reply.addProperty("persistentId", id);
        }
        send(ex, reply);
    }

    /** The thumbnail of a "transcoded" video: a plain grey frame with a white play triangle. */
    private static byte[] frame() throws IOException {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x55, 0x5b, 0x66));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.fillPolygon(new int[]{140, 140, 190}, new int[]{95, 145, 120}, 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** status/get/prefop?id=: {code:0, items:[{key: video}, {key: thumbnail}]} once done. */
    void prefop(HttpExchange ex) throws IOException {
        String id = query(ex).getOrDefault("id", "");
        String[] job = jobs.get(id);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        if (job == null) {
            reply.addProperty("code", 3);
            reply.addProperty("desc", "no such persistent operation");
        } else {
            reply.addProperty("code", 0);
            reply.addProperty("desc", "The fop was completed successfully");
            JsonArray items = new JsonArray();
            String[] cmds = {"avthumb/mp4", "vframe/jpg/offset/1"};
            for (int i = 0; i < 2; i++) {
                JsonObject item = JsonParser.parseString("{\"code\":0,\"desc\":\"The fop was completed successfully\"}").getAsJsonObject();
                item.addProperty("cmd", cmds[i]);
                item.addProperty("key", job[i]);
                items.add(item);
            }
            reply.add("items", items);
        }
        send(ex, reply);
    }
}
