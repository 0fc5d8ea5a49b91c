/*
 * Stand-in for the service's note and organization codes: notes a user keeps
 * about a contact or an organization (103001 add, 103002 delete, 103003 list) and its credentials
 * (103004 save a picture, 103005 the document types with the pictures saved), and organizations
 * (103009 create, 103010 invite, 103011 remove members or quit, 103012 disband, 103013 members,
 * 103014 company page, 103015 clients, 103016 edit). Members hear of joining, removal and
 * disbanding over chat (body 9, OrganizeDispatcher). Unregistered phones named as members get an
 * account. Each member's organizations are also kept in Store's "organize" list, which the company
 * switcher's 103008 (HomeApi) lists. The seed data's organizations, with their clients, are
 * there from the start. All in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import stubs.server.ServiceServer.Call;
import stubs.server.ServiceServer.Failure;
import stubs.server.ServiceServer.Reply;

import static stubs.server.CircleApi.json;
import static stubs.server.CircleApi.name;
import static stubs.server.CircleApi.num;
import static stubs.server.CircleApi.str;

class NoteApi {
    static final int PAGE = 10;
    /** credential types: type|title|slot code:slot title:width/height ratio,... */
    static final String[] CREDITS = {
            "1|身份证|front:身份证正面:1.58,back:身份证反面:1.58", "2|营业执照|license:营业执照:0.7",
            "3|动物防疫条件合格证|epidemic:动物防疫条件合格证:0.7"};
    static final int ORGANIZE_SAVE = 1, ORGANIZE_DISBANDED = 3, ORGANIZE_REMOVED = 4;

    static class Note {
        final long rid, created = System.currentTimeMillis();
        final String owner, about;
        final JsonObject fields;

        Note(long rid, String owner, String about, JsonObject fields) {
            this.rid = rid;
            this.owner = owner;
            this.about = about;
            this.fields = fields;
        }
    }

    static class Organization {
        final String oid;
        final long created = System.currentTimeMillis();
        String admin, title, headIcon = "", industry, province, city, country, address = "", tel = "", site = "";
        final Set<String> members = new LinkedHashSet<>();
        /** clients: organizations (oids) and people (user ids) */
        final Set<String> companyClients = new LinkedHashSet<>(), privateClients = new LinkedHashSet<>();

        Organization(String oid) {
            this.oid = oid;
        }
    }

    private final Store store;
    private final AtomicLong ids = new AtomicLong(7000);
    private final Map<Long, Note> notes = new LinkedHashMap<>();
    /** owner user id + "|" + contact archive id + "|" + type + "|" + slot code -> picture url */
    private final Map<String, String> credits = new LinkedHashMap<>();
    private final Map<String, Organization> organizations = new LinkedHashMap<>();

    private NoteApi(ServiceServer server) {
        this.store = server.store;
        for (JsonElement e : server.catalogue.getAsJsonArray("organizations")) {
            JsonObject seed = e.getAsJsonObject();
            Organization o = new Organization(str(seed, "oid"));
            o.title = str(seed, "title");
            o.industry = str(seed, "industry");
            o.province = str(seed, "province");
            o.city = str(seed, "city");
            o.country = str(seed, "country");
            o.admin = store.byPhone(str(seed, "admin")).id;
            seed.getAsJsonArray("members").forEach(m -> o.members.add(store.byPhone(m.getAsString()).id));
            o.members.forEach(id -> listed(o, id, true));
            seed.getAsJsonArray("companyClients").forEach(m -> o.companyClients.add(m.getAsString()));
            seed.getAsJsonArray("privateClients").forEach(m -> o.privateClients.add(store.byPhone(m.getAsString()).id));
            organizations.put(o.oid, o);
        }
    }

    static void install(ServiceServer server) {
        NoteApi a = new NoteApi(server);
        server.api("103001", true, a::addNote);
        server.api("103002", true, a::deleteNote);
        server.api("103003", true, a::noteList);
        server.api("103004", true, a::saveCredit);
        server.api("103005", true, a::creditList);
        server.api("103009", true, a::create);
        server.api("103010", true, a::invite);
        server.api("103011", true, a::removeMembers);
        server.api("103012", true, a::disband);
        server.api("103013", true, a::members);
        server.api("103014", true, a::company);
        server.api("103015", true, a::clients);
        server.api("103016", true, a::edit);
    }

    // ---------------------------------------------------------------- notes

    /** What toArchiveId names: an organization (its oid) or a user (the archive id). */
    private String about(Call c) throws Failure {
        String id = c.str("toArchiveId");
        return organizations.containsKey(id) ? id : CircleApi.get().user(id).archiveId;
    }

    /** 103001: a note about toArchiveId (content, images, video, videoCover, location); attrs id, createTime. */
    private synchronized Reply addNote(Call c) throws Failure {
        String about = about(c);
        JsonObject f = json("content", c.str("content"));
        for (String key : new String[]{"images", "video", "videoCover", "location"}) {
            if (c.attrs.has(key)) {
                f.add(key, c.attrs.get(key).deepCopy());
            }
        }
        if (c.str("content").trim().isEmpty() && !f.has("images") && !f.has("video")) {
            throw new Failure(1, "请输入内容");
        }
        Note n = new Note(ids.incrementAndGet(), c.user().id, about, f);
        notes.put(n.rid, n);
        return new Reply().attr("id", String.valueOf(n.rid)).attr("createTime", String.valueOf(n.created));
    }

    private synchronized Reply deleteNote(Call c) throws Failure {
        Note n = notes.get(num(c.str("rid"), -1));
        if (n == null || !n.owner.equals(c.user().id)) {
            throw new Failure(1, "记录不存在");
        }
        notes.remove(n.rid);
        return new Reply();
    }

    /** 103003: the caller's notes about toArchiveId, newest first, 10 after rid. */
    private synchronized Reply noteList(Call c) {
        long after = num(c.str("rid"), Long.MAX_VALUE);
        List<Note> list = new ArrayList<>(notes.values());
        JsonArray docs = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            Note n = list.get(i);
            if (n.owner.equals(c.user().id) && n.about.equals(c.str("toArchiveId")) && n.rid < after && docs.size() < PAGE) {
                JsonObject d = json("rid", String.valueOf(n.rid), "content", str(n.fields, "content"),
                        "datetime", String.valueOf(n.created), "image", n.fields.has("images") ? n.fields.get("images") : new JsonArray());
                for (String key : new String[]{"video", "videoCover", "location"}) {
                    if (n.fields.has(key)) {
                        d.add(key, n.fields.get(key));
                    }
                }
                docs.add(d);
            }
        }
        return new Reply().domain("documents", docs);
    }

    /** 103004: pictures (code, url) of one credential type of toArchiveId. */
    private synchronized Reply saveCredit(Call c) throws Failure {
        String about = about(c);
        JsonArray images = c.attrs.has("images") ? c.attrs.getAsJsonArray("images") : new JsonArray();
        for (JsonElement e : images) {
            JsonObject i = e.getAsJsonObject();
            if (!slotExists(c.str("type"), str(i, "code"))) {
                throw new Failure(1, "证照类型不存在");
            }
            credits.put(c.user().id + "|" + about + "|" + c.str("type") + "|" + str(i, "code"), str(i, "url"));
        }
        return new Reply();
    }

    private static boolean slotExists(String type, String code) {
        for (String line : CREDITS) {
            if (line.startsWith(type + "|") && ("," + line.split("\\|")[2]).contains("," + code + ":")) {
                return true;
            }
        }
        return false;
    }

    /** 103005: documents [{title, type, images [{code, defaultUrl, title, url, ratio}]}] for toArchiveId. */
    private synchronized Reply creditList(Call c) {
        JsonArray docs = new JsonArray();
        for (String line : CREDITS) {
            String[] f = line.split("\\|");
            JsonArray images = new JsonArray();
            for (String slot : f[2].split(",")) {
                String[] s = slot.split(":");
                String url = credits.getOrDefault(c.user().id + "|" + c.str("toArchiveId") + "|" + f[0] + "|" + s[0], "");
                images.add(json("code", s[0], "defaultUrl", "", "title", s[1], "url", url, "ratio", Double.parseDouble(s[2])));
            }
            docs.add(json("title", f[1], "type", Integer.parseInt(f[0]), "images", images));
        }
        return new Reply().domain("documents", docs);
    }

    // ---------------------------------------------------------------- organizations

    /** Keeps the member's organization list ("organize" in Store, what 103008 lists) in step. */
    private void listed(Organization o, String userId, boolean member) {
        store.record(userId, "organize", o.oid, json("id", o.oid, "title", o.title), member);
    }

    private Organization organization(String oid, Call c, boolean adminOnly) throws Failure {
        Organization o = organizations.get(oid);
        if (o == null) {
            throw new Failure(1, "组织不存在或已解散");
        }
        if (!o.members.contains(c.user().id) || adminOnly && !o.admin.equals(c.user().id)) {
            throw new Failure(1, adminOnly ? "只有管理员可以操作" : "您不是该组织成员");
        }
        return o;
    }

    /** Adds the members of a create/invite request; domains.users [{t1 archiveId, t2 phone}] for those named by phone. */
    private JsonArray addMembers(Organization o, JsonObject attrs) throws Failure {
        JsonArray users = new JsonArray();
        List<Store.User> added = new ArrayList<>();
        for (JsonElement g : attrs.has("members") ? attrs.getAsJsonArray("members") : new JsonArray()) {
            JsonObject group = g.getAsJsonObject();
            for (JsonElement e : group.has("data") ? group.getAsJsonArray("data") : new JsonArray()) {
                Store.User u;
                if ("createUser".equals(str(group, "type"))) {
                    String phone = str(e.getAsJsonObject(), "phone").trim();
                    if (!phone.matches("1\\d{10}")) {
                        throw new Failure(1, "手机号格式不正确：" + phone);
                    }
                    u = store.byPhone(phone);
                    if (u == null) {
                        u = store.createUser(phone);
                        u.realName = str(e.getAsJsonObject(), "name");
                    }
                    users.add(json("t1", u.archiveId, "t2", phone));
                } else {
                    u = CircleApi.get().user(e.getAsString());
                }
                if (o.members.add(u.id)) {
                    added.add(u);
                    listed(o, u.id, true);
                }
            }
        }
        for (Store.User u : added) {
            notice(u, o, ORGANIZE_SAVE, "您已加入组织" + o.title);
        }
        return users;
    }

    /** Tells a member about the organization over chat (organize notice: type, data). */
    private void notice(Store.User to, Organization o, int type, String summary) {
        if (!to.id.equals(o.admin) || type != ORGANIZE_SAVE) {
            JsonObject data = json("msgId", Store.randomHex(8), "oid", o.oid, "icon", o.headIcon, "title", o.title,
                    "summary", summary, "auth", "-1", "datetime", String.valueOf(System.currentTimeMillis()));
            CircleApi.get().push(to, 9, Map.of("type", String.valueOf(type), "data", data.toString()));
        }
    }

    private void setFields(Organization o, Call c) {
        o.title = c.str("title");
        o.headIcon = c.str("headIcon");
        o.industry = c.str("industry");
        o.province = c.str("province");
        o.city = c.str("city");
        o.country = c.str("country");
    }

    /** 103009: the caller creates an organization and is its admin; attrs oid, datetime, auth, admin*. */
    private synchronized Reply create(Call c) throws Failure {
        if (c.str("title").trim().length() < 3 || c.str("title").trim().length() > 20) {
            throw new Failure(1, "组织名称需为3到20个字");
        }
        Organization o = new Organization("o" + ids.incrementAndGet());
        setFields(o, c);
        o.admin = c.user().id;
        o.members.add(o.admin);
        listed(o, o.admin, true);
        JsonArray users = addMembers(o, c.attrs);
        organizations.put(o.oid, o);
        Store.User me = c.user();
        return new Reply().attr("oid", o.oid).attr("datetime", String.valueOf(o.created)).attr("auth", "-1")
                .attr("adminJID", me.jid()).attr("adminName", name(me)).attr("adminPhone", me.mobilePhone)
                .domain("users", users);
    }

    /** 103010: a member adds members. */
    private synchronized Reply invite(Call c) throws Failure {
        Organization o = organization(c.str("oid"), c, false);
        return new Reply().domain("users", addMembers(o, c.attrs));
    }

    /** 103011: type 1 the admin removes archiveIds, type 2 the caller quits. */
    private synchronized Reply removeMembers(Call c) throws Failure {
        boolean quit = "2".equals(c.str("type"));
        Organization o = organization(c.str("oid"), c, !quit);
        if (quit) {
            if (o.admin.equals(c.user().id)) {
                throw new Failure(1, "管理员不能退出组织，请解散组织");
            }
            o.members.remove(c.user().id);
            listed(o, c.user().id, false);
            return new Reply();
        }
        for (JsonElement e : c.attrs.has("archiveIds") ? c.attrs.getAsJsonArray("archiveIds") : new JsonArray()) {
            Store.User u = store.find(e.getAsString());
            if (u != null && !u.id.equals(o.admin) && o.members.remove(u.id)) {
                listed(o, u.id, false);
                notice(u, o, ORGANIZE_REMOVED, "您已被移出组织" + o.title);
            }
        }
        return new Reply();
    }

    /** 103012: the admin disbands the organization. */
    private synchronized Reply disband(Call c) throws Failure {
        Organization o = organization(c.str("oid"), c, true);
        organizations.remove(o.oid);
        for (String id : o.members) {
            Store.User u = store.find(id);
            listed(o, id, false);
            if (u != null && !id.equals(o.admin)) {
                notice(u, o, ORGANIZE_DISBANDED, "组织" + o.title + "已解散");
            }
        }
        return new Reply();
    }

    /** 103013: domains admin {archiveId, headIcon, name} and infos (the other members). */
    private synchronized Reply members(Call c) throws Failure {
        Organization o = organization(c.str("oid"), c, false);
        JsonArray infos = new JsonArray();
        JsonObject admin = null;
        for (String id : o.members) {
            Store.User u = store.find(id);
            JsonObject m = json("archiveId", CircleApi.archive(u), "headIcon", CircleApi.icon(u), "name", name(u));
            if (id.equals(o.admin)) {
                admin = m;
            } else {
                infos.add(m);
            }
        }
        return new Reply().domain("admin", admin).domain("infos", infos);
    }

    /** 103014: the company page (domains.info) of cid (a client company, seen from organization oid), else of oid. */
    private synchronized Reply company(Call c) throws Failure {
        Organization o = organizations.containsKey(c.str("cid")) ? organizations.get(c.str("cid")) : organizations.get(c.str("oid"));
        if (o == null) {
            throw new Failure(1, "组织不存在或已解散");
        }
        Store.User admin = store.find(o.admin);
        JsonArray func = new JsonArray();
        func.add(json("title", "随手记", "image", "", "url", "", "nativeCode", "suishouji"));
        return new Reply().domain("info", json("title", o.title, "headIcon", o.headIcon, "industry", o.industry,
                "province", o.province, "city", o.city, "country", o.country, "address", o.address, "site", o.site,
                "tel", o.tel, "auth", "-1", "adminJID", admin == null ? "" : admin.jid(), "adminName", name(admin),
                "adminPhone", admin == null ? "" : admin.mobilePhone, "isJoin", o.members.contains(c.user().id),
                "relation", "", "business", json("funcTitle", "企业窗口", "func", func)));
    }

    /** 103015: the organization's customers, companies (cid, name, headIcon, auth) and people (archiveId, name, headIcon). */
    private synchronized Reply clients(Call c) throws Failure {
        Organization o = organization(c.str("oid"), c, false);
        JsonArray companies = new JsonArray(), people = new JsonArray();
        for (String cid : o.companyClients) {
            Organization client = organizations.get(cid);
            if (client != null) {
                companies.add(json("cid", cid, "name", client.title, "headIcon", client.headIcon, "auth", "-1"));
            }
        }
        for (String id : o.privateClients) {
            Store.User u = store.find(id);
            people.add(json("archiveId", u.archiveId, "name", name(u), "headIcon", u.headIcon));
        }
        return new Reply().domain("companyCustomer", companies).domain("privateCustomer", people);
    }

    /** 103016: the admin edits the company details. */
    private synchronized Reply edit(Call c) throws Failure {
        Organization o = organization(c.str("oid"), c, true);
        if (c.str("title").trim().isEmpty()) {
            throw new Failure(1, "请输入组织名称");
        }
        setFields(o, c);
        o.address = c.str("address");
        o.tel = c.str("tel");
        o.site = c.str("site");
        o.members.forEach(id -> listed(o, id, true));
        return new Reply();
    }
}
