package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(AppTestRunner.class)
public class ChatTextTest {

    @Test
    public void textGoesBothWaysAndTheServerReceiptMarksItSent() throws Exception {
        Peer me = Peer.login("13900000311");
        Peer friend = Peer.login("13900000312").befriend(me).online();
        ChatFlow.signIn("13900000311");
        View root = AppFlow.root(open(friend));

        AppFlow.type(root, R.id.chat_tool_input, "你好 hello");
        AppFlow.click(root, R.id.chat_tool_send);
        Message got = friend.await(10000, m -> "1".equals(m.getBody()));
        assertTrue(got.toXML().toString().contains(base64("你好 hello")));
        AppFlow.waitFor("receipt", 10000, () -> stateOf(got.getStanzaId()) == 0);

        friend.send(me.user.jid(), Peer.text("收到 thanks"));
        AppFlow.waitFor("reply shown", 10000, () -> shows(root, "收到 thanks"));
        assertTrue(shows(root, "你好 hello"));
    }

    @Test
    public void aMessageSentWithoutNetworkFailsAndIsResentOnTap() throws Exception {
        Peer me = Peer.login("13900000313");
        Peer friend = Peer.login("13900000314").befriend(me).online();
        ChatFlow.signIn("13900000313");
        View root = AppFlow.root(open(friend));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();

        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        AppFlow.type(root, R.id.chat_tool_input, "offline words");
        AppFlow.click(root, R.id.chat_tool_send);
        View[] failed = new View[1];
        AppFlow.waitFor("failed mark", 20000, () -> (failed[0] = visible(root, R.id.chat_send_error)) != null);

        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        assertTrue(failed[0].performClick());
        AppFlow.settle(200);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Message got = friend.await(10000, m -> "1".equals(m.getBody()));
        assertTrue(got.toXML().toString().contains(base64("offline words")));
        AppFlow.waitFor("receipt", 10000, () -> stateOf(got.getStanzaId()) == 0);
        AppFlow.waitFor("the failed mark gone", 5000, () -> visible(root, R.id.chat_send_error) == null);
    }

    static ChatActivity open(Peer friend) {
        return AppFlow.launch(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("toJid", friend.user.jid()));
    }

    static int stateOf(String msgId) {
        return ChatMessageManager.getInstance().getMessageById(msgId).getmsg_state();
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static View visible(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = visible(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
