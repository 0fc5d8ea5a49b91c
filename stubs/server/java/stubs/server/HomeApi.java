/*
 * Stand-in for the service's start-up and home codes: industry labels 003009 and
 * their choice 003010, the home blocks 101001, news 060001/060002 (and by column 060003), splash ads 010002, the
 * update check 007006, friends' authentication 001004 and the company list 103008. The seed data
 * (industries, blocks, news, ads, accounts, covers, the published version, users) is
 * stubs/server/catalogue.json; its images are drawn as plain colour squares into the file store.
 * It also installs PublicApi and MeApi, which share that catalogue.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.server.ServiceServer.Call;
import stubs.server.ServiceServer.Failure;
import stubs.server.ServiceServer.Reply;

public class HomeApi {
    static final String CATALOGUE = "stubs/server/catalogue.json";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** The release 007006 offers: version, description, force ("1") — the catalogue's until publish(). */
    private static volatile String[] release;

    private final ServiceServer server;
    private final Store store;
    private final JsonObject catalogue;
    /** when the ads were put up: their version (010002 datetime) and the start of their window */
    private final long adsVersion = System.currentTimeMillis();

    private HomeApi(ServiceServer server, JsonObject catalogue) {
        this.server = server;
        this.store = server.store;
        this.catalogue = catalogue;
    }

    static void install(ServiceServer server) throws IOException {
        JsonObject catalogue = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8)).getAsJsonObject();
        server.catalogue = catalogue;
        for (JsonElement e : catalogue.getAsJsonArray("users")) {
            JsonObject seed = e.getAsJsonObject();
            Store.User u = server.store.createUser(CircleApi.str(seed, "mobilePhone"));
            u.nickName = CircleApi.str(seed, "nickName");
            u.realName = CircleApi.str(seed, "realName");
            u.enterpriseName = CircleApi.str(seed, "enterpriseName");
            u.departmentName = CircleApi.str(seed, "departmentName");
            u.postionName = CircleApi.str(seed, "postionName");
            u.userType = seed.has("userType") ? CircleApi.str(seed, "userType") : u.userType;
            u.shop = seed.getAsJsonObject("shop");
        }
        for (Map.Entry<String, JsonElement> image : catalogue.getAsJsonObject("images").entrySet()) {
            server.files.store("seed/" + image.getKey() + ".png", square(image.getValue().getAsString()));
        }
        if (release == null) {
            JsonObject v = catalogue.getAsJsonObject("version");
            release = new String[]{v.get("newVersion").getAsString(), v.get("desc").getAsString(), v.get("force").getAsString()};
        }
        HomeApi h = new HomeApi(server, catalogue);
        server.api("003009", false, h::labels);
        server.api("003010", false, h::chooseLabel);
        server.api("101001", false, h::home);
        server.api("060001", false, h::newsChange);
        server.api("060002", false, h::newsList);
        server.api("060003", false, h::columnNews);
        server.api("010002", false, h::ads);
        server.api("007006", false, h::version);
        server.api("001004", true, h::authentications);
        server.api("103008", true, h::companies);
        server.api("", false, h::chain);
        PublicApi.install(server, catalogue);
        MeApi.install(server, catalogue);
    }

    /** Offers a new release to the update check 007006 (force: the app must update). */
    public static void publish(String version, String desc, boolean force) {
        release = new String[]{version, desc, force ? "1" : "0"};
    }

    /** A 64 px square PNG of one colour ("#RRGGBB"): the placeholder art of the catalogue. */
    static byte[] square(String colour) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A copy of catalogue data with {base} (this server as the caller sees it) and {today} filled in. */
    static JsonElement fill(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{base}", base).replace("{today}", LocalDate.now().toString()));
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(fill(x, base)));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), fill(x.getValue(), base)));
            return o;
        }
        return e;
    }

    /** Page index (from 0) of a list, size items a page. */
    static JsonArray page(JsonArray all, int index, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, index) * size; i < all.size() && a.size() < size; i++) {
            a.add(all.get(i));
        }
        return a;
    }

    static int number(Call c, String key, int otherwise) {
        try {
            return Integer.parseInt(c.str(key).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The industry label with this id anywhere in the tree, or null. */
    private JsonObject label(JsonArray labels, String id) {
        for (JsonElement e : labels) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("id").getAsString().equals(id)) {
                return l;
            }
            JsonObject child = l.has("children") ? label(l.getAsJsonArray("children"), id) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** 003009: the whole label tree (NetLabelCache reads domains.infos). */
    private Reply labels(Call c) {
        return new Reply().domain("infos", fill(catalogue.get("labels"), c.base));
    }

    /** 003010 {label1, label2, label3}: the user's industry (the app keeps it only locally when logged out). */
    private Reply chooseLabel(Call c) throws Failure {
        if (!c.str("label1").isEmpty() && label(catalogue.getAsJsonArray("labels"), c.str("label1")) == null) {
            throw new Failure(1, "行业不存在");
        }
        if (c.session != null) {
            for (int i = 1; i <= 3; i++) {
                c.user().place.put("level" + i, c.str("label" + i));
            }
        }
        return new Reply();
    }

    /** 101001 {label1..3, latitude, longitude}: the deepest chosen label's product and its blocks. */
    private Reply home(Call c) {
        Reply r = new Reply();
        JsonObject home = catalogue.getAsJsonObject("home");
        JsonArray types = home.getAsJsonArray("default");
        for (int i = 1; i <= 3; i++) {
            String id = c.str("label" + i);
            JsonObject l = label(catalogue.getAsJsonArray("labels"), id);
            if (l == null) {
                continue;
            }
            r.attr("product", l.get("product").getAsString())
                    .attr("iconSelect", fill(l.get("iconSelect"), c.base))
                    .attr("iconUnselect", fill(l.get("iconUnselect"), c.base));
            if (home.has(id)) {
                types = home.getAsJsonArray(id);
            }
        }
        JsonArray template = new JsonArray();
        for (JsonElement type : types) {
            JsonObject block = fill(catalogue.getAsJsonObject("blocks").get(type.getAsString()), c.base).getAsJsonObject();
            if ("x_news".equals(type.getAsString())) {
                block.addProperty("page", 1);
                block.add("data", news(c, 1));
            } else if ("x_weather".equals(type.getAsString()) && c.session != null
                    && !c.user().place.getOrDefault("city", "").isEmpty()) {
                block.getAsJsonObject("data").addProperty("city", c.user().place.get("city"));
                block.getAsJsonObject("data").addProperty("district", c.user().place.getOrDefault("district", ""));
            }
            template.add(block);
        }
        return r.domain("template", template);
    }

    /** One page (from 1) of the home news block. */
    private JsonArray news(Call c, int page) {
        return page(fill(catalogue.get("news"), c.base).getAsJsonArray(), page - 1, catalogue.get("newsPageSize").getAsInt());
    }

    /** 060001 {page}: the home news block's next page (after the last, the first again). */
    private Reply newsChange(Call c) {
        int size = catalogue.get("newsPageSize").getAsInt();
        int pages = Math.max(1, (catalogue.getAsJsonArray("news").size() + size - 1) / size);
        int next = Math.floorMod(number(c, "page", 0), pages) + 1;
        JsonObject block = fill(catalogue.getAsJsonObject("blocks").get("x_news"), c.base).getAsJsonObject();
        return new Reply().attr("page", next)
                .domain("title", block.get("title")).domain("page", new JsonPrimitive(next)).domain("data", news(c, next));
    }

    /** 060002 {page from 1}: the news list, 20 a page. */
    private Reply newsList(Call c) {
        return new Reply().domain("data", page(fill(catalogue.get("news"), c.base).getAsJsonArray(), number(c, "page", 1) - 1, 20));
    }

    /** 060003 {page from 1, columnCode}: the news of one column ("column" in the catalogue), 20 a page. */
    private Reply columnNews(Call c) {
        JsonArray column = new JsonArray();
        for (JsonElement e : fill(catalogue.get("news"), c.base).getAsJsonArray()) {
            if (e.getAsJsonObject().get("column").getAsString().equals(c.str("columnCode"))) {
                column.add(e);
            }
        }
        return new Reply().domain("data", page(column, number(c, "page", 1) - 1, 20));
    }

    /** 010002 {datetime}: the splash ads when the app's copy is older than them, their version and size. */
    private Reply ads(Call c) {
        JsonObject ads = catalogue.getAsJsonObject("ads");
        JsonArray infos = new JsonArray();
        long have;
        try {
            have = Long.parseLong(c.str("datetime"));
        } catch (NumberFormatException e) {
            have = 0;
        }
        if (have < adsVersion) {
            for (JsonElement e : fill(ads.get("list"), c.base).getAsJsonArray()) {
                JsonObject ad = e.getAsJsonObject();
                ad.addProperty("startTime", adsVersion - DAY);
                ad.addProperty("endTime", adsVersion + 365 * DAY);
                infos.add(ad);
            }
        }
        return new Reply().attr("datetime", String.valueOf(adsVersion))
                .attr("width", ads.get("width").getAsInt()).attr("height", ads.get("height").getAsInt())
                .domain("infos", infos);
    }

    /** 007006 {versionId, phoneType}: the published release; appUrl only when it is newer than versionId. */
    private Reply version(Call c) throws Failure {
        String[] r = release;
        String url = "";
        if (compare(r[0], c.str("versionId")) > 0) {
            String path = "apk/oaconnect-" + r[0] + ".apk";
            try {
                server.files.store(path, ("stand-in package of version " + r[0]).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new Failure(1, "安装包不可用");
            }
            url = c.base + "/" + path;
        }
        return new Reply().attr("appUrl", url).attr("newVersion", r[0]).attr("desc", r[1]).attr("force", r[2]);
    }

    /** Compares dotted version numbers ("1.10" > "1.9"); what is not a number counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 001004 {field}: the authentication state of each friend (ContactParser.parseAuthentications). */
    private Reply authentications(Call c) {
        JsonArray infos = new JsonArray();
        for (JsonObject friend : store.current(c.user().id, "user")) {
            Store.User u = store.find(friend.has("archiveId") ? friend.get("archiveId").getAsString()
                    : friend.has("jid") ? friend.get("jid").getAsString() : "");
            if (u != null) {
                JsonObject o = new JsonObject();
                o.addProperty("archiveId", u.archiveId);
                o.addProperty("authentication", "0");
                infos.add(o);
            }
        }
        return new Reply().domain("infos", infos);
    }

    /** 103008: the organizations the user belongs to (Store list "organize", items {id, title}). */
    private Reply companies(Call c) {
        JsonArray info = new JsonArray();
        for (JsonObject o : store.current(c.user().id, "organize")) {
            JsonObject company = new JsonObject();
            company.add("id", o.get("id"));
            company.add("title", o.get("title"));
            info.add(company);
        }
        return new Reply().domain("info", info);
    }

    /** A chain link (#智农链# text with 【<base>/chain/<id>】, posted with no code): the catalogue's card for it. */
    private Reply chain(Call c) throws Failure {
        JsonObject chains = catalogue.getAsJsonObject("chains");
        String id = c.path.startsWith("/chain/") ? c.path.substring(7) : "";
        if (!chains.has(id)) {
            throw new Failure(1, "链接已失效");
        }
        Reply r = new Reply();
        fill(chains.get(id), c.base).getAsJsonObject().entrySet().forEach(e -> r.attr(e.getKey(), e.getValue().getAsString()));
        return r;
    }
}
