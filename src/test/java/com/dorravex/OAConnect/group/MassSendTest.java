package com.dorravex.OAConnect.group;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.group.CreateGroupTest.friendOf;
import static com.dorravex.OAConnect.group.GroupChatTest.shows;
import static com.dorravex.OAConnect.group.GroupFlow.signIn;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.UI.IM.ChatGroupMsgSendActivity;
import com.dorravex.OAConnect.UI.IM.ChatGroupMsgSendListActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.group.ChatInviteFriActivity_V2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class MassSendTest {

    @Test
    public void aMassSentTextGoesToTheFriendAndIsRecorded() {
        Store.User a = signIn("13900000101");
        friendOf(a, "13900000102", "韩十五");
        Activity main = launch(MainActivity.class);
        click(root(main), R.id.rl1); // the messages tab
        settle(1000);
        click(root(main), R.id.bar_main_chatmsglist_btn3);
        menu(main.getString(R.string.pop_send_group_msg));
        Activity send = open(awaitStart(ChatGroupMsgSendActivity.class, 2000));
        GridView grid = send.findViewById(R.id.gv_group_send_receivers);
        grid.performItemClick(null, 0, 0); // the add tile
        Intent pick = awaitStart(ChatInviteFriActivity_V2.class, 2000);
        Activity invite = open(pick);
        ListView list = invite.findViewById(R.id.chatgroup_contacts_listView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.cb_select_man).performClick();
        click(root(invite), R.id.bar_btn);
        Shadows.shadowOf(send).receiveResult(pick, 10202, Shadows.shadowOf(invite).getResultIntent());
        type(root(send), R.id.et_group_send_content, "明天打疫苗");
        click(root(send), R.id.bt_group_send);
        waitFor("sent", 10000, send::isFinishing);
        settle(2000);

        Activity records = launch(ChatGroupMsgSendListActivity.class);
        assertTrue(shows(root(records), "明天打疫苗"));

        Store.User b = GroupFlow.store().byPhone("13900000102");
        waitFor("the server's receipt for the friend's copy", 15000, () -> ChatMessageManager.getInstance()
                .getOlderMessages(a.jid(), b.jid(), Long.MAX_VALUE, 10).stream()
                .anyMatch(m -> "明天打疫苗".equals(m.getmsg_content()) && m.getmsg_state() == 0));
    }
}
