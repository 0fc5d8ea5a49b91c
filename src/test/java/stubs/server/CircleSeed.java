package stubs.server;

import com.google.gson.JsonArray;

/** Test access to the circle stand-in's state: accounts with a profile, members, posts by others. */
public final class CircleSeed {

    private CircleSeed() {
    }

    /** An account with a nickname and avatar (the app goes straight to the main screen). */
    public static Store.User user(String phone, String nickName) {
        Store store = ServiceServer.get().store;
        Store.User u = store.byPhone(phone) != null ? store.byPhone(phone) : store.createUser(phone);
        u.nickName = nickName;
        u.headIcon = "http://127.0.0.1:" + ServiceServer.get().port() + "/seed/head.png";
        return u;
    }

    public static void join(Store.User u, String circleId) {
        CircleApi.get().circles.get(circleId).members.add(u.id);
    }

    public static boolean isMember(Store.User u, String circleId) {
        return CircleApi.get().circles.get(circleId).members.contains(u.id);
    }

    /** A post of {@code type} by {@code u}; its id. */
    public static long post(Store.User u, String circleId, int type, String content) {
        return CircleApi.get().addPost(u.id, circleId, type, CircleApi.json("content", content), new JsonArray()).id;
    }

    /** The post, or null once deleted. */
    public static CircleApi.Post find(long postId) {
        return CircleApi.get().posts.get(postId);
    }

    public static long articleComment(Store.User u, String title, String content) {
        return CircleApi.get().articleComment(u, title, "", "http://127.0.0.1/article/1.html", content);
    }

    public static void praise(long postId, Store.User u) {
        CircleApi.get().posts.get(postId).praises.put(u.id, CircleApi.get().ids.incrementAndGet());
    }

    /** The user's posts, newest first, as "circle|type|content" (or the whole detail when not a plain post). */
    public static java.util.List<String> postsOf(Store.User u) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (CircleApi.Post p : CircleApi.get().posts.values()) {
            if (p.owner.equals(u.id)) {
                String text = p.type == 1 ? CircleApi.str(p.detail, "content") : p.detail.toString();
                out.add(0, p.circleId + "|" + p.type + "|" + text);
            }
        }
        return out;
    }

    /** The id of the user's newest post, or -1. */
    public static long lastPost(Store.User u) {
        long id = -1;
        for (CircleApi.Post p : CircleApi.get().posts.values()) {
            id = p.owner.equals(u.id) ? p.id : id;
        }
        return id;
    }

    /** The post's praisers' nicknames and its comments as "name:content[replies][praises]". */
    public static String state(long postId) {
        CircleApi.Post p = CircleApi.get().posts.get(postId);
        if (p == null) {
            return "deleted";
        }
        Store store = ServiceServer.get().store;
        StringBuilder b = new StringBuilder("praised by ");
        p.praises.keySet().forEach(id -> b.append(store.find(id).nickName).append(' '));
        for (CircleApi.Comment c : p.comments) {
            b.append("| ").append(store.find(c.owner).nickName).append(':').append(c.content).append(" replies ");
            c.replies.forEach(r -> b.append(r[4]).append(' '));
            b.append("praises ").append(c.praises.size());
        }
        return b.toString();
    }

    /**
     * Calls service {@code code} as {@code u}, as the app would: attrs from key, value pairs, domains as JSON text
     * (or null); returns the reply's domains as JSON text.
     */
    public static String call(Store.User u, String code, String domains, Object... kv) throws Exception {
        return call(u, code, CircleApi.json(kv), domains);
    }

    /** As {@link #call(Store.User, String, String, Object...)}, with the attrs as JSON text. */
    public static String callJson(Store.User u, String code, String attrs, String domains) throws Exception {
        return call(u, code, com.google.gson.JsonParser.parseString(attrs).getAsJsonObject(), domains);
    }

    @SuppressWarnings("unchecked")
    private static String call(Store.User u, String code, com.google.gson.JsonObject attrs, String domains) throws Exception {
        java.lang.reflect.Field apis = ServiceServer.class.getDeclaredField("apis");
        apis.setAccessible(true);
        ServiceServer.Call c = new ServiceServer.Call(code, 1, attrs, domains == null
                ? new com.google.gson.JsonObject() : com.google.gson.JsonParser.parseString(domains).getAsJsonObject(),
                "http://127.0.0.1:" + ServiceServer.get().port());
        c.session = new Store.Session(u);
        return ((java.util.Map<String, ServiceServer.Api>) apis.get(ServiceServer.get())).get(code).handle(c).domains.toString();
    }
}
