package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Forwarding a message from its long-press menu, and sharing text from another app. */
@RunWith(AppTestRunner.class)
public class ChatForwardTest {

    @Test
    public void forwardFromTheMenuAndShareFromAnotherApp() throws Exception {
        Peer me = Peer.login("13900000397");
        Peer from = Peer.login("13900000398");
        Peer to = Peer.login("13900000399");
        from.user.nickName = "乙方";
        to.user.nickName = "丙方";
        from.befriend(me).online();
        to.befriend(me).online();
        ChatFlow.signIn("13900000397");
        from.send(me.user.jid(), Peer.text("pass it on"));
        View chat = AppFlow.root(ChatTextTest.open(from));
        AppFlow.waitFor("message shown", 10000, () -> ChatTextTest.shows(chat, "pass it on"));

        View text = find(chat, "pass it on");
        while (!text.performLongClick()) {
            text = (View) text.getParent();
        }
        AppFlow.settle(100);
        ChatFlow.pick("转发");
        sendTo(AppFlow.open(AppFlow.awaitStart(ShiftSendListActivity_V2.class, 2000)), "丙方");
        Message got = to.await(10000, m -> "1".equals(m.getBody()));
        assertTrue(got.toXML().toString().contains(ChatTextTest.base64("pass it on")));

        sendTo(AppFlow.launch(ShiftSendListActivity_V2.class, new Intent(RuntimeEnvironment.getApplication(),
                ShiftSendListActivity_V2.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "shared words")), "丙方");
        got = to.await(10000, m -> "1".equals(m.getBody()));
        assertTrue(got.toXML().toString().contains(ChatTextTest.base64("shared words")));
    }

    /** Ticks the friend shown as {@code name} and confirms. */
    static void sendTo(Activity list, String name) {
        ListView rows = list.findViewById(R.id.lsvShiftSend);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (ChatTextTest.shows(row, name)) {
                rows.performItemClick(row, i, i);
                AppFlow.click(AppFlow.root(list), R.id.bar_btn);
                AppFlow.waitFor("forward done", 10000, list::isFinishing);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static View find(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
