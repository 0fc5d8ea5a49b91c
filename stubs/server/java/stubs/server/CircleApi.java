/*
 * Stand-in for the service's circle codes: the circles and their membership
 * (024003-024006, 020008), posts (020001-020004, 020007), comments, replies and praise (021001,
 * 021002, 022001, 023001, 020005, 020006), the job-position list 028001, favourites (026001-026003)
 * and article comments (015002-015006), all in memory. Comments, replies and praise reach the
 * people concerned as circle trends over chat (body 3, m type 23). Nothing here has an editor, so a
 * post with JING_PRAISES praises counts as featured (jing). The small catalogues (circles, post
 * types, positions) are below. install() also installs ServiceApi and NoteApi.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import stubs.server.ServiceServer.Call;
import stubs.server.ServiceServer.Failure;
import stubs.server.ServiceServer.Reply;

class CircleApi {
    static final int PAGE = 10, DETAIL_COMMENTS = 5, PRAISE_PAGE = 36, JING_PRAISES = 3;
    /** circle trend types (circle_trend_TypeEnum values) */
    static final int T_COMMENT = 1, T_PRAISE = 2, T_PRAISE_COMMENT = 3, T_REPLY = 4, T_REPLY_REPLY = 5;

    /** post types: id|name|native (an H5 type opens /circle/post.html of this server) */
    static final String[] POST_TYPES = {"1|普通贴|1", "2|猪病贴|0", "4|求购贴|1", "5|供应贴|1", "7|求职贴|1", "8|招聘贴|1"};
    /** circles: id|name|subtitle|industry label1|post types */
    static final String[] CIRCLES = {
            "1|养猪交流圈|猪友交流养殖经验|1|1", "2|种植交流圈|种植技术与农事交流|2|1",
            "3|农资供求|供应与求购信息|1|5,4", "4|牧场招聘|求职与招聘|1|7,8", "5|猪病问诊|在线问诊猪病|1|2"};
    /** job positions for 028001: type id|type name|child id:name,... */
    static final String[] POSITIONS = {
            "1|养殖技术|11:饲养员,12:配种员,13:兽医", "2|生产管理|21:场长,22:生产主管",
            "3|销售|31:饲料销售,32:兽药销售"};

    static class Circle {
        final String id, name, subTitle, label1;
        final String[] types;
        final Set<String> members = new LinkedHashSet<>();

        Circle(String[] f) {
            id = f[0];
            name = f[1];
            subTitle = f[2];
            label1 = f[3];
            types = f[4].split(",");
        }
    }

    static class Post {
        final long id;
        final String owner, circleId;
        final int type;
        final long created;
        JsonObject detail;
        JsonArray images;
        /** user id -> praise id, oldest first */
        final Map<String, Long> praises = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();

        Post(long id, String owner, String circleId, int type) {
            this.id = id;
            this.owner = owner;
            this.circleId = circleId;
            this.type = type;
            this.created = System.currentTimeMillis();
        }
    }

    static class Comment {
        final long id, created = System.currentTimeMillis();
        final Post post;
        final String owner, content;
        final Map<String, Long> praises = new LinkedHashMap<>();
        final List<String[]> replies = new ArrayList<>(); // id, owner, to, parent reply id, content

        Comment(long id, Post post, String owner, String content) {
            this.id = id;
            this.post = post;
            this.owner = owner;
            this.content = content;
        }
    }

    /** A comment on an article web page (made there, see articleComment) with its praise and replies. */
    static class Article {
        final long id, created = System.currentTimeMillis();
        final String owner, title, imgurl, infoUrl, content;
        final Map<String, Long> praises = new LinkedHashMap<>();
        final List<String[]> replies = new ArrayList<>(); // id, owner, parent owner, parent reply id, content

        Article(long id, String owner, String title, String imgurl, String infoUrl, String content) {
            this.id = id;
            this.owner = owner;
            this.title = title;
            this.imgurl = imgurl;
            this.infoUrl = infoUrl;
            this.content = content;
        }
    }

    private static CircleApi current;

    final ServiceServer server;
    final Store store;
    final AtomicLong ids = new AtomicLong(1000);
    private long lastStamp;
    final Map<String, Circle> circles = new LinkedHashMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final Map<Long, Article> articles = new LinkedHashMap<>();
    private final Set<String> reports = new LinkedHashSet<>();
    /** user id -> collectID -> [item, change stamp, deleted] */
    private final Map<String, Map<String, Object[]>> favourites = new LinkedHashMap<>();

    private CircleApi(ServiceServer server) {
        this.server = server;
        this.store = server.store;
        for (String line : CIRCLES) {
            Circle c = new Circle(line.split("\\|"));
            circles.put(c.id, c);
        }
    }

    /** The running server's circle part (for tests: articleComment). */
    static CircleApi get() {
        return current;
    }

    static void install(ServiceServer server) {
        CircleApi a = new CircleApi(server);
        current = a;
        server.api("024006", true, a::joinedCircles);
        server.api("024005", false, a::otherCircles);
        server.api("024003", true, a::join);
        server.api("024004", true, a::quit);
        server.api("020008", false, a::circleInfo);
        server.api("020001", true, a::publish);
        server.api("020002", false, a::postList);
        server.api("020003", true, a::deletePost);
        server.api("020004", false, a::postDetail);
        server.api("020005", false, a::praiseList);
        server.api("020006", false, a::commentList);
        server.api("020007", true, a::report);
        server.api("021001", true, a::comment);
        server.api("021002", true, a::deleteComment);
        server.api("022001", true, a::reply);
        server.api("023001", true, a::praise);
        server.api("028001", false, a::positions);
        server.api("026001", true, a::collect);
        server.api("026002", true, a::favourites);
        server.api("026003", true, a::uncollect);
        server.api("015006", true, a::article);
        server.api("015003", true, a::praiseArticle);
        server.api("015005", true, a::unpraiseArticle);
        server.api("015004", true, a::deleteArticle);
        server.api("015002", true, a::replyArticle);
        ServiceApi.install(server, a);
        NoteApi.install(server);
    }

    // ---------------------------------------------------------------- helpers shared by the APIs

    /** A JSON object from key, value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? "" : v.toString());
            }
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String name(Store.User u) {
        return u == null ? "" : !u.nickName.isEmpty() ? u.nickName : !u.realName.isEmpty() ? u.realName : u.loginName;
    }

    static String archive(Store.User u) {
        return u == null ? "" : u.archiveId;
    }

    static String icon(Store.User u) {
        return u == null ? "" : u.headIcon;
    }

    static String viewer(Call c) {
        return c.session == null ? "" : c.user().id;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** A change stamp (milliseconds, strictly increasing). */
    synchronized long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    /** The user named by an archive id (or user id / JID), or a failure. */
    Store.User user(String key) throws Failure {
        Store.User u = store.find(key);
        if (u == null) {
            throw new Failure(1, "用户不存在");
        }
        return u;
    }

    /** Sends a server event to the user over chat when the chat component is up. */
    void push(Store.User to, int style, Map<String, String> attrs) {
        NxinComponent component = server.chat.component();
        if (to != null && component != null) {
            component.push(to.jid(), style, null, attrs);
        }
    }

    // ---------------------------------------------------------------- circles

    private Circle circle(String id) throws Failure {
        Circle c = circles.get(id);
        if (c == null) {
            throw new Failure(1, "圈子不存在");
        }
        return c;
    }

    private JsonArray postTypes(Circle circle, String base) {
        JsonArray a = new JsonArray();
        for (String t : circle.types) {
            for (String line : POST_TYPES) {
                String[] f = line.split("\\|");
                if (f[0].equals(t)) {
                    a.add(json("id", f[0], "name", f[1], "isNative", "1".equals(f[2]),
                            "url", "1".equals(f[2]) ? "" : base + "/circle/post.html?postType=" + f[0]));
                }
            }
        }
        return a;
    }

    static String typeName(int type) {
        for (String line : POST_TYPES) {
            if (line.startsWith(type + "|")) {
                return line.split("\\|")[1];
            }
        }
        return "";
    }

    private JsonObject circleJson(Circle c, String viewer, String base) {
        return json("id", c.id, "circleId", c.id, "name", c.name, "circleName", c.name, "subTitle", c.subTitle,
                "imgUrl", "", "isJoin", c.members.contains(viewer) ? "1" : "0", "postTypeList", postTypes(c, base));
    }

    /** 024006: the circles the user has joined. */
    private synchronized Reply joinedCircles(Call c) {
        JsonArray a = new JsonArray();
        for (Circle ci : circles.values()) {
            if (ci.members.contains(c.user().id)) {
                a.add(circleJson(ci, c.user().id, c.base));
            }
        }
        return new Reply().domain("circleList", a);
    }

    /** 024005 v2: circles not joined; type 1 those of the user's industry (label1), type 2 all, paged after circleId. */
    private synchronized Reply otherCircles(Call c) {
        String me = viewer(c);
        boolean industry = "1".equals(c.str("type"));
        boolean started = industry || c.str("circleId").isEmpty();
        JsonArray a = new JsonArray();
        for (Circle ci : circles.values()) {
            if (!started) {
                started = ci.id.equals(c.str("circleId"));
            } else if (!ci.members.contains(me) && (!industry || ci.label1.equals(c.str("label1")))
                    && a.size() < PAGE) {
                a.add(circleJson(ci, me, c.base));
            }
        }
        return new Reply().domain("circleList", a);
    }

    /** 024003: join; the circle also goes into the user's synced circle list. */
    private synchronized Reply join(Call c) throws Failure {
        Circle ci = circle(c.str("id"));
        ci.members.add(c.user().id);
        store.record(c.user().id, "circle", ci.id, circleJson(ci, c.user().id, c.base), true);
        return new Reply().domain("postTypeList", postTypes(ci, c.base));
    }

    private synchronized Reply quit(Call c) throws Failure {
        Circle ci = circle(c.str("id"));
        if (!ci.members.remove(c.user().id)) {
            throw new Failure(1, "您还未加入该圈子");
        }
        store.record(c.user().id, "circle", ci.id, json("id", ci.id, "circleId", ci.id), false);
        return new Reply();
    }

    /** 020008: one circle, with the caller's joined state. */
    private synchronized Reply circleInfo(Call c) throws Failure {
        Reply r = new Reply();
        circleJson(circle(c.str("circleId")), viewer(c), c.base).entrySet().forEach(e -> r.domain(e.getKey(), e.getValue()));
        return r;
    }

    // ---------------------------------------------------------------- posts

    /** Adds a post (also used by 080001 for supply and buy posts; circleId "" is outside any circle). */
    synchronized Post addPost(String owner, String circleId, int type, JsonObject detail, JsonArray imgList) {
        Post p = new Post(ids.incrementAndGet(), owner, circleId, type);
        setContent(p, detail, imgList);
        posts.put(p.id, p);
        return p;
    }

    /** Sets the post's detail and its pictures (request form [{small, big}]). */
    void setContent(Post p, JsonObject detail, JsonArray imgList) {
        JsonObject d = detail == null ? new JsonObject() : detail.deepCopy();
        for (String key : new String[]{"title", "content", "shareIcon", "shareSummary", "shareUrl"}) {
            if (!d.has(key)) {
                d.addProperty(key, "");
            }
        }
        if (p.type == 7) {
            d.addProperty("expectPositionName", positionName(str(d, "expectedPosition")));
        }
        p.detail = d;
        p.images = new JsonArray();
        if (imgList != null) {
            for (JsonElement e : imgList) {
                JsonObject i = e.getAsJsonObject();
                p.images.add(json("postImage", str(i, "big"), "smallImage", str(i, "small")));
            }
        }
    }

    Post post(String id) throws Failure {
        Post p = posts.get(num(id, -1));
        if (p == null) {
            throw new Failure(1, "该帖子已被删除");
        }
        return p;
    }

    private int commentTotal(Post p) {
        int n = p.comments.size();
        for (Comment cm : p.comments) {
            n += cm.replies.size();
        }
        return n;
    }

    private JsonArray praiseJson(Map<String, Long> praises, long before, int limit) {
        List<Map.Entry<String, Long>> list = new ArrayList<>(praises.entrySet());
        Collections.reverse(list);
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Long> e : list) {
            Store.User u = store.find(e.getKey());
            if (e.getValue() < before && a.size() < limit) {
                a.add(json("id", e.getValue(), "archiveId", archive(u), "nickName", name(u), "headIcon", icon(u)));
            }
        }
        return a;
    }

    private JsonObject commentJson(Comment cm) {
        Store.User u = store.find(cm.owner);
        JsonArray replies = new JsonArray();
        for (String[] r : cm.replies) {
            Store.User from = store.find(r[1]), to = store.find(r[2]);
            replies.add(json("id", r[0], "content", r[4], "parentReplyId", r[3], "replyArchiveId", archive(from),
                    "replyName", name(from), "toReplyArchiveId", archive(to), "toReplyName", name(to)));
        }
        return json("id", cm.id, "postId", cm.post.id, "archiveId", archive(u), "nickName", name(u), "headIcon", icon(u),
                "authentication", "", "content", cm.content, "createDate", String.valueOf(cm.created),
                "praiseList", praiseJson(cm.praises, Long.MAX_VALUE, Integer.MAX_VALUE), "postReplyVos", replies);
    }

    private JsonArray latestComments(Post p) {
        JsonArray a = new JsonArray();
        for (Comment cm : p.comments.subList(Math.max(0, p.comments.size() - DETAIL_COMMENTS), p.comments.size())) {
            a.add(commentJson(cm));
        }
        return a;
    }

    /** A post as the feed parser (CirclePostParser) and the detail screen read it. */
    JsonObject postJson(Post p, String viewer) {
        Store.User u = store.find(p.owner);
        Circle ci = circles.get(p.circleId);
        return json("id", p.id, "ownerId", archive(u), "nickName", name(u), "headIcon", icon(u), "authentication", "",
                "level", 1, "levelImage", "", "createDate", String.valueOf(p.created), "commentTotal", commentTotal(p),
                "zanTotal", p.praises.size(), "postType", p.type, "postTypeName", typeName(p.type),
                "circleId", p.circleId, "circleName", ci == null ? "" : ci.name, "isPraised", p.praises.containsKey(viewer),
                "lng", str(p.detail, "lng"), "lat", str(p.detail, "lat"), "address", str(p.detail, "address"),
                "jing", p.praises.size() >= JING_PRAISES, "detail", p.detail, "comment", latestComments(p),
                "zanList", praiseJson(p.praises, Long.MAX_VALUE, PRAISE_PAGE), "imgList", p.images);
    }

    /** 020001 v2: a post in a circle the user has joined; attrs.postId. */
    private synchronized Reply publish(Call c) throws Failure {
        Circle ci = circle(c.str("circleId"));
        if (!ci.members.contains(c.user().id)) {
            throw new Failure(1, "请先加入该圈子");
        }
        JsonObject detail = c.domains.has("detail") ? c.domains.getAsJsonObject("detail") : null;
        JsonArray images = c.domains.has("imgList") ? c.domains.getAsJsonArray("imgList") : null;
        Post p = addPost(c.user().id, ci.id, (int) num(c.str("postType"), 1), detail, images);
        return new Reply().attr("postId", p.id);
    }

    /**
     * 020002 v3: circleId "-1" is the feed (posts of the joined circles and the user's own; logged
     * out, every circle, narrowed by labelBusiness; jing=1 only featured ones), another circleId that
     * circle (with its featured posts as topList), no circleId the posts of archiveId (partType 0)
     * or the posts that user has in favourites (partType 1). Newest first, pushType 0 pages before
     * postVersion.
     */
    private synchronized Reply postList(Call c) {
        String me = viewer(c), circleId = c.str("circleId");
        boolean feed = "-1".equals(circleId), featuredOnly = "1".equals(c.str("jing"));
        Store.User of = store.find(c.str("archiveId"));
        Set<String> saved = new LinkedHashSet<>();
        if (of != null && "1".equals(c.str("partType"))) {
            for (Object[] f : favourites.getOrDefault(of.id, Map.of()).values()) {
                JsonObject item = (JsonObject) f[0];
                if (!(Boolean) f[2] && "1".equals(str(item, "collectType")) && item.has("data")) {
                    saved.add(str(item.getAsJsonObject("data"), "id"));
                }
            }
        }
        long before = "0".equals(c.str("pushType")) ? num(c.str("postVersion"), Long.MAX_VALUE) : Long.MAX_VALUE;
        List<Post> list = new ArrayList<>(posts.values());
        Collections.reverse(list);
        JsonArray out = new JsonArray(), top = new JsonArray();
        for (Post p : list) {
            Circle ci = circles.get(p.circleId);
            boolean shown;
            if (ci == null) {
                shown = false;
            } else if (feed) {
                shown = (me.isEmpty() ? c.str("labelBusiness").isEmpty() || c.str("labelBusiness").equals(ci.label1)
                        : ci.members.contains(me) || p.owner.equals(me))
                        && (!featuredOnly || p.praises.size() >= JING_PRAISES);
            } else if (!circleId.isEmpty()) {
                shown = ci.id.equals(circleId);
                if (shown && p.praises.size() >= JING_PRAISES && before == Long.MAX_VALUE) {
                    top.add(json("id", p.id, "content", str(p.detail, "content"), "jing", true));
                }
            } else {
                shown = of != null && ("1".equals(c.str("partType")) ? saved.contains(String.valueOf(p.id)) : p.owner.equals(of.id));
            }
            if (shown && p.created < before && out.size() < PAGE) {
                out.add(postJson(p, me));
            }
        }
        Reply r = new Reply().domain("postList", out).domain("topList", top);
        return circles.containsKey(circleId) ? r.domain("circleName", new JsonPrimitive(circles.get(circleId).name)) : r;
    }

    /** 020003: the owner deletes a post; id in attrs and domains (both are read). */
    private synchronized Reply deletePost(Call c) throws Failure {
        Post p = post(c.str("id"));
        if (!p.owner.equals(c.user().id)) {
            throw new Failure(1, "只能删除自己的帖子");
        }
        posts.remove(p.id);
        p.comments.forEach(cm -> comments.remove(cm.id));
        Reply r = new Reply().attr("id", p.id);
        r.domains.addProperty("id", p.id);
        return r;
    }

    /** 020004 v2: postDetail {post, praise (newest 36), comment (latest 5)}. */
    private synchronized Reply postDetail(Call c) throws Failure {
        Post p = post(c.str("postId"));
        return new Reply().domain("postDetail", json("post", postJson(p, viewer(c)),
                "praise", praiseJson(p.praises, Long.MAX_VALUE, PRAISE_PAGE), "comment", latestComments(p)));
    }

    /** 020005: who praised a post (praiseType 1) or a comment (2), newest first, after lastPraiseId. */
    private synchronized Reply praiseList(Call c) throws Failure {
        Map<String, Long> praises = "2".equals(c.str("praiseType")) ? comment(c.str("targetId")).praises
                : post(c.str("targetId")).praises;
        long last = num(c.str("lastPraiseId"), 0);
        return new Reply().domain("praiseList", praiseJson(praises, last <= 0 ? Long.MAX_VALUE : last, PRAISE_PAGE));
    }

    /** 020006: a post's comments, oldest first, after lastCommentId. */
    private synchronized Reply commentList(Call c) throws Failure {
        Post p = post(c.str("postId"));
        long last = num(c.str("lastCommentId"), 0);
        JsonArray a = new JsonArray();
        for (Comment cm : p.comments) {
            if (cm.id > last && a.size() < PAGE) {
                a.add(commentJson(cm));
            }
        }
        return new Reply().domain("commentList", a);
    }

    /** 020007: one report per user and post. */
    private synchronized Reply report(Call c) throws Failure {
        Post p = post(c.str("postId"));
        if (!reports.add(c.user().id + ":" + p.id + ":" + c.str("type"))) {
            throw new Failure(1, "您已举报过该帖子");
        }
        System.out.println("[circle] post " + p.id + " reported by " + c.user().id + " (type " + c.str("type") + ")");
        return new Reply();
    }

    private Comment comment(String id) throws Failure {
        Comment cm = comments.get(num(id, -1));
        if (cm == null || !posts.containsKey(cm.post.id)) {
            throw new Failure(1, "该评论已被删除");
        }
        return cm;
    }

    /** 021001: a comment on a post; attrs.id. */
    private synchronized Reply comment(Call c) throws Failure {
        Post p = post(c.str("postId"));
        if (c.str("content").trim().isEmpty()) {
            throw new Failure(1, "请输入评论内容");
        }
        Comment cm = new Comment(ids.incrementAndGet(), p, c.user().id, c.str("content"));
        p.comments.add(cm);
        comments.put(cm.id, cm);
        trend(T_COMMENT, c.user(), p.owner, p, cm.content, cm.id, "");
        return new Reply().attr("id", cm.id);
    }

    /** 021002: the comment's author or the post's owner deletes a comment. */
    private synchronized Reply deleteComment(Call c) throws Failure {
        Comment cm = comment(c.str("commentId"));
        if (!cm.owner.equals(c.user().id) && !cm.post.owner.equals(c.user().id)) {
            throw new Failure(1, "只能删除自己的评论");
        }
        cm.post.comments.remove(cm);
        comments.remove(cm.id);
        return new Reply().attr("commentId", cm.id);
    }

    /** 022001: a reply to a comment (or, with parentReplyId, to a reply under it); attrs.id. */
    private synchronized Reply reply(Call c) throws Failure {
        Comment cm = comment(c.str("commentId"));
        Store.User to = c.str("toReplyArchiveId").isEmpty() ? store.find(cm.owner) : user(c.str("toReplyArchiveId"));
        if (c.str("content").trim().isEmpty()) {
            throw new Failure(1, "请输入回复内容");
        }
        long id = ids.incrementAndGet();
        cm.replies.add(new String[]{String.valueOf(id), c.user().id, to.id, c.str("parentReplyId"), c.str("content")});
        trend(c.str("parentReplyId").isEmpty() ? T_REPLY : T_REPLY_REPLY, c.user(), to.id, cm.post, c.str("content"), cm.id,
                String.valueOf(id));
        return new Reply().attr("id", id);
    }

    /** 023001: praise a post (postPraiseType 1) or a comment (2), once per user. */
    private synchronized Reply praise(Call c) throws Failure {
        String me = c.user().id;
        boolean onComment = "2".equals(c.str("postPraiseType"));
        Comment cm = onComment ? comment(c.str("targetId")) : null;
        Post p = onComment ? cm.post : post(c.str("targetId"));
        Map<String, Long> praises = onComment ? cm.praises : p.praises;
        if (praises.containsKey(me)) {
            throw new Failure(1, "您已经赞过了");
        }
        praises.put(me, ids.incrementAndGet());
        trend(onComment ? T_PRAISE_COMMENT : T_PRAISE, c.user(), onComment ? cm.owner : p.owner, p,
                onComment ? cm.content : "", onComment ? cm.id : 0, "");
        return new Reply();
    }

    /** Pushes a circle trend (NotifyPacketHandler / TrendsParser) to the user it concerns. */
    private void trend(int type, Store.User from, String toId, Post p, String text, long commentId, String replyId) {
        Store.User to = store.find(toId), owner = store.find(p.owner);
        if (to == null || to == from) {
            return;
        }
        String img = p.images.size() > 0 ? str(p.images.get(0).getAsJsonObject(), "smallImage") : "test";
        JsonObject data = json("trendType", String.valueOf(type), "fromArchiveId", from.archiveId, "fromName", name(from),
                "fromHeadIcon", from.headIcon, "ownerArchiveId", archive(owner), "postOwnerName", name(owner),
                "postId", String.valueOf(p.id), "postCont", str(p.detail, "content"), "postImg", img, "cmtCont", text,
                "commentId", commentId == 0 ? "" : String.valueOf(commentId), "replyId", replyId,
                "replyCont", replyId.isEmpty() ? "" : text, "toArchiveId", to.archiveId, "toName", name(to),
                "shareIcon", str(p.detail, "shareIcon"), "shareSummary", str(p.detail, "shareSummary"),
                "shareUrl", str(p.detail, "shareUrl"), "date", String.valueOf(System.currentTimeMillis()));
        push(to, 3, Map.of("type", "23", "content", json("data", data).toString()));
    }

    // ---------------------------------------------------------------- job positions

    /** The position name of an expectedPosition value ("typeId" or "typeId,childId"). */
    static String positionName(String value) {
        String[] ids = value.split(",");
        StringBuilder name = new StringBuilder();
        for (String line : POSITIONS) {
            String[] f = line.split("\\|");
            if (f[0].equals(ids[0].trim())) {
                name.append(f[1]);
                for (String child : f[2].split(",")) {
                    if (ids.length > 1 && child.startsWith(ids[1].trim() + ":")) {
                        name.append("-").append(child.substring(child.indexOf(':') + 1));
                    }
                }
            }
        }
        return name.toString();
    }

    /** 028001: infos [{id, name, children [{id, name}]}]. */
    private Reply positions(Call c) {
        JsonArray infos = new JsonArray();
        for (String line : POSITIONS) {
            String[] f = line.split("\\|");
            JsonArray children = new JsonArray();
            for (String child : f[2].split(",")) {
                String[] kv = child.split(":");
                children.add(json("id", Integer.parseInt(kv[0]), "name", kv[1]));
            }
            infos.add(json("id", Integer.parseInt(f[0]), "name", f[1], "children", children));
        }
        return new Reply().domain("infos", infos);
    }

    // ---------------------------------------------------------------- favourites

    /** 026001 v2: domains.collect [{collectID, collectType, origin*, datetime, data}] are saved. */
    private synchronized Reply collect(Call c) throws Failure {
        if (!c.domains.has("collect") || !c.domains.get("collect").isJsonArray()) {
            throw new Failure(1, "没有要收藏的内容");
        }
        Map<String, Object[]> mine = favourites.computeIfAbsent(c.user().id, k -> new LinkedHashMap<>());
        for (JsonElement e : c.domains.getAsJsonArray("collect")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (str(item, "collectID").isEmpty()) {
                item.addProperty("collectID", Store.randomHex(16));
            }
            mine.remove(str(item, "collectID"));
            mine.put(str(item, "collectID"), new Object[]{item, stamp(), false});
        }
        return new Reply();
    }

    /** 026002 v2: what changed after datetime: collect (saved) and delete (ids); attrs.datetime for the next call. */
    private synchronized Reply favourites(Call c) {
        long since = num(c.str("datetime"), 0);
        JsonArray saved = new JsonArray(), deleted = new JsonArray();
        for (Object[] f : favourites.getOrDefault(c.user().id, Map.of()).values()) {
            if ((Long) f[1] > since) {
                if (!(Boolean) f[2]) {
                    saved.add((JsonObject) f[0]);
                } else if (since > 0) {
                    deleted.add(str((JsonObject) f[0], "collectID"));
                }
            }
        }
        return new Reply().attr("datetime", String.valueOf(stamp())).domain("collect", saved).domain("delete", deleted);
    }

    /** 026003: deletes one favourite by collectID. */
    private synchronized Reply uncollect(Call c) throws Failure {
        Object[] f = favourites.getOrDefault(c.user().id, Map.of()).get(c.str("collectID"));
        if (f == null || (Boolean) f[2]) {
            throw new Failure(1, "收藏不存在");
        }
        f[1] = stamp();
        f[2] = true;
        return new Reply();
    }

    // ---------------------------------------------------------------- article comments

    /** A comment that the user made on an article page (those pages post it); returns its id. */
    synchronized long articleComment(Store.User u, String title, String imgurl, String infoUrl, String content) {
        Article a = new Article(ids.incrementAndGet(), u.id, title, imgurl, infoUrl, content);
        articles.put(a.id, a);
        return a.id;
    }

    private Article article(String id) throws Failure {
        Article a = articles.get(num(id, -1));
        if (a == null) {
            throw new Failure(1, "该评论已删除");
        }
        return a;
    }

    private JsonObject articlePraise(Article a, String userId) {
        Store.User u = store.find(userId);
        return json("id", a.praises.get(userId), "archiveId", archive(u), "nickName", name(u));
    }

    private JsonObject articleReply(String[] r) {
        Store.User u = store.find(r[1]), parent = store.find(r[2]);
        return json("id", r[0], "archiveId", archive(u), "reviewer", name(u), "parentArchiveId", r[3].isEmpty() ? "" : archive(parent),
                "replyName", name(parent), "replyContent", r[4]);
    }

    /** 015006: commentInfo, praiseInfo, replyInfo of one article comment. */
    private synchronized Reply article(Call c) throws Failure {
        Article a = article(c.str("commentId"));
        Store.User u = store.find(a.owner);
        JsonArray praise = new JsonArray(), replies = new JsonArray();
        a.praises.keySet().forEach(id -> praise.add(articlePraise(a, id)));
        a.replies.forEach(r -> replies.add(articleReply(r)));
        return new Reply().domain("commentInfo", json("id", a.id, "archiveId", archive(u), "nickName", name(u),
                "headIcon", icon(u), "commentContent", a.content, "commentDate", date(a.created), "title", a.title,
                "imgurl", a.imgurl, "infoUrl", a.infoUrl, "attachMenu", ""))
                .domain("praiseInfo", praise).domain("replyInfo", replies);
    }

    /** 015003: praise; domains {id, archiveId, nickName}. */
    private synchronized Reply praiseArticle(Call c) throws Failure {
        Article a = article(c.str("commentId"));
        if (a.praises.containsKey(c.user().id)) {
            throw new Failure(1, "您已经赞过了");
        }
        a.praises.put(c.user().id, ids.incrementAndGet());
        Reply r = new Reply();
        articlePraise(a, c.user().id).entrySet().forEach(e -> r.domain(e.getKey(), e.getValue()));
        return r;
    }

    /** 015005: takes the caller's praise back. */
    private synchronized Reply unpraiseArticle(Call c) throws Failure {
        if (article(c.str("commentId")).praises.remove(c.user().id) == null) {
            throw new Failure(1, "您还没有赞过");
        }
        return new Reply();
    }

    /** 015004: the author deletes the comment. */
    private synchronized Reply deleteArticle(Call c) throws Failure {
        Article a = article(c.str("commentId"));
        if (!a.owner.equals(c.user().id)) {
            throw new Failure(1, "只能删除自己的评论");
        }
        articles.remove(a.id);
        return new Reply();
    }

    /** 015002: a reply to the comment (parentReplyId "") or to one of its replies; domains is the reply. */
    private synchronized Reply replyArticle(Call c) throws Failure {
        Article a = article(c.str("commentId"));
        if (c.str("replyContent").trim().isEmpty()) {
            throw new Failure(1, "请输入回复内容");
        }
        String parentReply = c.str("parentReplyId"), parentOwner = a.owner;
        for (String[] r : a.replies) {
            if (r[0].equals(parentReply)) {
                parentOwner = r[1];
            }
        }
        String[] reply = {String.valueOf(ids.incrementAndGet()), c.user().id, parentOwner, parentReply, c.str("replyContent")};
        a.replies.add(reply);
        Reply r = new Reply();
        articleReply(reply).entrySet().forEach(e -> r.domain(e.getKey(), e.getValue()));
        return r;
    }
}
