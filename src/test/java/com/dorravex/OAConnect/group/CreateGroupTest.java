package com.dorravex.OAConnect.group;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.group.GroupFlow.signIn;
import static com.dorravex.OAConnect.group.GroupFlow.store;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.group.ChatCreateGroupActivity_V3;
import com.dorravex.OAConnect.UI.group.ChatInviteFriActivity_V2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class CreateGroupTest {

    /** A new user B who is A's friend (added from B's card). */
    static Store.User friendOf(Store.User a, String phone, String name) {
        Store.User b = store().createUser(phone);
        b.nickName = name;
        return befriend(a, b);
    }

    /** A adds B from B's card. */
    public static Store.User befriend(Store.User a, Store.User b) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Contacts_UserInfo_V2.class)
                .putExtra("archiveId", b.archiveId).putExtra("isEnable", "1").putExtra("isJoined", "0");
        Activity card = launch(Contacts_UserInfo_V2.class, i);
        click(root(card), R.id.contacts_user_info_addcontacts);
        waitFor("friends on the card", 10000, () -> store().has(a.id, "user", b.jid())
                && card.findViewById(R.id.contacts_user_info_addcontacts).getVisibility() == View.GONE);
        return b;
    }

    /** Creates a group of A and the friend B as the user would: create screen, add tile, pick, confirm. */
    static Store.Room createGroup(Store.User a, Store.User b) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatCreateGroupActivity_V3.class)
                .putExtra("ChatCreateGroupActivity", "ChatMessageListMoreActivity")
                .putExtra("ChatRoom_Action", "create").putExtra("chatRoomID", "");
        Activity create = launch(ChatCreateGroupActivity_V3.class, i);
        GridView grid = create.findViewById(R.id.scrollViewGridView1);
        int addTile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, addTile, addTile);
        Intent inviteIntent = awaitStart(ChatInviteFriActivity_V2.class, 2000);
        Activity invite = open(inviteIntent);
        ListView list = invite.findViewById(R.id.chatgroup_contacts_listView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.cb_select_man).performClick();
        click(root(invite), R.id.bar_btn);
        waitFor("group created", 15000, invite::isFinishing);
        Store.Room room = null;
        for (Store.Room r : store().rooms.values()) {
            if (r.members.contains(b.jid()) && a.jid().equals(r.owner)) {
                room = r;
            }
        }
        assertNotNull(room);
        Shadows.shadowOf(create).receiveResult(inviteIntent, 10203, Shadows.shadowOf(invite).getResultIntent());
        settle(1000);
        return room;
    }

    @Test
    public void ownerCreatesAGroupWithAFriend() {
        Store.User a = signIn("13900000061");
        Store.User b = friendOf(a, "13900000062", "褚十二");
        Store.Room room = createGroup(a, b);
        assertTrue(room.members.contains(a.jid()));
    }
}
