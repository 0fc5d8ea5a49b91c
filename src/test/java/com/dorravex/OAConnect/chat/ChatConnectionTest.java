package com.dorravex.OAConnect.chat;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ChatConnectionTest {

    @Test
    public void theChatServiceLogsInAfterTheSyncAndComesBackWhenTheServerDropsIt() throws Exception {
        Peer me = Peer.login("13900000301");
        Peer friend = Peer.login("13900000302").befriend(me).online();
        ChatFlow.signIn("13900000301");
        XMPPConnection chat = ChatFlow.connection();

        // the server ends the app's session (Prosody's admin shell)
        new ProcessBuilder("prosodyctl", "--config", System.getProperty("OACONNECT_XMPP_CONFIG"), "shell",
                "c2s:close('" + me.user.jid() + "')").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        AppFlow.waitFor("the drop", 10000, () -> !chat.isAuthenticated());
        AppFlow.waitFor("the reconnect", 20000, chat::isAuthenticated);
        AppFlow.settle(500);

        friend.send(me.user.jid(), Peer.text("still there?"));
        AppFlow.waitFor("the message", 10000,
                () -> ChatMessageManager.getInstance().getOlderMessages(me.user.jid(), friend.user.jid(), Long.MAX_VALUE, 9)
                        .stream().anyMatch(m -> "still there?".equals(m.getmsg_content())));
    }
}
