/*
 * Stand-in for the service's contact codes: user search 002008, phone
 * contacts 002015, friends (add 006001, request 006002, accept 006003, delete 006004, requests
 * 006005, interest contacts 006006, recommended at a first login), chat do-not-disturb 006007,
 * tag 003007, remark 003008, blacklist 014001/014002, praise 016001/016002, common friends
 * 002025, shake 020009, web online 002001 and the message-list ad 004001 (no ads are served).
 * Friends, blacklist, remarks and praise live in Store's change log ("user", "black", "relation",
 * "praise"), so sync 001003 hands them on; the other user learns of a friend event by a chat push
 * (body 7: 18 request, 19 accepted, 20 deleted) delivered as from the acting user; an accepted request is pushed to both.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.ServiceServer.Call;
import stubs.server.ServiceServer.Failure;
import stubs.server.ServiceServer.Reply;

class ContactsApi {
    static final int NORMAL = 7, VERIFY = 18, VERIFIED = 19, DELFRIEND = 20;
    static final int PAGE = 10;
    /** shakes this close in time find each other */
    static final long SHAKE_WINDOW = 60 * 1000L;

    /** A friend request (006002); verifyStatus "0" open, "1" accepted. */
    static class Request {
        final String id = Store.randomHex(8);
        final Store.User from;
        final Store.User to;
        String message;
        String remark;
        String status = "0";
        final long time = System.currentTimeMillis();

        Request(Store.User from, Store.User to) {
            this.from = from;
            this.to = to;
        }
    }

    /** The last shake of a user (020009). */
    static class Shake {
        final Store.User user;
        final double lng;
        final double lat;
        final long time = System.currentTimeMillis();

        Shake(Store.User user, double lng, double lat) {
            this.user = user;
            this.lng = lng;
            this.lat = lat;
        }
    }

    private final ServiceServer server;
    private final Store store;
    private final Map<String, Request> requests = new ConcurrentHashMap<>();
    private final Map<String, Shake> shakes = new ConcurrentHashMap<>();

    private ContactsApi(ServiceServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void install(ServiceServer server) {
        ContactsApi a = new ContactsApi(server);
        server.api("002001", true, c -> new Reply().attr("isWebOnline", 0)); // no web client logs in here
        server.api("004001", true, c -> new Reply().attr("IsShow", "0").domain("activityList", new JsonArray()));
        server.api("002008", true, a::search);
        server.api("002015", true, a::phoneContacts);
        server.api("006001", true, a::add);
        server.api("006002", true, a::request);
        server.api("006003", true, a::accept);
        server.api("006004", true, a::delete);
        server.api("006005", true, a::requests);
        server.api("006006", true, a::interest);
        server.api("006007", true, a::undisturb);
        server.api("003007", true, c -> a.setRelation(c, "contactArchiveId", "tag", c.str("lableName")));
        server.api("003008", true, c -> a.setRelation(c, "contactArchiveId", "remarkName", c.str("remarkName")));
        server.api("014001", true, c -> a.black(c, true));
        server.api("014002", true, c -> a.black(c, false));
        server.api("016001", true, a::praise);
        server.api("016002", true, a::canPraise);
        server.api("002025", true, a::commonFriends);
        server.api("020009", true, a::shake);
    }

    // ---------------------------------------------------------------- shapes

    /** A user as the contact parsers read one (ContactParser: parseContacts, parseContact, parseSearchUsers). */
    static JsonObject contact(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("archiveId", u.archiveId);
        o.addProperty("jid", u.jid());
        o.addProperty("nickName", u.nickName);
        o.addProperty("realName", u.realName);
        o.addProperty("fullSpell", u.nickName.toLowerCase());
        o.addProperty("headIcon", u.headIcon);
        o.addProperty("mobilePhone", u.mobilePhone);
        o.addProperty("loginName", u.loginName);
        o.addProperty("sex", u.sex);
        o.addProperty("areaId", u.areaId);
        o.addProperty("isPublic", u.isPublic);
        o.addProperty("email", u.email);
        o.addProperty("enterpriseName", u.enterpriseName);
        o.addProperty("departmentName", u.departmentName);
        o.addProperty("postionName", u.postionName);
        o.addProperty("userType", u.userType);
        o.addProperty("isEnable", "1");
        o.addProperty("authentication", "");
        o.addProperty("remarkName", "");
        o.addProperty("tag", "");
        o.addProperty("unDisturb", "0");
        return o;
    }

    /** What me keeps about the user of jid: remarkName, tag, unDisturb. */
    static JsonObject relation(Store store, Store.User me, String jid) {
        for (JsonObject r : store.current(me.id, "relation")) {
            if (jid.equals(r.get("jid").getAsString())) {
                return r.deepCopy();
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("jid", jid);
        r.addProperty("remarkName", "");
        r.addProperty("tag", "");
        r.addProperty("unDisturb", "0");
        return r;
    }

    /**
     * Adds what me's card of u shows about their relation (Contacts_UserInfo_V2 reads it from
     * 002009's userInfo): isJoined (friends), tag, remarkName, unDisturb, isBlack, praiseNum.
     */
    static void relation(Store store, Store.User me, Store.User u, JsonObject info) {
        boolean friend = store.has(me.id, "user", u.jid());
        JsonObject r = relation(store, me, u.jid());
        String tag = r.get("tag").getAsString();
        info.addProperty("isJoined", friend ? "1" : "0");
        info.addProperty("tag", tag.isEmpty() && friend ? "好友" : tag);
        info.addProperty("remarkName", r.get("remarkName").getAsString());
        info.addProperty("unDisturb", r.get("unDisturb").getAsString());
        info.addProperty("isBlack", store.has(me.id, "black", u.jid()) ? "1" : "0");
        info.addProperty("praiseNum", String.valueOf(store.current(u.id, "praise").size()));
    }

    /** u as an item of me's friend list ("user", synced as addUserList). */
    private JsonObject friendItem(Store.User me, Store.User u) {
        JsonObject o = contact(u);
        relation(store, me, u, o);
        o.remove("isBlack");
        o.remove("praiseNum");
        o.addProperty("isJoined", "1");
        if (o.get("tag").getAsString().isEmpty()) {
            o.addProperty("tag", "好友");
        }
        return o;
    }

    private Store.User user(Call c, String key) throws Failure {
        Store.User u = store.find(c.str(key));
        if (u == null) {
            throw new Failure(1, "用户不存在");
        }
        return u;
    }

    // ---------------------------------------------------------------- friends

    private void befriend(Store.User me, Store.User u) {
        store.record(me.id, "user", u.jid(), friendItem(me, u), true);
    }

    private void keep(Store.User me, Store.User u, String key, String value) {
        JsonObject r = relation(store, me, u.jid());
        r.addProperty(key, value);
        store.record(me.id, "relation", u.jid(), r, true);
        if (store.has(me.id, "user", u.jid())) {
            befriend(me, u); // the synced friend item shows the change
        }
    }

    /** A friend event to the other user, as a chat push from the one who acts. */
    private void event(Store.User from, Store.User to, int type, String content, JsonObject extra) {
        NxinComponent chat = server.chat.component();
        if (chat != null) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("type", String.valueOf(type));
            m.put("content", content);
            if (extra != null) {
                m.put("extra", extra.toString());
            }
            chat.push(to.jid(), NORMAL, from.jid(), m);
        }
    }

    /** Both become friends; the other one is told with the new friend's card (type 19). */
    private void makeFriends(Store.User me, Store.User u, String content) {
        befriend(me, u);
        befriend(u, me);
        JsonObject extra = new JsonObject();
        extra.addProperty("ret", 0);
        extra.add("oaUserInfo", friendItem(u, me));
        event(me, u, VERIFIED, content, extra);
    }

    /** 006001 {archiveId, remark}: added at once when u asks no verification (isPass "0"). */
    private Reply add(Call c) throws Failure {
        Store.User me = c.user();
        Store.User u = user(c, "archiveId");
        if (u == me) {
            throw new Failure(1, "不能添加自己为好友");
        }
        boolean pass = !"1".equals(u.isPass) || store.has(u.id, "user", me.jid());
        if (pass) {
            if (!c.str("remark").isEmpty()) {
                keep(me, u, "remarkName", c.str("remark"));
            }
            makeFriends(me, u, "我已添加你为好友，现在我们可以开始聊天了");
        }
        return new Reply().attr("isPass", pass);
    }

    /** 006002 {archiveId, verifyMessage, remark}: a request that u sees in 006005. */
    private Reply request(Call c) throws Failure {
        Store.User me = c.user();
        Store.User u = user(c, "archiveId");
        if (u == me) {
            throw new Failure(1, "不能添加自己为好友");
        }
        ask(me, u, c.str("verifyMessage"), c.str("remark"));
        return new Reply();
    }

    private void ask(Store.User me, Store.User u, String message, String remark) {
        Request r = null;
        for (Request open : requests.values()) {
            if (open.from == me && open.to == u && open.status.equals("0")) {
                r = open;
            }
        }
        if (r == null) {
            r = new Request(me, u);
            requests.put(r.id, r);
        }
        r.message = message;
        r.remark = remark;
        event(me, u, VERIFY, message, null);
    }

    /** 006003 {verifyId, verifyRemark}: the request to me is accepted. */
    private Reply accept(Call c) throws Failure {
        Request r = requests.get(c.str("verifyId"));
        if (r == null || r.to != c.user()) {
            throw new Failure(1, "好友申请不存在");
        }
        r.status = "1";
        if (!c.str("verifyRemark").isEmpty()) {
            keep(r.to, r.from, "remarkName", c.str("verifyRemark"));
        }
        if (r.remark != null && !r.remark.isEmpty()) {
            keep(r.from, r.to, "remarkName", r.remark);
        }
        makeFriends(r.to, r.from, "我通过了你的好友验证请求，现在我们可以开始聊天了");
        JsonObject extra = new JsonObject(); // the one who accepts is told too, with the new friend's card
        extra.addProperty("ret", 0);
        extra.add("oaUserInfo", friendItem(r.to, r.from));
        event(r.from, r.to, VERIFIED, "你通过了我的好友验证请求，现在我们可以开始聊天了", extra);
        return new Reply();
    }

    /** 006004 {archiveId}: the friendship ends on both sides. */
    private Reply delete(Call c) throws Failure {
        Store.User me = c.user();
        Store.User u = user(c, "archiveId");
        unfriend(me, u);
        unfriend(u, me);
        event(me, u, DELFRIEND, "", null);
        return new Reply();
    }

    private void unfriend(Store.User me, Store.User u) {
        store.record(me.id, "user", u.jid(), contact(u), false);
    }

    /** 006005: the requests to me (AddFriendsParser), newest first. */
    private Reply requests(Call c) {
        Store.User me = c.user();
        List<Request> mine = new ArrayList<>();
        requests.values().stream().filter(r -> r.to == me).forEach(mine::add);
        mine.sort(Comparator.comparingLong((Request r) -> r.time).reversed());
        JsonArray list = new JsonArray();
        for (Request r : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("verifyId", r.id);
            o.addProperty("fromArchiveId", r.from.archiveId);
            o.addProperty("toArchiveId", me.archiveId);
            o.addProperty("nickName", r.from.nickName);
            o.addProperty("headIcon", r.from.headIcon);
            o.addProperty("verifyMessage", r.message);
            o.addProperty("verifyStatus", r.status);
            list.add(o);
        }
        return new Reply().domain("verifyList", list);
    }

    /** 006006 {archiveIds}: the chosen recommended people are added, or asked when they verify. */
    private Reply interest(Call c) {
        Store.User me = c.user();
        for (String id : c.str("archiveIds").split(",")) {
            Store.User u = store.find(id.trim());
            if (u == null || u == me || store.has(me.id, "user", u.jid())) {
                continue;
            }
            if ("1".equals(u.isPass)) {
                ask(me, u, "", "");
            } else {
                makeFriends(me, u, "我已添加你为好友，现在我们可以开始聊天了");
            }
        }
        return new Reply();
    }

    /**
     * At a user's first login, the people of the industry it chose (place level1) whom it has not
     * added, a page of six as the message tab's interest dialog shows them: a chat push (body 7,
     * type 25 "recommend_contact_interest", data [{id, icon, name}]).
     */
    static void recommend(ServiceServer server, Store.User u) {
        String industry = u.place.getOrDefault("level1", "");
        NxinComponent chat = server.chat.component();
        JsonArray data = new JsonArray();
        for (Store.User other : server.store.users.values()) {
            if (!industry.isEmpty() && !industry.equals("0") && other != u && industry.equals(other.place.get("level1"))
                    && !server.store.has(u.id, "user", other.jid()) && data.size() < 6) {
                data.add(CircleApi.json("id", other.archiveId, "icon", other.headIcon, "name", CircleApi.name(other)));
            }
        }
        if (chat != null && data.size() > 0) {
            chat.push(u.jid(), NORMAL, null, Map.of("type", "25",
                    "content", CircleApi.json("type", "recommend_contact_interest", "data", data).toString()));
        }
    }

    /** 006007 {fjid, undisturb}: do-not-disturb for one chat partner. */
    private Reply undisturb(Call c) throws Failure {
        keep(c.user(), user(c, "fjid"), "unDisturb", "true".equals(c.str("undisturb")) ? "1" : "0");
        return new Reply();
    }

    /** 003007 {lableName, contactArchiveId} and 003008 {remarkName, contactArchiveId}. */
    private Reply setRelation(Call c, String who, String key, String value) throws Failure {
        keep(c.user(), user(c, who), key, value);
        return new Reply();
    }

    /** 014001/014002 {blackId}: into or out of my blacklist; blacklisting also ends my friendship. */
    private Reply black(Call c, boolean add) throws Failure {
        Store.User me = c.user();
        Store.User u = user(c, "blackId");
        JsonObject item = new JsonObject();
        item.addProperty("blackId", u.archiveId);
        item.addProperty("jid", u.jid());
        item.addProperty("nickName", u.nickName);
        item.addProperty("headIcon", u.headIcon);
        store.record(me.id, "black", u.jid(), item, add);
        if (add && store.has(me.id, "user", u.jid())) {
            unfriend(me, u);
        }
        return new Reply();
    }

    // ---------------------------------------------------------------- praise, search, shake

    /** 016001 {toId, anonymous, remark}: one praise per person. */
    private Reply praise(Call c) throws Failure {
        Store.User me = c.user();
        Store.User u = user(c, "toId");
        if (u == me || store.has(u.id, "praise", me.id)) {
            throw new Failure(1, u == me ? "不能给自己点赞" : "已经赞过了");
        }
        JsonObject item = new JsonObject();
        item.addProperty("fromArchiveId", me.archiveId);
        item.addProperty("nickName", me.nickName);
        item.addProperty("headIcon", me.headIcon);
        item.addProperty("anonymous", c.str("anonymous"));
        item.addProperty("remark", c.str("remark"));
        item.addProperty("time", System.currentTimeMillis());
        store.record(u.id, "praise", me.id, item, true);
        return new Reply();
    }

    /** 016002 {toId}: canPraise, isPraised. */
    private Reply canPraise(Call c) throws Failure {
        Store.User me = c.user();
        Store.User u = user(c, "toId");
        boolean praised = store.has(u.id, "praise", me.id);
        return new Reply().attr("canPraise", u != me && !praised).attr("isPraised", praised);
    }

    /** 002025 {archiveId|jid}: the friends that I and the user both have. */
    private Reply commonFriends(Call c) throws Failure {
        Store.User me = c.user();
        Store.User u = user(c, c.attrs.has("archiveId") ? "archiveId" : "jid");
        JsonArray infos = new JsonArray();
        for (JsonObject friend : store.current(me.id, "user")) {
            if (store.has(u.id, "user", friend.get("jid").getAsString())) {
                JsonObject o = new JsonObject();
                o.addProperty("archiveId", friend.get("archiveId").getAsString());
                o.addProperty("icon", friend.get("headIcon").getAsString());
                infos.add(o);
            }
        }
        return new Reply().domain("infos", infos);
    }

    /** 002008 {searchKey, currentPage from 1}: users whose name, account or phone holds the key. */
    private Reply search(Call c) {
        Store.User me = c.user();
        String key = c.str("searchKey").trim().toLowerCase();
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u != me && !key.isEmpty() && (u.nickName.toLowerCase().contains(key) || u.realName.contains(key)
                    || u.loginName.toLowerCase().contains(key) || u.mobilePhone.contains(key))) {
                found.add(u);
            }
        }
        found.sort(Comparator.comparingLong(u -> Long.parseLong(u.id)));
        int page = Math.max(1, parseInt(c.str("currentPage"), 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
            JsonObject o = contact(found.get(i));
            o.addProperty("remarkName", relation(store, me, found.get(i).jid()).get("remarkName").getAsString());
            list.add(o);
        }
        return new Reply().domain("userList", list);
    }

    static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** 002015 v2 {mobileNums}: which of the numbers have an account (addressBookInfo). */
    private Reply phoneContacts(Call c) {
        Store.User me = c.user();
        JsonArray list = new JsonArray();
        for (String phone : c.str("mobileNums").split(",")) {
            Store.User u = store.byPhone(phone.trim());
            JsonObject o = new JsonObject();
            o.addProperty("mobilePhone", phone.trim());
            if (u != null && u != me) {
                o.addProperty("archiveId", u.archiveId);
                o.addProperty("name", u.nickName);
            }
            list.add(o);
        }
        return new Reply().domain("addressBookInfo", list);
    }

    /**
     * 020009 {longitude, latitude, type}: type 1 finds the nearest other user who shook within
     * SHAKE_WINDOW; r=2 when there is none. Type 2 looks for shops, which this stand-in has none of.
     */
    private Reply shake(Call c) throws Failure {
        Store.User me = c.user();
        Shake mine;
        try {
            mine = new Shake(me, Double.parseDouble(c.str("longitude")), Double.parseDouble(c.str("latitude")));
        } catch (NumberFormatException e) {
            throw new Failure(1, "未能获取位置");
        }
        shakes.put(me.id, mine);
        if (parseInt(c.str("type"), 1) != 1) {
            throw new Failure(2, "没有找到附近的商家");
        }
        Shake best = null;
        for (Shake s : shakes.values()) {
            if (s.user != me && mine.time - s.time <= SHAKE_WINDOW
                    && (best == null || meters(mine, s) < meters(mine, best))) {
                best = s;
            }
        }
        if (best == null) {
            throw new Failure(2, "没有找到同一时刻摇晃手机的人");
        }
        double m = meters(mine, best);
        Store.User u = best.user;
        return new Reply().attr("archiveId", u.archiveId).attr("nickName", u.nickName).attr("headIcon", u.headIcon)
                .attr("sex", parseInt(u.sex, 0)).attr("type", 1)
                .attr("distance", m < 1000 ? Math.round(m) + "米" : String.format("%.1f公里", m / 1000));
    }

    /** Great-circle distance in metres. */
    static double meters(Shake a, Shake b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
