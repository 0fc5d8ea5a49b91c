package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.GridView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.logic.ChatNotifyManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatMoreFunctionActivity;
import com.dorravex.OAConnect.UI.group.ChatCreateGroupActivity_V3;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ServiceServer;

/** The chat's settings page, reached from the chat's title bar. */
@RunWith(AppTestRunner.class)
public class ChatSettingsTest {

    @Test
    public void pinDoNotDisturbAndInviteToANewGroup() throws Exception {
        Peer me = Peer.login("13900000391");
        Peer friend = Peer.login("13900000392").befriend(me).online();
        ChatFlow.signIn("13900000391");
        friend.send(me.user.jid(), Peer.text("hi"));
        ChatMessageListManager list = ChatMessageListManager.getInstance();
        AppFlow.waitFor("chat row", 10000, () -> list.findChatByUsers(me.user.jid(), friend.user.jid()) != null);
        AppFlow.click(AppFlow.root(ChatTextTest.open(friend)), R.id.bar_right);
        View root = AppFlow.root(AppFlow.open(AppFlow.awaitStart(ChatMoreFunctionActivity.class, 2000)));

        SwitchCompat pin = root.findViewWithTag(R.string.chat_zhiding).findViewById(R.id.switch_toggle);
        pin.setChecked(true);
        assertEquals(0, top(me, friend));

        View quiet = root.findViewWithTag(R.string.chatRoom_bt_newChatNotify);
        assertTrue(quiet.findViewById(R.id.switch_toggle_parent).performClick());
        AppFlow.waitFor("do-not-disturb on", 10000,
                () -> ((SwitchCompat) quiet.findViewById(R.id.switch_toggle)).isChecked());
        assertTrue(ChatNotifyManager.isNewChatNotifyOn(friend.user.jid()));
        assertTrue(ServiceServer.get().store.current(me.user.id, "relation").toString()
                .contains("\"unDisturb\":\"1\""));

        assertTrue(root.findViewWithTag(R.string.chat_yaoqingduihua).performClick());
        Activity create = AppFlow.open(AppFlow.awaitStart(ChatCreateGroupActivity_V3.class, 2000));
        GridView members = create.findViewById(R.id.scrollViewGridView1);
        assertEquals("me, the friend and the add tile", 3, members.getAdapter().getCount());
    }

    static int top(Peer me, Peer friend) {
        return ChatMessageListManager.getInstance().findChatByUsers(me.user.jid(), friend.user.jid()).getmsgList_top();
    }
}
