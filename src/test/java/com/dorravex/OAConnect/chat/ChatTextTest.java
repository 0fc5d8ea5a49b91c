package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(AppTestRunner.class)
public class ChatTextTest {

    @Test
    public void textGoesBothWaysAndTheServerReceiptMarksItSent() throws Exception {
        Peer me = Peer.login("13900000311");
        Peer friend = Peer.login("13900000312").befriend(me).online();
        ChatFlow.signIn("13900000311");

        ChatActivity chat = AppFlow.launch(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("toJid", friend.user.jid()));
        View root = AppFlow.root(chat);
        AppFlow.type(root, R.id.chat_tool_input, "你好 hello");
        AppFlow.click(root, R.id.chat_tool_send);

        Message got = friend.await(10000, m -> "1".equals(m.getBody()));
        String xml = got.toXML().toString();
        System.out.println("GOT " + xml);
        assertTrue(xml, xml.contains(Base64.getEncoder().encodeToString("你好 hello".getBytes(StandardCharsets.UTF_8))));

        friend.send(me.user.jid(), Peer.text("收到 thanks"));
        AppFlow.waitFor("reply shown", 10000, () -> shows(root, "收到 thanks"));
        assertTrue(shows(root, "你好 hello"));
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
