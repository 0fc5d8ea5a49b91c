/*
 * Stand-in for the service back end's storage: the accounts, sessions, SMS codes and the
 * per-user change log that the sync code 001003 answers from, all in memory (nothing survives a
 * restart). Shared by the HTTP stand-in (ServiceServer) and the chat component (NxinComponent).
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    /** The chat domain the app uses (ServerConfig.imBaseUrl with an empty environment). */
    public static final String IM_DOMAIN = "im.service.example";
    static final long SMS_LIFETIME = 10 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** One account of the service. */
    public static class User {
        public final String id;
        public final String archiveId;
        public String mobilePhone;
        public String loginName;
        String passwordHash = "";
        public String nickName = "";
        public String realName = "";
        public String headIcon = "";
        public String sex = "0";
        public String areaId = "";
        public String email = "";
        public String enterpriseName = "";
        public String departmentName = "";
        public String postionName = "";
        public String isPublic = "1";
        public String isPass = "0";
        public String backgroundImg = "";
        /** "0" for a user who signs up (the app's default); "1" where the seed data says so */
        public String userType = "0";
        /** the user's shop on the contact card, from the seed data; null for none */
        public JsonObject shop;
        public boolean invited;
        /** chat account name and password (the JID is chatName@IM_DOMAIN) */
        public final String chatName;
        public final String chatKey;
        /** third-party logins bound to this account: platform -> id */
        final Map<String, String> bindings = new ConcurrentHashMap<>();
        public final Map<String, String> place = new ConcurrentHashMap<>();

        User(String id, String archiveId) {
            this.id = id;
            this.archiveId = archiveId;
            this.chatName = "u" + id;
            this.chatKey = randomHex(8);
        }

        public String jid() {
            return chatName + "@" + IM_DOMAIN;
        }
    }

    /** A logged-in session; a new login of the same user replaces it. */
    public static class Session {
        public final String token = randomHex(16);
        public final String cookie = randomHex(16);
        public final User user;

        Session(User user) {
            this.user = user;
        }
    }

    /** One entry of a user's change log: an item added to or removed from one of the sync lists. */
    static class Change {
        final long version;
        final boolean added;
        final JsonObject item;

        Change(long version, boolean added, JsonObject item) {
            this.version = version;
            this.added = added;
            this.item = item;
        }
    }

    /** A chat group; members are bare JIDs, the owner first. */
    public static class Room {
        public final String id;
        public String owner;
        public String topic = "";
        public String icon = "";
        public String description = "";
        public String descUpdateTime = "";
        public String joinConfirm = "0";
        public final Set<String> members = new LinkedHashSet<>();

        Room(String id, String owner) {
            this.id = id;
            this.owner = owner;
            members.add(owner);
        }

        /** The item of the sync room list (ChatRoomParser). */
        public JsonObject item() {
            JsonObject o = new JsonObject();
            o.addProperty("roomId", id);
            o.addProperty("topic", topic);
            o.addProperty("hostJID", owner);
            o.addProperty("roomIcon", icon);
            o.addProperty("description", description);
            o.addProperty("descUpdateTime", descUpdateTime);
            o.addProperty("joinConfirm", joinConfirm);
            o.addProperty("undisturb", "0");
            return o;
        }
    }

    private final AtomicLong ids = new AtomicLong(100000);
    public final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** public accounts by id (filled by the codes of the public-account jobs) */
    public final Map<String, JsonObject> publicAccounts = new ConcurrentHashMap<>();
    private final AtomicLong versions = new AtomicLong(0);
    final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    /** userId -> list name ("user", "room", "attention", ...) -> item key -> latest change */
    private final Map<String, Map<String, Map<String, Change>>> changes = new ConcurrentHashMap<>();

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** Lowercase hex SHA-256 of the UTF-8 text: the digest the jniOAConnect stand-in signs with. */
    public static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- accounts

    public synchronized User createUser(String mobilePhone) {
        String id = String.valueOf(ids.incrementAndGet());
        User u = new User(id, id); // numeric: the app sends archiveIds as numbers (014001 blackId)
        u.mobilePhone = mobilePhone == null ? "" : mobilePhone;
        u.loginName = u.mobilePhone.isEmpty() ? u.chatName : u.mobilePhone;
        users.put(id, u);
        return u;
    }

    public User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.mobilePhone)) {
                return u;
            }
        }
        return null;
    }

    public User byLoginName(String name) {
        for (User u : users.values()) {
            if (name != null && (name.equals(u.loginName) || name.equals(u.mobilePhone))) {
                return u;
            }
        }
        return null;
    }

    /** By archive id, user id, chat name or JID (bare or full). */
    public User find(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        String name = key.contains("@") ? key.substring(0, key.indexOf('@')) : key;
        for (User u : users.values()) {
            if (key.equals(u.archiveId) || key.equals(u.id) || name.equals(u.chatName)) {
                return u;
            }
        }
        return null;
    }

    public User byBinding(String platform, String externalId) {
        for (User u : users.values()) {
            if (externalId.equals(u.bindings.get(platform))) {
                return u;
            }
        }
        return null;
    }

    public void setPassword(User u, String password) {
        u.passwordHash = sha256(u.id + ":" + password);
    }

    boolean checkPassword(User u, String password) {
        return !u.passwordHash.isEmpty() && u.passwordHash.equals(sha256(u.id + ":" + password));
    }

    public synchronized Room createRoom(String owner) {
        Room r = new Room("r" + ids.incrementAndGet(), owner);
        rooms.put(r.id, r);
        return r;
    }

    /** Adds (or, with added false, removes) the room in the member's synced room list. */
    public void recordRoom(Room r, String memberJid, boolean added) {
        User u = find(memberJid);
        if (u != null) {
            record(u.id, "room", r.id, r.item(), added);
        }
    }

    // ---------------------------------------------------------------- sessions

    /** Starts a session for the user and ends any earlier one (that device is logged out). */
    public Session login(User u) {
        sessions.values().removeIf(s -> s.user == u);
        Session s = new Session(u);
        sessions.put(s.token, s);
        return s;
    }

    public void logout(Session s) {
        sessions.remove(s.token);
    }

    /** The live session whose token signs this timestamp to this sign (cookie first). */
    public Session sessionFor(String cookie, String timestamp, String sign) {
        if (sign == null || timestamp == null) {
            return null;
        }
        for (Session s : sessions.values()) {
            if (cookie != null && cookie.contains("OASESSION=" + s.cookie)
                    && sign.equals(sha256(timestamp + s.token))) {
                return s;
            }
        }
        for (Session s : sessions.values()) {
            if (sign.equals(sha256(timestamp + s.token))) {
                return s;
            }
        }
        return null;
    }

    public Session sessionByToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    // ---------------------------------------------------------------- SMS codes

    /** Makes a six-digit code for the phone and prints it: the stand-in's "SMS". */
    public String sendSmsCode(String phone, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_LIFETIME)});
        System.out.println("[sms] to " + phone + " (" + purpose + "): verification code " + code);
        return code;
    }

    /** The code last sent to the phone and not yet used, or null. */
    public String sentCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null || Long.parseLong(c[1]) < System.currentTimeMillis() ? null : c[0];
    }

    /** True, and the code is used up, when it is the one last sent to the phone and still valid. */
    public boolean useSmsCode(String phone, String code) {
        String expected = sentCode(phone);
        if (expected == null || !expected.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---------------------------------------------------------------- sync lists

    /**
     * Records that an item was added to (or removed from) one of a user's lists. list is one of
     * user, black, room, attention, service, hidden, circle; key names the item in that list (the
     * friend's JID in "user", the room id in "room").
     */
    public void record(String userId, String list, String key, JsonObject item, boolean added) {
        long v = versions.incrementAndGet();
        changes.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(list, k -> new LinkedHashMap<>());
        Map<String, Change> m = changes.get(userId).get(list);
        synchronized (m) {
            m.remove(key);
            m.put(key, new Change(v, added, item));
        }
    }

    /** Current items of one of a user's lists. */
    public List<JsonObject> current(String userId, String list) {
        List<JsonObject> out = new ArrayList<>();
        Map<String, Change> m = changes.getOrDefault(userId, Map.of()).get(list);
        if (m != null) {
            synchronized (m) {
                for (Change c : m.values()) {
                    if (c.added) {
                        out.add(c.item);
                    }
                }
            }
        }
        return out;
    }

    public boolean has(String userId, String list, String key) {
        Map<String, Change> m = changes.getOrDefault(userId, Map.of()).get(list);
        if (m == null) {
            return false;
        }
        synchronized (m) {
            Change c = m.get(key);
            return c != null && c.added;
        }
    }

    /**
     * The changes of one list after a version: [added items, removed items]. since < 0 (the
     * client has nothing yet) gives the whole list and no removals.
     */
    List<List<JsonObject>> changesSince(String userId, String list, long since) {
        List<JsonObject> added = new ArrayList<>();
        List<JsonObject> removed = new ArrayList<>();
        Map<String, Change> m = changes.getOrDefault(userId, Map.of()).get(list);
        if (m != null) {
            synchronized (m) {
                for (Change c : m.values()) {
                    if (c.version > since) {
                        if (c.added) {
                            added.add(c.item);
                        } else if (since >= 0) {
                            removed.add(c.item);
                        }
                    }
                }
            }
        }
        return List.of(added, removed);
    }

    long version() {
        return versions.get();
    }
}
