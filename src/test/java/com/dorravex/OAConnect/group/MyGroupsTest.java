package com.dorravex.OAConnect.group;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.group.GroupFlow.signIn;
import static com.dorravex.OAConnect.group.GroupFlow.store;

import android.app.Activity;
import android.widget.ListView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.UI.contacts.ContactsListActivity;
import com.dorravex.OAConnect.UI.group.MyChatRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class MyGroupsTest {

    @Test
    public void myGroupsListsAGroupIWasAddedToAndOpensIt() {
        Store.User a = signIn("13900000111");
        Store.Room room = store().createRoom(store().createUser("13900000112").jid());
        room.topic = "生猪养殖群";
        room.members.add(a.jid());
        store().recordRoom(room, a.jid(), true);

        Activity contacts = launch(ContactsListActivity.class);
        click(root(contacts), R.id.tv_contacts_groups);
        Activity groups = open(awaitStart(MyChatRoomActivity.class, 2000));
        ListView rooms = groups.findViewById(R.id.room_list);
        waitFor("group listed", 10000, () -> rooms.getAdapter().getCount() == 2
                && "生猪养殖群".equals(((ChatRoomModel) rooms.getAdapter().getItem(1)).getroom_topic()));
        rooms.performItemClick(null, 1, 1);
        awaitStart(GroupChatActivity.class, 2000);
    }
}
