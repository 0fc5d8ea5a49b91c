package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubs.server.ServiceServer;
import stubs.server.Store;

/**
 * The other user of a chat test: logs in to the service stand-in over HTTP (which makes the chat
 * account) and chats as a plain Smack client, the way another phone would.
 */
final class Peer {
    final Store.User user;
    private final String token;
    private XMPPTCPConnection xmpp;
    private final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

    private Peer(Store.User user, String token) {
        this.user = user;
        this.token = token;
    }

    /** Logs the phone in by SMS code (a new number gets an account). */
    static Peer login(String phone) throws Exception {
        Store store = ServiceServer.get().store;
        JsonObject attrs = new JsonObject();
        attrs.addProperty("mobilePhone", phone);
        attrs.addProperty("verifyCode", store.sendSmsCode(phone, "peer"));
        JsonObject reply = post("001020", attrs);
        return new Peer(store.byPhone(phone), reply.getAsJsonObject("attrs").get("TOKENID").getAsString());
    }

    /** A service call in this user's session; returns d (attrs, domains) after checking r == 0. */
    JsonObject call(String code, JsonObject attrs) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        attrs.addProperty("timestamp", timestamp);
        attrs.addProperty("sign", Store.sha256(timestamp + token));
        return post(code, attrs);
    }

    private static JsonObject post(String code, JsonObject attrs) throws Exception {
        JsonObject d = new JsonObject();
        d.add("attrs", attrs);
        d.add("domains", new JsonObject());
        JsonObject request = new JsonObject();
        request.addProperty("r", code);
        request.addProperty("v", 1);
        request.add("d", d);
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:"
                + ServiceServer.get().port() + "/zntServices.action").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(Base64.getEncoder().encode(request.toString().getBytes(StandardCharsets.UTF_8)));
        }
        JsonObject reply = JsonParser.parseString(new String(Base64.getDecoder().decode(
                http.getInputStream().readAllBytes()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(code + " " + reply, 0, reply.get("r").getAsInt());
        return reply.getAsJsonObject("d");
    }

    /** Adds the other user as a friend (006001; no verification asked). */
    Peer befriend(Peer other) throws Exception {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("archiveId", other.user.archiveId);
        call("006001", attrs);
        return this;
    }

    /** Logs in to the chat server with the account the stand-in made. */
    Peer online() throws Exception {
        xmpp = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user.chatName, user.chatKey).setServiceName(Store.IM_DOMAIN)
                .setHost("127.0.0.1").setPort(Integer.parseInt(System.getProperty("OACONNECT_XMPP_PORT")))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setResource("peer").build());
        xmpp.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza),
                stanza -> stanza instanceof Message);
        xmpp.connect().login();
        return this;
    }

    void offline() {
        xmpp.disconnect();
    }

    /** Sends a one-to-one chat message (body 1) whose nxin m element has the given attributes. */
    String send(String toJid, String m) throws Exception {
        Message message = new Message(toJid, Message.Type.chat);
        message.setBody("1");
        String id = message.getStanzaId();
        String xml = "<nxin xmlns=\"www.im-namespace.example\"><m id=\"" + id + "\" " + m + "></m></nxin>";
        message.addExtension(new ExtensionElement() {
            public String getElementName() {
                return "nxin";
            }

            public String getNamespace() {
                return "www.im-namespace.example";
            }

            public CharSequence toXML() {
                return xml;
            }
        });
        xmpp.sendStanza(message);
        return id;
    }

    static String text(String text) {
        return "type=\"1\" content=\"" + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + "\"";
    }

    /** The next message that passes, within ms; others are dropped. */
    Message await(long ms, Predicate<Message> which) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        for (Message m = inbox.poll(ms, TimeUnit.MILLISECONDS); m != null;
                m = inbox.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) {
            if (which.test(m)) {
                return m;
            }
        }
        assertNotNull("no such message in " + ms + " ms", null);
        return null;
    }
}
