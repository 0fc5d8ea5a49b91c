/*
 * Stand-in for the service's services, maps and market codes: the
 * services tab 101002, the services map (090001 points in the visible box, 090002 the bottom
 * panel), the service catalogue 030001, users' services (030002 publish/edit, 030003 delete,
 * 030004 details, 030006 nearby list), reviews (050001-050006), supply and buy posts (080001-080003,
 * kept as circle posts of type 5 and 4, shown on the map when they carry a place), the pig trade
 * map on the zjs path (ZJS001-ZJS013), share rewards 017001 and the QR code look-ups 011001/011002.
 * Seeded: a few service providers and pig farms near the AMap stand-in's places (Zhengzhou and
 * Beijing Haidian, stubs/java/com/amap/api/services/core/Places.java); everything else is what the
 * app stores. All in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import stubs.server.CircleApi.Post;
import stubs.server.ServiceServer.Call;
import stubs.server.ServiceServer.Failure;
import stubs.server.ServiceServer.Reply;

import static stubs.server.CircleApi.json;
import static stubs.server.CircleApi.num;
import static stubs.server.CircleApi.str;

class ServiceApi {
    static final int PAGE = 10, MAP_POINTS = 20, DETAIL_APPRAISES = 3;
    /** version of the service catalogue (030001 "ver") */
    static final long CATALOGUE_VERSION = 1;
    /** service catalogue: type|title|item id:label:title:price unit,... (type 1 = map "-2", type 2 = map "-1") */
    static final String[] CATALOGUE = {
            "1|养殖服务|1001:诊疗:猪病诊疗:元/次,1002:防疫:疫苗免疫:元/头,1003:配种:人工授精:元/次",
            "2|种植服务|2001:植保:无人机植保:元/亩,2002:机耕:机械耕地:元/亩,2003:收割:机械收割:元/亩"};
    /** seeded providers: name|contact|phone|area|address|lat|lng|province|city|district|desc|item:price,... */
    static final String[] PROVIDERS = {
            "金水兽医服务站|李医生|13700000001|410105|金水区经三路9号|34.774500|113.680500|河南省|郑州市|金水区|猪病诊疗、疫苗免疫，随叫随到|1001:80,1002:5",
            "花园路配种服务|王师傅|13700000002|410105|金水区花园路88号|34.783000|113.666000|河南省|郑州市|金水区|人工授精，优质种猪精液|1003:60",
            "中原植保队|赵队长|13700000003|410102|中原区建设路50号|34.752000|113.612000|河南省|郑州市|中原区|无人机植保与机械收割|2001:10,2003:70",
            "海淀农机服务|刘师傅|13700000004|110108|海淀区中关村南大街8号|39.972000|116.320500|北京市|北京市|海淀区|机械耕地与植保|2002:60,2001:12"};
    /** pig farms: manuId|name|address|lat|lon|areaId|province|certified (also margin paid) */
    static final String[] FARMS = {
            "m1|金水种猪场|河南省郑州市金水区花园路16号|34.777000|113.670000|410105|河南省|1",
            "m2|中原生猪养殖合作社|河南省郑州市中原区建设路50号|34.753000|113.613000|410102|河南省|1",
            "m3|郑州仔猪繁育中心|河南省郑州市金水区农科路3号|34.780000|113.673000|410105|河南省|0",
            "m4|海淀生态猪场|北京市海淀区苏州街20号|39.981000|116.310500|110108|北京市|1"};
    /** pigs for sale: goodsId|manuId|categories (21 breeding, 22 market, 23 piglets, 25 auction)|name|variety|price|weight kg|count|sell date */
    static final String[] GOODS = {
            "g1|m1|21|长白种猪|长白|3200|100|20|2025-01-10", "g2|m1|21,25|大白种猪|大白|3000|95|15|2025-01-12",
            "g3|m2|22|三元商品猪|杜长大|16.2|115|200|2025-01-08", "g4|m2|22,25|商品猪|杜长大|15.8|120|150|2025-01-15",
            "g5|m3|23|仔猪|杜长大|600|15|300|2025-01-05", "g6|m4|22,25|生态商品猪|黑猪|22.5|110|80|2025-01-20"};
    static final String[] PIG_CATEGORIES = {"21|种猪", "22|商品猪", "23|仔猪", "25|竞价"};

    /** A user's service (owner "" for a seeded provider, whose profile is the name field). */
    static class Service {
        final long sid;
        final String owner;
        String name = "", contact, phoneno, area, address, latitude, longitude, province, city, district, desc;
        long datetime = System.currentTimeMillis();
        JsonArray items = new JsonArray(); // [{id, price}]
        JsonArray images = new JsonArray(); // [{small, big}]

        Service(long sid, String owner) {
            this.sid = sid;
            this.owner = owner;
        }
    }

    /** A review of a service (belong 1) or a shop (belong 2). */
    static class Appraise {
        final long id, created = System.currentTimeMillis();
        final String belong, belongId, owner, content;
        final float score;
        final JsonArray images;
        final Map<String, Long> praises = new LinkedHashMap<>();
        final List<String[]> replies = new ArrayList<>(); // reply id, from, to, parent reply id, content

        Appraise(long id, String belong, String belongId, String owner, float score, String content, JsonArray images) {
            this.id = id;
            this.belong = belong;
            this.belongId = belongId;
            this.owner = owner;
            this.score = score;
            this.content = content;
            this.images = images;
        }
    }

    private final Store store;
    private final CircleApi circles;
    private final AtomicLong ids = new AtomicLong(5000);
    private final Map<Long, Service> services = new LinkedHashMap<>();
    private final Map<Long, Appraise> appraises = new LinkedHashMap<>();
    /** pig-map search keyword -> times searched */
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    /** user id -> [points, growth] from shares */
    private final Map<String, int[]> rewards = new LinkedHashMap<>();

    private ServiceApi(ServiceServer server, CircleApi circles) {
        this.store = server.store;
        this.circles = circles;
        for (String line : PROVIDERS) {
            String[] f = line.split("\\|");
            Service s = new Service(ids.incrementAndGet(), "");
            s.name = f[0];
            setFields(s, f[1], f[2], f[3], f[4], f[6], f[5], f[7], f[8], f[9], f[10]);
            for (String item : f[11].split(",")) {
                s.items.add(json("id", item.split(":")[0], "price", item.split(":")[1]));
            }
            services.put(s.sid, s);
        }
    }

    static void install(ServiceServer server, CircleApi circles) {
        ServiceApi a = new ServiceApi(server, circles);
        server.api("101002", false, a::functions);
        server.api("090001", false, a::mapPoints);
        server.api("090002", false, a::mapPanel);
        server.api("030001", false, a::catalogue);
        server.api("030002", true, a::publish);
        server.api("030003", true, a::deleteService);
        server.api("030004", false, a::serviceDetail);
        server.api("030006", false, a::serviceList);
        server.api("050001", true, a::appraise);
        server.api("050002", true, a::deleteAppraise);
        server.api("050003", false, a::appraiseDetail);
        server.api("050004", false, a::appraiseList);
        server.api("050005", true, a::praiseAppraise);
        server.api("050006", true, a::replyAppraise);
        server.api("080001", true, a::supply);
        server.api("080002", false, a::supplyDetail);
        server.api("080003", true, a::deleteSupply);
        server.api("ZJS001", false, a::pigMarkers);
        server.api("ZJS003", false, a::hotKeywords);
        server.api("ZJS004", false, a::pigCategories);
        server.api("ZJS005", false, a::pigSuggest);
        server.api("ZJS006", false, a::pigSearch);
        server.api("ZJS011", false, a::pigFarm);
        server.api("ZJS012", false, a::auctionFilters);
        server.api("ZJS013", false, a::auctionGoods);
        server.api("017001", true, a::shareReward);
        server.api("011001", false, a::scanPublic);
        server.api("011002", false, a::scanPerson);
    }

    // ---------------------------------------------------------------- services tab and map

    /** 101002 v2: the function groups of the services tab (the map types below); no shops. */
    private Reply functions(Call c) {
        JsonArray infos = new JsonArray();
        infos.add(json("title", "农业服务", "isPublic", false, "data", functionItems("-2|养殖服务|1", "-1|种植服务|1")));
        infos.add(json("title", "供求信息", "isPublic", false, "data", functionItems("2|供应|0", "8|求购|0")));
        return new Reply().domain("shopList", new JsonArray()).domain("infos", infos);
    }

    private static JsonArray functionItems(String... items) {
        JsonArray a = new JsonArray();
        for (String item : items) {
            String[] f = item.split("\\|");
            a.add(json("id", f[0], "title", f[1], "isLogin", "1".equals(f[2]), "isPoiLogin", false, "icon", "",
                    "markerStyle", 1, "markerIcon", "", "func", json("right", new JsonArray())));
        }
        return a;
    }

    /** Whether the service offers an item of the catalogue type (1 breeding, 2 planting). */
    private static boolean offers(Service s, String type) {
        for (JsonElement e : s.items) {
            if (str(e.getAsJsonObject(), "id").startsWith(type)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inBox(String lat, String lng, double[] box) {
        double y = dbl(lat), x = dbl(lng);
        return !Double.isNaN(y) && !Double.isNaN(x) && y <= box[0] && x <= box[1] && y >= box[2] && x >= box[3];
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** 090001 v2: points of the map type in the visible box (domains.point: centre, north-east, south-west). */
    private synchronized Reply mapPoints(Call c) {
        JsonArray box = c.domains.has("point") ? c.domains.getAsJsonArray("point") : new JsonArray();
        double[] b = {90, 180, -90, -180};
        if (box.size() >= 3) {
            JsonObject ne = box.get(1).getAsJsonObject(), sw = box.get(2).getAsJsonObject();
            b = new double[]{dbl(str(ne, "latitude")), dbl(str(ne, "longitude")), dbl(str(sw, "latitude")), dbl(str(sw, "longitude"))};
        }
        String type = c.str("type");
        JsonArray points = new JsonArray();
        if ("-1".equals(type) || "-2".equals(type)) {
            for (Service s : services.values()) {
                if (offers(s, "-2".equals(type) ? "1" : "2") && inBox(s.latitude, s.longitude, b) && points.size() < MAP_POINTS) {
                    JsonObject p = profile(s);
                    points.add(json("id", s.sid, "sid", s.sid, "origin", 1, "lng", s.longitude, "lat", s.latitude,
                            "tips", str(p, "nickName"), "icon", str(p, "headIcon"), "clickType", 1, "head", str(p, "headIcon"), "url", ""));
                }
            }
        } else if ("2".equals(type) || "8".equals(type)) {
            List<Post> list;
            synchronized (circles) {
                list = new ArrayList<>(circles.posts.values());
            }
            Collections.reverse(list);
            for (Post p : list) {
                if (p.type == ("2".equals(type) ? 5 : 4) && inBox(str(p.detail, "lat"), str(p.detail, "lng"), b)
                        && points.size() < MAP_POINTS) {
                    points.add(json("id", p.id, "sid", p.id, "origin", 2, "lng", str(p.detail, "lng"), "lat", str(p.detail, "lat"),
                            "tips", str(p.detail, "productName"), "icon", "", "clickType", 1, "head", "", "url", ""));
                }
            }
        }
        return new Reply().domain("points", points);
    }

    /** 090002 v2: the bottom panel of a service (origin 1) or a supply/buy post (origin 2). */
    private synchronized Reply mapPanel(Call c) throws Failure {
        String me = CircleApi.viewer(c);
        if ("2".equals(c.str("origin"))) {
            Post p;
            synchronized (circles) {
                p = supplyPost(c.str("id"));
            }
            Store.User u = store.find(p.owner);
            JsonArray items = new JsonArray();
            items.add(json("title", "数量", "summary", "", "value", str(p.detail, "total"), "url", "", "label_item", new JsonArray()));
            if (p.type == 5) {
                items.add(json("title", "单价", "summary", "", "value", str(p.detail, "unitPrice"), "url", "", "label_item", new JsonArray()));
            }
            return panel(p.images.size() > 0 ? str(p.images.get(0).getAsJsonObject(), "smallImage") : CircleApi.icon(u),
                    str(p.detail, "productName"), str(p.detail, "content"), new JsonArray(), str(p.detail, "address"), items,
                    p.owner.equals(me));
        }
        Service s = service(c.str("sid").isEmpty() ? c.str("id") : c.str("sid"));
        JsonObject p = profile(s);
        JsonArray labels = new JsonArray(), items = new JsonArray();
        for (JsonObject item : items(s)) {
            labels.add(json("type", "1", "text", str(item, "title"), "color", "#4cd964"));
            items.add(json("title", str(item, "title"), "summary", "", "value", str(item, "price") + str(item, "priceUnit"), "url", "", "label_item", new JsonArray()));
        }
        return panel(str(p, "headIcon"), str(p, "nickName"), s.desc, labels, s.address, items, s.owner.equals(me) && !me.isEmpty());
    }

    private static Reply panel(String image, String title, String summary, JsonArray labels, String address, JsonArray items,
                               boolean self) {
        return new Reply().domain("image", new JsonPrimitive(image)).domain("title", new JsonPrimitive(title))
                .domain("summary", new JsonPrimitive(summary)).domain("title_url", new JsonPrimitive(""))
                .domain("label_first", labels).domain("label_third", json("text", address, "imgUrl", "", "navigation", true))
                .domain("items", items).domain("isSelf", new JsonPrimitive(self));
    }

    // ---------------------------------------------------------------- services

    /** 030001: the catalogue (domains.service), left out when the caller's ver is current. */
    private Reply catalogue(Call c) {
        Reply r = new Reply().attr("ver", CATALOGUE_VERSION);
        if (num(c.str("ver"), -1) == CATALOGUE_VERSION) {
            return r;
        }
        JsonArray types = new JsonArray();
        for (String line : CATALOGUE) {
            String[] f = line.split("\\|");
            JsonArray items = new JsonArray();
            for (String item : f[2].split(",")) {
                String[] i = item.split(":");
                items.add(json("id", i[0], "label", i[1], "title", i[2], "priceUnit", i[3]));
            }
            types.add(json("title", f[1], "type", Integer.parseInt(f[0]), "items", items));
        }
        return r.domain("service", types);
    }

    /** The catalogue entry of an item id as [label, title, price unit], or null. */
    private static String[] catalogueItem(String id) {
        for (String line : CATALOGUE) {
            for (String item : line.split("\\|")[2].split(",")) {
                if (item.startsWith(id + ":")) {
                    String[] i = item.split(":");
                    return new String[]{i[1], i[2], i[3]};
                }
            }
        }
        return null;
    }

    private static List<JsonObject> items(Service s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.items) {
            String id = str(e.getAsJsonObject(), "id");
            String[] item = catalogueItem(id);
            if (item != null) {
                out.add(json("id", id, "title", item[1], "price", str(e.getAsJsonObject(), "price"), "priceUnit", item[2]));
            }
        }
        return out;
    }

    private static void setFields(Service s, String contact, String phone, String area, String address, String lng,
                                  String lat, String province, String city, String district, String desc) {
        s.contact = contact;
        s.phoneno = phone;
        s.area = area;
        s.address = address;
        s.longitude = lng;
        s.latitude = lat;
        s.province = province;
        s.city = city;
        s.district = district;
        s.desc = desc;
    }

    /** archiveId, jid, nickName, headIcon of the service's owner. */
    private JsonObject profile(Service s) {
        Store.User u = store.find(s.owner);
        return u == null ? json("archiveId", "s" + s.sid, "jid", "", "nickName", s.name, "headIcon", "")
                : json("archiveId", u.archiveId, "jid", u.jid(), "nickName", CircleApi.name(u), "headIcon", u.headIcon);
    }

    private Service service(String sid) throws Failure {
        Service s = services.get(num(sid, -1));
        if (s == null) {
            throw new Failure(1, "该服务已删除");
        }
        return s;
    }

    private Service own(String userId) {
        for (Service s : services.values()) {
            if (s.owner.equals(userId)) {
                return s;
            }
        }
        return null;
    }

    /** 030002: publishes the user's service (one a user) or edits it; attrs.sid. */
    private synchronized Reply publish(Call c) throws Failure {
        Service s = c.str("sid").isEmpty() ? own(c.user().id) : service(c.str("sid"));
        if (s != null && !s.owner.equals(c.user().id)) {
            throw new Failure(1, "只能修改自己的服务");
        }
        JsonArray items = c.domains.has("service") ? c.domains.getAsJsonArray("service") : new JsonArray();
        if (items.size() == 0) {
            throw new Failure(1, "请选择服务项目");
        }
        if (s == null) {
            s = new Service(ids.incrementAndGet(), c.user().id);
            services.put(s.sid, s);
        }
        setFields(s, c.str("contact"), c.str("phoneno"), c.str("area"), c.str("address"), c.str("longitude"),
                c.str("latitude"), c.str("province"), c.str("city"), c.str("district"), c.str("desc"));
        s.items = items.deepCopy();
        s.images = c.domains.has("imgList") ? c.domains.getAsJsonArray("imgList").deepCopy() : new JsonArray();
        s.datetime = System.currentTimeMillis();
        return new Reply().attr("sid", String.valueOf(s.sid));
    }

    private synchronized Reply deleteService(Call c) throws Failure {
        Service s = service(c.str("sid"));
        if (!s.owner.equals(c.user().id)) {
            throw new Failure(1, "只能删除自己的服务");
        }
        services.remove(s.sid);
        appraises.values().removeIf(a -> "1".equals(a.belong) && a.belongId.equals(String.valueOf(s.sid)));
        return new Reply();
    }

    private float score(String belong, String belongId) {
        float sum = 0;
        int n = 0;
        for (Appraise a : appraises.values()) {
            if (a.belong.equals(belong) && a.belongId.equals(belongId)) {
                sum += a.score;
                n++;
            }
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10f;
    }

    /** 030004: a service (sid "" is the caller's own; none gives empty attrs), its items, pictures and latest reviews. */
    private synchronized Reply serviceDetail(Call c) throws Failure {
        String me = CircleApi.viewer(c);
        Service s = !c.str("sid").isEmpty() ? service(c.str("sid")) : me.isEmpty() ? null : own(me);
        if (s == null) {
            return new Reply();
        }
        Reply r = new Reply();
        profile(s).entrySet().forEach(e -> r.attrs.add(e.getKey(), e.getValue()));
        String sid = String.valueOf(s.sid);
        List<Appraise> list = appraisesOf("1", sid);
        boolean mine = false;
        for (Appraise a : list) {
            mine |= a.owner.equals(me);
        }
        r.attr("sid", sid).attr("phoneno", s.phoneno).attr("area", s.area).attr("contact", s.contact).attr("desc", s.desc)
                .attr("datetime", String.valueOf(s.datetime)).attr("address", s.address).attr("province", s.province)
                .attr("city", s.city).attr("district", s.district).attr("latitude", s.latitude).attr("longitude", s.longitude)
                .attr("isComment", mine).attr("score", score("1", sid)).attr("isMore", list.size() > DETAIL_APPRAISES);
        JsonArray items = new JsonArray(), comments = new JsonArray();
        items(s).forEach(items::add);
        for (Appraise a : list.subList(0, Math.min(DETAIL_APPRAISES, list.size()))) {
            comments.add(appraiseJson(a, me));
        }
        return r.domain("imgList", s.images).domain("items", items).domain("comments", comments);
    }

    /** Areas are administrative codes: a filter matches the codes that start with it less its trailing "00"s. */
    private static boolean inArea(String area, String filter) {
        String f = filter.trim();
        while (f.endsWith("00")) {
            f = f.substring(0, f.length() - 2);
        }
        return f.isEmpty() || area.startsWith(f);
    }

    /** 030006: services, newest first (refrushType 2 pages before datetime), by area and service item. */
    private synchronized Reply serviceList(Call c) {
        long before = "2".equals(c.str("refrushType")) ? num(c.str("datetime"), Long.MAX_VALUE) : Long.MAX_VALUE;
        List<Service> list = new ArrayList<>(services.values());
        list.sort((x, y) -> Long.compare(y.datetime, x.datetime));
        JsonArray out = new JsonArray();
        for (Service s : list) {
            boolean offered = c.str("serviceTypeId").isEmpty();
            for (JsonElement e : s.items) {
                offered |= str(e.getAsJsonObject(), "id").equals(c.str("serviceTypeId"));
            }
            if (offered && inArea(s.area, c.str("area")) && s.datetime < before && out.size() < PAGE) {
                JsonObject p = profile(s);
                out.add(json("sid", s.sid, "datetime", String.valueOf(s.datetime), "desc", s.desc, "nickName", str(p, "nickName"),
                        "archiveId", str(p, "archiveId"), "area", num(s.area, 0), "headIcon", str(p, "headIcon"),
                        "score", score("1", String.valueOf(s.sid))));
            }
        }
        return new Reply().domain("service", out);
    }

    // ---------------------------------------------------------------- reviews

    private List<Appraise> appraisesOf(String belong, String belongId) {
        List<Appraise> list = new ArrayList<>();
        for (Appraise a : appraises.values()) {
            if (a.belong.equals(belong) && a.belongId.equals(belongId)) {
                list.add(0, a);
            }
        }
        return list;
    }

    private Appraise appraise(String id) throws Failure {
        Appraise a = appraises.get(num(id, -1));
        if (a == null) {
            throw new Failure(1, "该评价已删除");
        }
        return a;
    }

    /** A review as AppraiseDataManager reads it. */
    private JsonObject appraiseJson(Appraise a, String viewer) {
        Store.User u = store.find(a.owner);
        JsonArray praise = new JsonArray(), replies = new JsonArray();
        for (String id : a.praises.keySet()) {
            Store.User p = store.find(id);
            praise.add(json("archiveId", CircleApi.archive(p), "nickName", CircleApi.name(p)));
        }
        for (String[] r : a.replies) {
            Store.User from = store.find(r[1]), to = store.find(r[2]);
            replies.add(json("content", r[4], "parentId", r[3], "fromId", CircleApi.archive(from), "fromName", CircleApi.name(from),
                    "replyId", r[0], "toId", CircleApi.archive(to), "toName", CircleApi.name(to)));
        }
        return json("commentId", a.id, "ownerId", CircleApi.archive(u), "ownerHead", CircleApi.icon(u), "ownerName", CircleApi.name(u),
                "createDate", String.valueOf(a.created), "score", a.score, "content", a.content,
                "isPraised", a.praises.containsKey(viewer), "isDel", a.owner.equals(viewer), "imgTotal", a.images.size(),
                "zanTotal", a.praises.size(), "commentTotal", a.replies.size(), "praise", praise, "comment", replies,
                "imgList", a.images);
    }

    /** 050001: one review per user of a service (not the user's own) or a shop; domains.info. */
    private synchronized Reply appraise(Call c) throws Failure {
        String me = c.user().id, belong = c.str("belong"), belongId = c.str("belongId");
        if ("1".equals(belong) && service(belongId).owner.equals(me)) {
            throw new Failure(1, "不能评价自己的服务");
        }
        for (Appraise a : appraisesOf(belong, belongId)) {
            if (a.owner.equals(me)) {
                throw new Failure(1, "您已经评价过了");
            }
        }
        float score = (float) dbl(c.str("score"));
        if (!(score >= 1 && score <= 5)) {
            throw new Failure(1, "请选择评分");
        }
        JsonArray images = c.attrs.has("imgList") ? c.attrs.getAsJsonArray("imgList").deepCopy() : new JsonArray();
        Appraise a = new Appraise(ids.incrementAndGet(), belong, belongId, me, score, c.str("content"), images);
        appraises.put(a.id, a);
        return new Reply().domain("info", appraiseJson(a, me));
    }

    private synchronized Reply deleteAppraise(Call c) throws Failure {
        Appraise a = appraise(c.str("commentId"));
        if (!a.owner.equals(c.user().id)) {
            throw new Failure(1, "只能删除自己的评价");
        }
        appraises.remove(a.id);
        return new Reply();
    }

    /** 050003: attrs.isDel (gone), domains.detail. */
    private synchronized Reply appraiseDetail(Call c) {
        Appraise a = appraises.get(num(c.str("commentId"), -1));
        Reply r = new Reply().attr("isDel", a == null);
        return a == null ? r : r.domain("detail", appraiseJson(a, CircleApi.viewer(c)));
    }

    /** 050004: the reviews of a service or shop, newest first; refreshType 0 pages after commentId. */
    private synchronized Reply appraiseList(Call c) {
        long after = "0".equals(c.str("refreshType")) ? num(c.str("commentId"), Long.MAX_VALUE) : Long.MAX_VALUE;
        JsonArray list = new JsonArray();
        for (Appraise a : appraisesOf(c.str("belong"), c.str("belongId"))) {
            if (a.id < after && list.size() < PAGE) {
                list.add(appraiseJson(a, CircleApi.viewer(c)));
            }
        }
        return new Reply().domain("list", list);
    }

    private synchronized Reply praiseAppraise(Call c) throws Failure {
        Appraise a = appraise(c.str("commentId"));
        if (a.praises.containsKey(c.user().id)) {
            throw new Failure(1, "您已经赞过了");
        }
        a.praises.put(c.user().id, ids.incrementAndGet());
        return new Reply();
    }

    /** 050006: a comment on a review (replyId "") or a reply to one of its comments; attrs.replyId. */
    private synchronized Reply replyAppraise(Call c) throws Failure {
        Appraise a = appraise(c.str("commentId"));
        if (c.str("content").trim().isEmpty()) {
            throw new Failure(1, "请输入内容");
        }
        Store.User to = c.str("toId").isEmpty() ? store.find(a.owner) : store.find(c.str("toId"));
        String id = String.valueOf(ids.incrementAndGet());
        a.replies.add(new String[]{id, c.user().id, to == null ? a.owner : to.id, c.str("replyId"), c.str("content")});
        return new Reply().attr("replyId", id);
    }

    // ---------------------------------------------------------------- supply and buy

    private Post supplyPost(String id) throws Failure {
        Post p = circles.posts.get(num(id, -1));
        if (p == null || p.type != 4 && p.type != 5) {
            throw new Failure(1, "该信息已删除");
        }
        return p;
    }

    /**
     * 080001: a supply (type 1) or buy (type 2) post, as a circle post of type 5 or 4; in a circle the
     * reply is attrs.postId, else attrs id and datetime. attrs.id edits the caller's post.
     */
    private Reply supply(Call c) throws Failure {
        JsonObject detail = c.domains.has("detail") ? c.domains.getAsJsonObject("detail") : new JsonObject();
        JsonArray images = c.domains.has("imgList") ? c.domains.getAsJsonArray("imgList") : new JsonArray();
        String circleId = c.str("circleId");
        Post p;
        synchronized (circles) {
            if (!c.str("id").isEmpty()) {
                p = supplyPost(c.str("id"));
                if (!p.owner.equals(c.user().id)) {
                    throw new Failure(1, "只能修改自己发布的信息");
                }
                circles.setContent(p, detail, images);
            } else {
                if (!circleId.isEmpty() && (!circles.circles.containsKey(circleId)
                        || !circles.circles.get(circleId).members.contains(c.user().id))) {
                    throw new Failure(1, "请先加入该圈子");
                }
                p = circles.addPost(c.user().id, circleId, "2".equals(c.str("type")) ? 4 : 5, detail, images);
            }
        }
        return p.circleId.isEmpty() ? new Reply().attr("id", String.valueOf(p.id)).attr("datetime", String.valueOf(p.created))
                : new Reply().attr("postId", p.id);
    }

    /** 080002: domains {detail, imgList [{big, small}]}. */
    private Reply supplyDetail(Call c) throws Failure {
        Post p;
        synchronized (circles) {
            p = supplyPost(c.str("id"));
        }
        Store.User u = store.find(p.owner);
        JsonObject d = p.detail;
        JsonArray images = new JsonArray();
        for (JsonElement e : p.images) {
            images.add(json("big", str(e.getAsJsonObject(), "postImage"), "small", str(e.getAsJsonObject(), "smallImage")));
        }
        return new Reply().domain("detail", json("archiveId", CircleApi.archive(u), "jid", u == null ? "" : u.jid(),
                "nickname", CircleApi.name(u), "headIcon", CircleApi.icon(u), "productName", str(d, "productName"),
                "unitPrice", str(d, "unitPrice"), "total", str(d, "total"), "phone", str(d, "phone"), "area", str(d, "area"),
                "address", str(d, "address"), "lat", str(d, "lat"), "lng", str(d, "lng"), "content", str(d, "content"),
                "datetime", String.valueOf(p.created))).domain("imgList", images);
    }

    private Reply deleteSupply(Call c) throws Failure {
        synchronized (circles) {
            Post p = supplyPost(c.str("id"));
            if (!p.owner.equals(c.user().id)) {
                throw new Failure(1, "只能删除自己发布的信息");
            }
            circles.posts.remove(p.id);
        }
        return new Reply();
    }

    // ---------------------------------------------------------------- pig trade map (zjs path)

    private static String[] farm(String manuId) {
        for (String line : FARMS) {
            if (line.startsWith(manuId + "|")) {
                return line.split("\\|");
            }
        }
        return null;
    }

    /** The farm's pigs for sale in the category ("" any) and price range. */
    private static List<String[]> goods(String manuId, String category, String beginPrice, String endPrice) {
        List<String[]> out = new ArrayList<>();
        double low = beginPrice.isEmpty() ? 0 : dbl(beginPrice), high = endPrice.isEmpty() ? Double.MAX_VALUE : dbl(endPrice);
        for (String line : GOODS) {
            String[] g = line.split("\\|");
            if ((manuId.isEmpty() || g[1].equals(manuId)) && (category.isEmpty() || ("," + g[2] + ",").contains("," + category + ","))
                    && dbl(g[5]) >= low && dbl(g[5]) <= high) {
                out.add(g);
            }
        }
        return out;
    }

    /** A farm marker (PigDataParser.parseMarkLocations) from its pigs on sale. */
    private static JsonObject marker(String[] f, List<String[]> goods) {
        String[] g = goods.get(0);
        int stock = 0;
        for (String[] x : goods) {
            stock += Integer.parseInt(x[7]);
        }
        JsonArray property = new JsonArray();
        property.add(json("k", "品种", "v", g[4]));
        property.add(json("k", "均重", "v", g[6] + "kg"));
        return json("addrGeohash", f[0], "addrLat", f[3], "addrLon", f[4], "manuId", f[0], "manuNum", String.valueOf(goods.size()),
                "isMargin", f[7], "areaId", f[5], "manuName", f[1], "pigCompany", f[1], "varietiesName", g[4],
                "markEntity", json("addr", f[2], "goodsId", g[0], "isMargin", f[7], "kc", String.valueOf(stock), "manuId", f[0],
                        "manuNum", String.valueOf(goods.size()), "price", g[5], "goodsNum", g[7], "varietiesName", g[4],
                        "pigCompany", f[1], "cartFlag", "0", "manuName", f[1], "authSign", f[7], "property", property));
    }

    /** The markers of the farms that match (keyword in name or address, box, area, margin) with pigs in the category. */
    private static JsonArray markers(Call c, String keyword, boolean inBox) {
        double[] box = {dbl(c.str("maprighlan")), dbl(c.str("maprighlon")), dbl(c.str("mapdownlan")), dbl(c.str("mapdownlon"))};
        JsonArray a = new JsonArray();
        for (String line : FARMS) {
            String[] f = line.split("\\|");
            List<String[]> goods = goods(f[0], c.str("categoryId"), c.str("beginPrice"), c.str("endPrice"));
            if (!goods.isEmpty() && (keyword.isEmpty() || f[1].contains(keyword) || f[2].contains(keyword))
                    && (!inBox || ServiceApi.inBox(f[3], f[4], box)) && inArea(f[5], c.str("areaId"))
                    && (!"1".equals(c.str("isMargin")) || "1".equals(f[7]))) {
                a.add(marker(f, goods));
            }
        }
        return a;
    }

    /** ZJS001: farm markers in the visible box; attrs.level echoes the zoom. */
    private Reply pigMarkers(Call c) {
        return new Reply().attr("level", c.str("level")).domain("lableList", markers(c, c.str("keyword").trim(), true));
    }

    /** ZJS003: what people search most ("hists", joined with *#*#). */
    private synchronized Reply hotKeywords(Call c) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(searches.entrySet());
        list.sort((x, y) -> y.getValue() - x.getValue());
        StringBuilder hists = new StringBuilder();
        for (Map.Entry<String, Integer> e : list.subList(0, Math.min(8, list.size()))) {
            hists.append(hists.length() == 0 ? "" : "*#*#").append(e.getKey());
        }
        return new Reply().attr("hists", hists.toString());
    }

    private Reply pigCategories(Call c) {
        JsonArray a = new JsonArray();
        for (String line : PIG_CATEGORIES) {
            a.add(json("id", line.split("\\|")[0], "name", line.split("\\|")[1]));
        }
        return new Reply().domain("categoryList", a);
    }

    /** ZJS005: farm names that contain the keyword, with their address. */
    private Reply pigSuggest(Call c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : markers(c, c.str("keyword").trim(), false)) {
            JsonObject m = e.getAsJsonObject();
            a.add(json("fullName", str(m, "manuName"), "summary", str(m.getAsJsonObject("markEntity"), "addr")));
        }
        return new Reply().domain("lableList", a);
    }

    /** ZJS006: farms by name or address anywhere (empty domains when none); the keyword counts for ZJS003. */
    private synchronized Reply pigSearch(Call c) {
        String keyword = c.str("keyword").trim();
        if (!keyword.isEmpty()) {
            searches.merge(keyword, 1, Integer::sum);
        }
        JsonArray found = markers(c, keyword, false);
        return found.size() == 0 ? new Reply() : new Reply().domain("lableList", found);
    }

    /** ZJS011: one farm and its pigs on sale in the category. */
    private Reply pigFarm(Call c) throws Failure {
        String[] f = farm(c.str("manuId"));
        if (f == null) {
            throw new Failure(1, "猪场不存在");
        }
        JsonArray list = new JsonArray();
        for (String[] g : goods(f[0], c.str("categoryId"), "", "")) {
            list.add(json("price", g[5], "weight", g[6], "goodsNum", g[7], "goodsName", g[3], "sellDate", g[8], "goodsId", g[0],
                    "source", "1"));
        }
        return new Reply().attr("manuName", f[1]).attr("authSign", f[7]).attr("shopId", f[0]).attr("shopName", f[1])
                .domain("lableList", list).domain("url", new JsonPrimitive(""));
    }

    /** ZJS012: the auction list's filters: provinces (areaList) and farms (manuList). */
    private Reply auctionFilters(Call c) {
        JsonArray areas = new JsonArray(), farms = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (String line : FARMS) {
            String[] f = line.split("\\|");
            if (seen.add(f[5].substring(0, 2))) {
                areas.add(json("text", f[6], "value", f[5].substring(0, 2)));
            }
            farms.add(json("text", f[1], "value", f[0]));
        }
        return new Reply().domain("areaList", areas).domain("manuList", farms);
    }

    /** ZJS013: auction pigs (category 25) by province (adrId), farm (prodId) and weight "min-max", 10 a page. */
    private Reply auctionGoods(Call c) {
        String[] weight = c.str("weight").split("-");
        double low = weight.length == 2 ? dbl(weight[0]) : 0, high = weight.length == 2 ? dbl(weight[1]) : Double.MAX_VALUE;
        long page = Math.max(1, num(c.str("currPageNum"), 1));
        JsonArray list = new JsonArray();
        int index = 0;
        for (String[] g : goods(c.str("prodId"), "25", "", "")) {
            String[] f = farm(g[1]);
            double w = dbl(g[6]);
            if (inArea(f[5], c.str("adrId")) && w >= low && w <= high && index++ >= (page - 1) * PAGE && list.size() < PAGE) {
                JsonArray kv = new JsonArray();
                kv.add(json("k", "品种", "v", g[4]));
                kv.add(json("k", "价格", "v", g[5]));
                kv.add(json("k", "数量", "v", g[7] + "头"));
                list.add(json("manuName", f[1], "goodsId", g[0], "weight", g[6], "authSign", f[7], "areaName", f[6],
                        "isMargin", f[7], "img", "", "goodsName", g[3], "kvList", kv));
            }
        }
        return new Reply().domain("lableList", list);
    }

    // ---------------------------------------------------------------- web page share reward, QR codes

    /** 017001 v2: a share handed to another app earns 2 points and 1 growth. */
    private synchronized Reply shareReward(Call c) {
        int[] r = rewards.computeIfAbsent(c.user().id, k -> new int[2]);
        r[0] += 2;
        r[1] += 1;
        return new Reply().attr("integralTip", "分享成功，积分+2（共" + r[0] + "）").attr("growthTip", "成长值+1（共" + r[1] + "）");
    }

    /** 011001: a public account's QR code (code = its id). */
    private Reply scanPublic(Call c) throws Failure {
        if (!store.publicAccounts.containsKey(c.str("code"))) {
            throw new Failure(4, "二维码已失效");
        }
        return new Reply().attr("type", "public").attr("id", c.str("code"));
    }

    /** 011002: a user's QR code (code = archive id or JID). */
    private Reply scanPerson(Call c) throws Failure {
        Store.User u = store.find(c.str("code"));
        if (u == null) {
            throw new Failure(4, "二维码已失效");
        }
        return new Reply().attr("type", "person").attr("id", u.archiveId);
    }
}
