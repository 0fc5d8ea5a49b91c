/*
 * Stand-in for the service's group codes: room and members 040001, settings
 * 040002 (topic, do-not-disturb, description, join confirmation), join and invite 040004 with the
 * owner's confirmation of join requests (notice 040005, confirm 040006), group search and
 * recommendations 040007, the member's room list 002004, members 002005 and group files (009001
 * add, 009003 list, 009002 delete). The groups are Store.rooms, the ones the chat component
 * (NxinComponent) creates and fans messages out for; changes reach the members through it as
 * group pushes (body 2), join requests reach the owner as a notice push (body 7, type 29).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.ServiceServer.Call;
import stubs.server.ServiceServer.Failure;
import stubs.server.ServiceServer.Reply;

class GroupApi {
    static final int INVITE = 7, UPDATE = 11, DESC_UPDATE = 28, JOIN_CONFIRM = 30, NOTICE = 29;
    static final int PAGE = 10, MAX_MEMBERS = 500;

    /** A join request waiting for the owner (040004 with join confirmation on). */
    static class Notice {
        private static final java.util.concurrent.atomic.AtomicLong IDS = new java.util.concurrent.atomic.AtomicLong();
        /** numeric: the app keeps it as its notice table's INTEGER key */
        final String id = String.valueOf(IDS.incrementAndGet());
        final String roomId;
        final Store.User from;
        final List<String> jids;
        final String content;
        boolean confirmed;

        Notice(String roomId, Store.User from, List<String> jids, String content) {
            this.roomId = roomId;
            this.from = from;
            this.jids = jids;
            this.content = content;
        }
    }

    /** A file of a group (009001). */
    static class GroupFile {
        final String code;
        final String roomId;
        final Store.User owner;
        final JsonObject info;
        final long time = System.currentTimeMillis();

        GroupFile(String code, String roomId, Store.User owner, JsonObject info) {
            this.code = code;
            this.roomId = roomId;
            this.owner = owner;
            this.info = info;
        }
    }

    private final ServiceServer server;
    private final Store store;
    private final Map<String, Notice> notices = new ConcurrentHashMap<>();
    private final Map<String, GroupFile> files = new ConcurrentHashMap<>();
    /** "roomId jid" of the members who turned do-not-disturb on */
    private final Set<String> undisturbed = ConcurrentHashMap.newKeySet();

    private GroupApi(ServiceServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void install(ServiceServer server) {
        GroupApi a = new GroupApi(server);
        server.api("040001", true, a::info);
        server.api("040002", true, a::settings);
        server.api("040004", true, a::join);
        server.api("040005", true, a::notice);
        server.api("040006", true, a::confirm);
        server.api("040007", true, a::search);
        server.api("002004", true, a::rooms);
        server.api("002005", true, a::members);
        server.api("009001", true, a::addFile);
        server.api("009003", true, a::files);
        server.api("009002", true, a::deleteFile);
    }

    private Store.Room room(Call c, int missing) throws Failure {
        Store.Room room = store.rooms.get(c.str("roomId"));
        if (room == null) {
            throw new Failure(missing, "群不存在");
        }
        return room;
    }

    private static String name(Store.User u) {
        return u.nickName.isEmpty() ? u.loginName : u.nickName;
    }

    /** The room as ChatRoomParser reads it, with the caller's do-not-disturb. */
    private JsonObject roomItem(Call c, Store.Room room, String jid) {
        JsonObject o = room.item();
        o.addProperty("undisturb", undisturbed.contains(room.id + " " + jid));
        o.addProperty("dimension", c.base + "/qr?roomId=" + room.id);
        o.addProperty("authStatus", "0");
        o.addProperty("authType", "0");
        return o;
    }

    /** The room in the member's synced room list. */
    private void recordRoom(Call c, Store.Room room, String jid) {
        Store.User u = store.find(jid);
        if (u != null) {
            store.record(u.id, "room", room.id, roomItem(c, room, jid), true);
        }
    }

    /** The members as ChatRoomMemberParser reads them (remarkName: the caller's remark). */
    private JsonArray people(Store.User me, List<String> jids) {
        JsonArray list = new JsonArray();
        for (String jid : jids) {
            Store.User u = store.find(jid);
            if (u != null) {
                JsonObject o = new JsonObject();
                o.addProperty("jid", u.jid());
                o.addProperty("nickName", u.nickName);
                o.addProperty("realName", u.realName.isEmpty() ? name(u) : u.realName);
                o.addProperty("headIcon", u.headIcon);
                o.addProperty("remarkName", ContactsApi.relation(store, me, u.jid()).get("remarkName").getAsString());
                list.add(o);
            }
        }
        return list;
    }

    private List<String> memberList(Store.Room room) {
        synchronized (store.rooms) {
            return new ArrayList<>(room.members);
        }
    }

    private void toRoom(Store.Room room, Store.User from, Map<String, String> attrs, List<String> to) {
        NxinComponent chat = server.chat.component();
        if (chat != null) {
            chat.toRoom(room, from, attrs, to);
        }
    }

    // ---------------------------------------------------------------- rooms

    /** 040001 {roomId, memberVersion}: the room and all its members; r=2 when it is gone. */
    private Reply info(Call c) throws Failure {
        Store.Room room = room(c, 2);
        JsonObject member = new JsonObject();
        member.add("add", people(c.user(), memberList(room)));
        member.add("delete", new JsonArray());
        member.addProperty("memberVersion", String.valueOf(store.version()));
        return new Reply().domain("room", roomItem(c, room, c.user().jid())).domain("member", member);
    }

    /** 040002 {roomId, topic | undisturb | description | joinConfirm}: members change the room. */
    private Reply settings(Call c) throws Failure {
        Store.User me = c.user();
        Store.Room room = room(c, 2);
        Map<String, String> event = new LinkedHashMap<>();
        List<String> members;
        synchronized (store.rooms) {
            if (!room.members.contains(me.jid())) {
                throw new Failure(1, "你已不在该群中");
            }
            if (c.attrs.has("undisturb")) {
                String key = room.id + " " + me.jid();
                if ("true".equals(c.str("undisturb"))) {
                    undisturbed.add(key);
                } else {
                    undisturbed.remove(key);
                }
                recordRoom(c, room, me.jid());
            }
            if (c.attrs.has("topic")) {
                room.topic = c.str("topic");
                event.put("type", String.valueOf(UPDATE));
            }
            if (c.attrs.has("description")) {
                room.description = c.str("description");
                room.descUpdateTime = String.valueOf(System.currentTimeMillis());
                event.put("type", String.valueOf(DESC_UPDATE));
                event.put("description", room.description);
                event.put("descUpdateTime", room.descUpdateTime);
            }
            if (c.attrs.has("joinConfirm")) {
                room.joinConfirm = c.str("joinConfirm");
                event.put("type", String.valueOf(JOIN_CONFIRM));
                event.put("joinConfirm", room.joinConfirm);
            }
            members = new ArrayList<>(room.members);
            if (!event.isEmpty()) {
                members.forEach(j -> recordRoom(c, room, j));
            }
        }
        if (!event.isEmpty()) {
            event.put("content", "");
            toRoom(room, me, event, members);
        }
        return new Reply();
    }

    /**
     * 040004 v2 {roomId, joinType, toJID "jid:name,…", content, reason}: the people join; -1 full,
     * -2 no such room, -3 all are members already, -4 the owner must confirm (with reason: the
     * request goes to the owner as a notice).
     */
    private Reply join(Call c) throws Failure {
        Store.User me = c.user();
        Store.Room room = room(c, -2);
        List<String> jids = new ArrayList<>();
        for (String part : c.str("toJID").split(",")) {
            Store.User u = store.find(part.contains(":") ? part.substring(0, part.indexOf(':')).trim() : part.trim());
            if (u != null && !jids.contains(u.jid())) {
                jids.add(u.jid());
            }
        }
        Notice notice = null;
        synchronized (store.rooms) {
            jids.removeIf(room.members::contains);
            if (jids.isEmpty()) {
                throw new Failure(-3, "所选的人已经在群里了");
            }
            if (room.members.size() + jids.size() > MAX_MEMBERS) {
                throw new Failure(-1, "群已满");
            }
            if ("1".equals(room.joinConfirm) && !room.owner.equals(me.jid())) {
                if (!c.attrs.has("reason")) {
                    throw new Failure(-4, "加入该群需要群主确认");
                }
                notice = new Notice(room.id, me, jids, c.str("content"));
                notices.put(notice.id, notice);
            }
        }
        if (notice != null) {
            tellOwner(room, notice, c.str("reason"));
        } else {
            admit(c, room, jids, c.str("content"));
        }
        return new Reply();
    }

    /** The people become members; every member gets the invite (type 7) from the owner. */
    private void admit(Call c, Store.Room room, List<String> jids, String content) {
        List<String> members;
        synchronized (store.rooms) {
            jids.removeIf(j -> !room.members.add(j));
            jids.forEach(j -> recordRoom(c, room, j));
            members = new ArrayList<>(room.members);
        }
        Store.User owner = store.find(room.owner);
        if (!jids.isEmpty() && owner != null) {
            Map<String, String> event = new LinkedHashMap<>();
            event.put("type", String.valueOf(INVITE));
            event.put("toJID", String.join(",", jids));
            event.put("content", content);
            toRoom(room, owner, event, members);
        }
    }

    /** A join request to the owner (ContactPacketHandler's group_notice, MsgJsonModel). */
    private void tellOwner(Store.Room room, Notice notice, String reason) {
        NxinComponent chat = server.chat.component();
        if (chat == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (String jid : notice.jids) {
            names.add(name(store.find(jid)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", notice.id);
        data.addProperty("roomId", room.id);
        data.addProperty("content", String.join(",", names));
        data.addProperty("nickName", name(notice.from));
        data.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        data.addProperty("title", reason);
        data.addProperty("url", notice.from.headIcon);
        JsonObject content = new JsonObject();
        content.addProperty("type", "group_notice");
        content.add("data", data);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("type", String.valueOf(NOTICE));
        m.put("content", content.toString());
        chat.push(room.owner, ContactsApi.NORMAL, null, m);
    }

    private Notice findNotice(Call c) throws Failure {
        Notice n = notices.get(c.str("noticeId"));
        if (n == null) {
            throw new Failure(1, "通知不存在");
        }
        return n;
    }

    /** 040005 {noticeId}: the people the request is for. */
    private Reply notice(Call c) throws Failure {
        return new Reply().domain("member", people(c.user(), findNotice(c).jids));
    }

    /** 040006 {noticeId}: the owner lets them in; -2 when the room is gone. */
    private Reply confirm(Call c) throws Failure {
        Notice n = findNotice(c);
        Store.Room room = store.rooms.get(n.roomId);
        if (room == null) {
            throw new Failure(-2, "群不存在");
        }
        if (!room.owner.equals(c.user().jid())) {
            throw new Failure(1, "只有群主可以确认");
        }
        if (!n.confirmed) {
            n.confirmed = true;
            admit(c, room, new ArrayList<>(n.jids), n.content);
        }
        return new Reply();
    }

    /** 040007 {keyword, page from 0}: groups whose name holds the keyword; without one, groups I am not in. */
    private Reply search(Call c) {
        String me = c.user().jid();
        String key = c.str("keyword").trim();
        List<Store.Room> found = new ArrayList<>();
        synchronized (store.rooms) {
            for (Store.Room r : store.rooms.values()) {
                if (key.isEmpty() ? !r.members.contains(me) : r.topic.contains(key) || r.id.equals(key)) {
                    found.add(r);
                }
            }
        }
        found.sort(Comparator.comparing(r -> r.id));
        int page = Math.max(0, ContactsApi.parseInt(c.str("page"), 0));
        JsonArray groups = new JsonArray();
        for (int i = page * PAGE; i < Math.min(found.size(), (page + 1) * PAGE); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("roomId", found.get(i).id);
            o.addProperty("topic", found.get(i).topic);
            o.addProperty("roomIcon", found.get(i).icon);
            o.addProperty("authType", "0");
            groups.add(o);
        }
        // RecommondGroupActivity reads attrs, SearchGroupActivity domains
        return new Reply().attr("groups", groups).domain("groups", groups);
    }

    /** 002004: the caller's whole room list (MyChatRoomActivity reads attrs, GroupChatActivity domains). */
    private Reply rooms(Call c) {
        String id = c.user().id;
        JsonArray add = AccountApi.array(store.current(id, "room"));
        return new Reply().attr("addRoomList", add).attr("roomVersion", store.version())
                .domain("addRoomList", add).domain("delRoomList", AccountApi.array(store.changesSince(id, "room", 0).get(1)));
    }

    /** 002005 {roomId}: the members (peopleList) and the room. */
    private Reply members(Call c) throws Failure {
        Store.Room room = room(c, 2);
        return new Reply().domain("peopleList", people(c.user(), memberList(room)))
                .domain("room", roomItem(c, room, c.user().jid()));
    }

    // ---------------------------------------------------------------- files

    /** 009001 domains.roomfile {roomId, filePath, fileSize, smallIcon, fileCode, fileName}. */
    private Reply addFile(Call c) throws Failure {
        Store.User me = c.user();
        JsonObject f = c.domains.has("roomfile") ? c.domains.getAsJsonObject("roomfile") : new JsonObject();
        Store.Room room = store.rooms.get(f.has("roomId") ? f.get("roomId").getAsString() : "");
        if (room == null || !memberList(room).contains(me.jid())) {
            throw new Failure(1, "你已不在该群中");
        }
        String name = text(f, "fileName");
        String code = text(f, "fileCode").isEmpty() ? Store.randomHex(16) : text(f, "fileCode");
        JsonObject info = new JsonObject();
        info.addProperty("fileCode", code);
        info.addProperty("fileName", name);
        info.addProperty("filePath", text(f, "filePath"));
        info.addProperty("fileType", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        info.addProperty("fileSize", text(f, "fileSize"));
        info.addProperty("smallIcon", text(f, "smallIcon"));
        info.addProperty("fileCreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        info.addProperty("userName", name(me));
        info.addProperty("jid", me.jid());
        files.put(code, new GroupFile(code, room.id, me, info));
        return new Reply().attr("fileCode", code);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** 009003 {roomId, currentPage from 0, searchName}: the room's files, newest first. */
    private Reply files(Call c) throws Failure {
        Store.Room room = room(c, 1);
        String key = c.str("searchName").trim();
        List<GroupFile> found = new ArrayList<>();
        files.values().stream().filter(f -> f.roomId.equals(room.id) && f.info.get("fileName").getAsString().contains(key))
                .forEach(found::add);
        found.sort(Comparator.comparingLong((GroupFile f) -> f.time).reversed());
        int page = Math.max(0, ContactsApi.parseInt(c.str("currentPage"), 0));
        JsonArray list = new JsonArray();
        for (int i = page * PAGE; i < Math.min(found.size(), (page + 1) * PAGE); i++) {
            JsonObject o = found.get(i).info.deepCopy();
            o.addProperty("isOwn", found.get(i).owner == c.user() ? "1" : "0");
            list.add(o);
        }
        return new Reply().attr("roomId", room.id).domain("fileInfoList", list);
    }

    /** 009002 {fileCode}: the uploader or the room's owner deletes a file. */
    private Reply deleteFile(Call c) throws Failure {
        GroupFile f = files.get(c.str("fileCode"));
        if (f == null) {
            throw new Failure(1, "文件不存在");
        }
        Store.Room room = store.rooms.get(f.roomId);
        if (f.owner != c.user() && (room == null || !room.owner.equals(c.user().jid()))) {
            throw new Failure(1, "只有上传者或群主可以删除");
        }
        files.remove(f.code);
        return new Reply();
    }
}
