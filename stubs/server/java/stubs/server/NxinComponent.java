/*
 * Stand-in for the chat server's "nxincomponent": an external component (XEP-0114) of Prosody at
 * nxincomponent.<chat domain>, sharing the service stand-in's Store. It keeps the chat groups
 * (create, invite, quit, kick, dismiss, update and notices, fanned out to the members with
 * fromJID/memberName/memberIcon), answers group and public-account messages with a receipt
 * (body 0), answers as the public-account bot, and pushes server events to users (push()).
 * Messages are <message type="chat"><body>style</body><nxin><m .../></nxin></message>; the
 * attributes that the app decodes carry Base64(UTF-8), like StringUtils.encode.
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class NxinComponent {
    /** The namespace of <nxin/> that the app writes and its parser reads (NxinMessageKeys.NAMESPACE). */
    public static final String NXIN_NS = "www.im-namespace.example";
    /** XEP-0033 addresses: an "ofrom" address names the user a push is sent as (mod_nxin_receipt.lua). */
    static final String ADDRESS_NS = "http://jabber.org/protocol/address";
    static final int RECEIPT = 0, CHAT = 1, GROUP = 2, PUBLIC = 5;
    static final int CREATE = 6, INVITE = 7, QUIT = 8, KICK = 9, DISMISS = 10, UPDATE = 11, ERROR = 50;
    static final int MEMBER_NOT_IN_ROOM = 400, MEMBER_IN_ROOM = 402, NOT_ROOM_ADMIN = 403, NOT_ROOM = 404;
    /** the m attributes that the app reads through StringUtils.decode */
    static final Set<String> ENCODED = Set.of("content", "url", "property", "lng", "lat", "topic", "roomIcon",
            "memberName", "memberIcon", "extra", "size", "ratio", "description", "data", "height", "width");
    /** the message types of isMessage() (text, audio, img, location, json, video) */
    static final Set<Integer> MESSAGES = Set.of(1, 2, 3, 4, 5, 24);

    /** A parsed XML element. */
    static class El {
        final String name;
        final String ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<El> children = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        El(String name, String ns) {
            this.name = name;
            this.ns = ns == null ? "" : ns;
        }

        El child(String n) {
            for (El c : children) {
                if (c.name.equals(n)) {
                    return c;
                }
            }
            return null;
        }

        String attr(String key) {
            return attrs.getOrDefault(key, "");
        }
    }

    private final Store store;
    private final String domain;
    private final String host;
    private final String secret;
    private final int port;
    private volatile boolean running;
    private volatile Socket socket;
    private volatile OutputStream out;
    private Thread thread;

    public NxinComponent(Store store, String domain, String secret, int port) {
        this.store = store;
        this.domain = domain;
        this.host = "nxincomponent." + domain;
        this.secret = secret;
        this.port = port;
    }

    /** Connects in the background, and again whenever the connection drops, until stop(). */
    public synchronized void start() {
        running = true;
        thread = new Thread(() -> {
            while (running) {
                try {
                    session();
                } catch (Exception e) {
                    if (running && !(e instanceof java.net.ConnectException)) {
                        System.out.println("[component] " + e);
                    }
                }
                out = null;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "nxincomponent");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        if (thread != null) {
            thread.interrupt();
        }
    }

    public boolean isConnected() {
        return out != null;
    }

    private void session() throws Exception {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            socket = s;
            OutputStream o = s.getOutputStream();
            o.write(("<stream:stream xmlns='jabber:component:accept' xmlns:stream='http://etherx.jabber.org/streams' to='"
                    + host + "'>").getBytes(StandardCharsets.UTF_8));
            o.flush();
            InputStream in = s.getInputStream();
            XMLInputFactory f = XMLInputFactory.newInstance();
            f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader r = f.createXMLStreamReader(in, "UTF-8");
            while (r.next() != XMLStreamConstants.START_ELEMENT) {
                // the XML declaration
            }
            String id = r.getAttributeValue(null, "id");
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            StringBuilder hex = new StringBuilder();
            for (byte b : sha1.digest((id + secret).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            o.write(("<handshake>" + hex + "</handshake>").getBytes(StandardCharsets.UTF_8));
            o.flush();
            while (running) {
                int event = r.next();
                if (event == XMLStreamConstants.END_ELEMENT || event == XMLStreamConstants.END_DOCUMENT) {
                    return; // the server closed the stream
                }
                if (event != XMLStreamConstants.START_ELEMENT) {
                    continue;
                }
                El stanza = read(r);
                if (stanza.name.equals("handshake")) {
                    out = o;
                    System.out.println("[component] connected as " + host);
                } else if (stanza.name.equals("error")) {
                    throw new IOException("stream error: " + xml(stanza));
                } else if (stanza.name.equals("message")) {
                    try {
                        handle(stanza);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** Reads the element whose start the reader is at, with everything inside it. */
    private static El read(XMLStreamReader r) throws Exception {
        El e = new El(r.getLocalName(), r.getNamespaceURI());
        for (int i = 0; i < r.getAttributeCount(); i++) {
            e.attrs.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
        }
        while (true) {
            int ev = r.next();
            if (ev == XMLStreamConstants.START_ELEMENT) {
                e.children.add(read(r));
            } else if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA) {
                e.text.append(r.getText());
            } else if (ev == XMLStreamConstants.END_ELEMENT) {
                return e;
            }
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    static String xml(El e) {
        StringBuilder b = new StringBuilder("<").append(e.name);
        if (!e.ns.isEmpty()) {
            b.append(" xmlns=\"").append(escape(e.ns)).append('"');
        }
        e.attrs.forEach((k, v) -> b.append(' ').append(k).append("=\"").append(escape(v)).append('"'));
        if (e.children.isEmpty() && e.text.length() == 0) {
            return b.append("/>").toString();
        }
        b.append('>').append(escape(e.text.toString()));
        e.children.forEach(c -> b.append(xml(c)));
        return b.append("</").append(e.name).append('>').toString();
    }

    static String encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String s) {
        try {
            return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String bare(String jid) {
        return jid.contains("/") ? jid.substring(0, jid.indexOf('/')) : jid;
    }

    private synchronized void send(String from, String to, int style, String ns, Map<String, String> m) {
        El message = new El("message", "");
        boolean asUser = !from.equals(host) && !from.endsWith("@" + host);
        message.attrs.put("type", "chat");
        message.attrs.put("from", asUser ? host : from);
        message.attrs.put("to", to);
        message.attrs.put("id", Store.randomHex(8));
        El body = new El("body", "");
        body.text.append(style);
        El nxin = new El("nxin", ns);
        El item = new El("m", "");
        item.attrs.putAll(m);
        nxin.children.add(item);
        message.children.add(body);
        message.children.add(nxin);
        if (asUser) {
            // a component may only send from its own domain: Prosody's module delivers it as from the user
            El addresses = new El("addresses", ADDRESS_NS);
            El address = new El("address", "");
            address.attrs.put("type", "ofrom");
            address.attrs.put("jid", from);
            addresses.children.add(address);
            message.children.add(addresses);
        }
        OutputStream o = out;
        if (o == null) {
            System.out.println("[component] not connected, dropped a message to " + to);
            return;
        }
        try {
            o.write(xml(message).getBytes(StandardCharsets.UTF_8));
            o.flush();
        } catch (IOException e) {
            System.out.println("[component] send failed: " + e);
        }
    }

    /**
     * Sends a server event to a user: body style (e.g. 7 contact events, 3 notices), the m
     * attributes given in plain text (the ones the app decodes are encoded here), from the
     * component or as from the user JID given (delivered so by mod_nxin_receipt.lua).
     */
    public void push(String toJid, int style, String fromJid, Map<String, String> attrs) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", Store.randomHex(16));
        m.put("stamp", String.valueOf(System.currentTimeMillis()));
        attrs.forEach((k, v) -> m.put(k, ENCODED.contains(k) ? encode(v) : v));
        send(fromJid == null ? host : fromJid, toJid, style, NXIN_NS, m);
    }

    /**
     * Sends a group event about the room (body 2, attrs in plain text) to the members given, with
     * the room and the acting member as the app's group handler reads them.
     */
    public void toRoom(Store.Room room, Store.User from, Map<String, String> attrs, List<String> to) {
        Map<String, String> m = new LinkedHashMap<>(attrs);
        m.put("fromJID", from.jid());
        m.put("memberName", name(from));
        m.put("memberIcon", from.headIcon);
        m.put("roomId", room.id);
        m.put("topic", room.topic);
        m.put("roomIcon", room.icon);
        to.forEach(j -> push(j, GROUP, null, m));
    }

    // ---------------------------------------------------------------- incoming

    void handle(El message) {
        El body = message.child("body");
        El nxin = message.child("nxin");
        El m = nxin == null ? null : nxin.child("m");
        if (body == null || m == null) {
            return;
        }
        String from = bare(message.attr("from"));
        Store.User sender = store.find(from);
        if (sender == null) {
            return;
        }
        int style;
        try {
            style = Integer.parseInt(body.text.toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        String ns = nxin.ns.isEmpty() ? NXIN_NS : nxin.ns;
        Map<String, String> a = new LinkedHashMap<>(m.attrs);
        if (!message.attr("id").isEmpty()) {
            a.putIfAbsent("id", message.attr("id")); // as mod_nxin_receipt.lua: else the message's own id
        }
        if (style == GROUP) {
            group(sender, from, ns, a);
        } else if (style == PUBLIC) {
            publicAccount(sender, from, ns, a);
        }
    }

    private void receipt(String to, int style, String ns, String id) {
        if (!id.isEmpty()) {
            send(host, to, RECEIPT, ns, Map.of("type", String.valueOf(style), "id", id));
        }
    }

    private String name(Store.User u) {
        return u.nickName.isEmpty() ? u.loginName : u.nickName;
    }

    private void group(Store.User sender, String from, String ns, Map<String, String> a) {
        int type;
        try {
            type = Integer.parseInt(a.getOrDefault("type", ""));
        } catch (NumberFormatException e) {
            return;
        }
        String roomId = a.getOrDefault("roomId", "");
        final Store.Room room = type == CREATE ? store.createRoom(from) : store.rooms.get(roomId);
        a.put("fromJID", from);
        a.put("memberName", encode(name(sender)));
        a.put("memberIcon", encode(sender.headIcon));
        a.putIfAbsent("id", Store.randomHex(16));
        a.put("stamp", String.valueOf(System.currentTimeMillis()));
        List<String> targets = new ArrayList<>();
        synchronized (store.rooms) {
            if (type == CREATE) {
                room.topic = decode(a.getOrDefault("topic", ""));
                store.recordRoom(room, from, true);
                for (String jid : jids(a.getOrDefault("toJID", ""))) {
                    if (room.members.add(jid)) {
                        store.recordRoom(room, jid, true);
                    }
                }
                targets.addAll(room.members);
            } else if (room == null) {
                error(from, ns, roomId, NOT_ROOM);
                return;
            } else if (!room.members.contains(from)) {
                error(from, ns, roomId, MEMBER_NOT_IN_ROOM);
                return;
            } else if (MESSAGES.contains(type)) {
                receipt(from, GROUP, ns, a.get("id"));
                room.members.stream().filter(j -> !j.equals(from)).forEach(targets::add);
            } else if (type == INVITE) {
                List<String> added = new ArrayList<>();
                for (String jid : jids(a.getOrDefault("toJID", ""))) {
                    if (room.members.add(jid)) {
                        added.add(jid);
                    }
                }
                if (added.isEmpty()) {
                    error(from, ns, roomId, MEMBER_IN_ROOM);
                    return;
                }
                added.forEach(j -> store.recordRoom(room, j, true));
                a.put("toJID", String.join(",", added));
                targets.addAll(room.members);
            } else if (type == QUIT) {
                targets.addAll(room.members);
                room.members.remove(from);
                store.recordRoom(room, from, false);
                if (from.equals(room.owner) && !room.members.isEmpty()) {
                    room.owner = room.members.iterator().next();
                }
            } else if (type == KICK || type == DISMISS || type == 26) {
                if (!from.equals(room.owner)) {
                    error(from, ns, roomId, NOT_ROOM_ADMIN);
                    return;
                }
                targets.addAll(room.members);
                if (type == DISMISS) {
                    store.rooms.remove(room.id);
                    room.members.forEach(j -> store.recordRoom(room, j, false));
                } else {
                    List<String> gone = jids(a.getOrDefault("toJID", ""));
                    gone.remove(room.owner);
                    room.members.removeAll(gone);
                    gone.forEach(j -> store.recordRoom(room, j, false));
                }
            } else {
                // update (topic), notices, description and join-confirmation changes
                if (a.containsKey("topic")) {
                    room.topic = decode(a.get("topic"));
                }
                if (a.containsKey("roomIcon")) {
                    room.icon = decode(a.get("roomIcon"));
                }
                if (a.containsKey("description")) {
                    room.description = decode(a.get("description"));
                    room.descUpdateTime = String.valueOf(System.currentTimeMillis());
                }
                if (a.containsKey("joinConfirm")) {
                    room.joinConfirm = a.get("joinConfirm");
                }
                room.members.forEach(j -> store.recordRoom(room, j, true));
                targets.addAll(room.members);
            }
            a.put("roomId", room.id);
            if (type != DISMISS) {
                a.put("topic", encode(room.topic));
                a.put("roomIcon", encode(room.icon));
            }
        }
        for (String to : targets) {
            send(host, to, GROUP, ns, a);
        }
    }

    private List<String> jids(String list) {
        List<String> out = new ArrayList<>();
        for (String j : list.split(",")) {
            Store.User u = store.find(j.trim());
            if (u != null && !out.contains(u.jid())) {
                out.add(u.jid());
            }
        }
        return out;
    }

    private void error(String to, String ns, String roomId, int code) {
        send(host, to, GROUP, ns, Map.of("type", String.valueOf(ERROR), "code", String.valueOf(code),
                "roomId", roomId, "id", Store.randomHex(16), "content", encode("群操作失败 " + code)));
    }

    /**
     * A message to a public account: a receipt, then the account's answer from
     * <publicId>@nxincomponent.<domain>: its "autoReply" text, or the text it received.
     */
    private void publicAccount(Store.User sender, String from, String ns, Map<String, String> a) {
        receipt(from, PUBLIC, ns, a.getOrDefault("id", ""));
        String publicId = a.getOrDefault("publicId", "");
        com.google.gson.JsonObject account = store.publicAccounts.get(publicId);
        if (publicId.isEmpty()) {
            return;
        }
        String said = decode(a.getOrDefault("content", ""));
        String answer = account != null && account.has("autoReply")
                ? account.get("autoReply").getAsString() : "已收到：" + said;
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("type", "1");
        reply.put("id", Store.randomHex(16));
        reply.put("publicId", publicId);
        reply.put("stamp", String.valueOf(System.currentTimeMillis()));
        reply.put("content", encode(answer));
        send(publicId + "@" + host, from, PUBLIC, ns, reply);
    }
}
